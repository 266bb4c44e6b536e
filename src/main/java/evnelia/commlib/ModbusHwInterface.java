package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Class to configure the Modbus driver (see {@link ModbusBus}) for a specific device type.<br>
 * It contains Modbus register and coil definitions, along with methods to read and write
 * them. Read values are kept in a local cache, which can be controlled
 * through the parameter {@code cacheLevel} of the reading methods.
 *
 * @see evnelia.commlib.HwInterface HwInterface for more details
 * @see ModbusBus
 */
public abstract class ModbusHwInterface extends HwInterface {

    /**
     * Enum which defines how a Modbus register may be accessed: for
     * reading, writing, or both, and whether a password or maintenance mode
     * is required.
     */
    public static enum RegisterAccessLevel {

        /** Registers with this access level can be read without any type of
         * authentication. However, in order to write to the register, an authentication
         * procedure must be performed before. */
        PW_PROTECTED,
        /** Neither readable nor writable. */
        HIDE,

        /** Both read and write accessible. */
        RWRW,
        /** Only read access. */
        R_R_,
        /** Read access; not treated as writable. */
        RWR_,
        /** Can be read and written to, but both require password protection
         * and belong to the maintenance mode registers. */
        RW__,
        /** Can only be read, but requires password protection and belongs to the
         * maintenance mode registers. */
        R___;

        public boolean isReadRegister() {
            // Read access is decided from the letters of the constant name. Any name containing
            // "R" counts as readable, and PW_PROTECTED is added explicitly. HIDE also contains no
            // "R" at a read position but does contain none at all, so it is not readable.
            return toString().contains("R") || this.equals(PW_PROTECTED);
        }

        public boolean isWriteRegister() {
            // RWR_ contains a "W" in its name, so it must be excluded before the name-based test
            // below would treat it as writable.
            if (this == RWR_) {
                return false;
            }
            // Writable means the name contains "W", or the level is PW_PROTECTED. For example,
            // RWRW and RW__ are writable, while R_R_, R___ and HIDE are not.
            return toString().contains("W") || this.equals(PW_PROTECTED);
        }

        public boolean isWritePasswordProtected() {
            // Levels that are not writable never report write protection. This check keeps that
            // rule even if the switch below is extended.
            if (!isWriteRegister()) {
                return false;
            }

            boolean passwordProtected;
            switch (this) {
                // Of the writable levels, only PW_PROTECTED and RW__ need authentication before
                // writing; RWRW does not.
                case PW_PROTECTED:
                case RW__:
                    passwordProtected = true;
                    break;
                default:
                    passwordProtected = false;
            }

            return passwordProtected;
        }

        public boolean isReadPasswordProtected() {
            // Levels that are not readable never report read protection.
            if (!isReadRegister()) {
                return false;
            }

            boolean passwordProtected;
            switch (this) {
                // Only the maintenance-mode levels RW__ and R___ need a password to read.
                // PW_PROTECTED can be read without one.
                case RW__:
                case R___:
                    passwordProtected = true;
                    break;
                default:
                    passwordProtected = false;
            }

            return passwordProtected;
        }

        public boolean isMaintenanceModeRegister() {
            // The maintenance-mode levels are exactly the two that need a password for reading.
            return this == RW__ || this == R___;
        }

    }

    /**
     * Class that represents the definition of a Modbus register, which lists
     * parameters related to how its Modbus register is addressed and internally handled.<br><br>
     * A register definition does <b>NOT</b> represent a value that's cached for the register!
     * In order to obtain the data, one needs to use {@link ModbusHwInterface#readRegister(java.lang.String) readRegister(String)},
     * {@link ModbusHwInterface#readRegister(java.lang.String, int) readRegister(String, int)} methods of this class.
     */
    public class RegisterDefinition {

        public final String regId;
        public final int regAddress;
        public final Data.Type type;
        public final int cacheLevel;
        public final RegisterAccessLevel regAccessLevel;

        /**
         * The last argument is stored as the register's access level, despite its name.
         */
        public RegisterDefinition(String regId, int regAddress, Data.Type type, int cacheLevel, RegisterAccessLevel regWriteLevel) {
            this.regId = regId;
            this.regAddress = regAddress;
            this.type = type;
            this.cacheLevel = cacheLevel;
            this.regAccessLevel = regWriteLevel;
        }

    }

    /**
     * Class that represents the definition of a Modbus coil.<br><br>
     * For more information, see {@link RegisterDefinition}
     */
    public class CoilDefinition {

        /**
         * Unlike RegisterDefinition, these fields are not final and can be changed after the coil
         * is registered.
         */
        public String coilId;
        public int coilAddress;
        public int cacheLevel;

        public CoilDefinition(String coilId, int coilAddress, int cacheLevel) {
            this.coilId = coilId;
            this.coilAddress = coilAddress;
            this.cacheLevel = cacheLevel;
        }

    }

    /**
     * Class which is used to represent the status of a status/flag register,
     * which are registers that have its data consisting of flags/bits.
     */
    public static class StatusRegisterBit {

        public long flags;

        public interface Value {
            public int getBit();
            public String getName();
            public Value[] getValues();
            public String getActiveIconPath();
        }

        /**
         * Enum which contains all bits from the SR100 and SR200
         * instruments' status register.
         */
        public static enum SR100SR200Value implements Value {
            newDataAvailable,
            calibrationSuccessful,
            calibrationHistoryCleared,
            calibrationHistoryFull,
            thermopileResistanceOutOfBounds,
            adcCommunicationError,
            tempSensorCommunicationError,
            humiditySensorCommunicationError,
            relativeHumidityHigh,
            maintenanceMode,
            defaultSettingsMode,
            ;

            @Override
            public int getBit() {
                switch (this) {
                    case newDataAvailable:
                        return 0;
                    case calibrationSuccessful:
                        return 2;
                    case calibrationHistoryCleared:
                        return 3;
                    case calibrationHistoryFull:
                        return 4;
                    case thermopileResistanceOutOfBounds:
                        return 5;
                    case adcCommunicationError:
                        return 6;
                    case tempSensorCommunicationError:
                        return 7;
                    case humiditySensorCommunicationError:
                        return 8;
                    case relativeHumidityHigh:
                        return 9;
                    case maintenanceMode:
                        return 10;
                    case defaultSettingsMode:
                        return 11;
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public String getName() {
                switch (this) {
                    case newDataAvailable:
                        return "New data available";
                    case calibrationSuccessful:
                        return "Calibration successful";
                    case calibrationHistoryCleared:
                        return "Calibration history cleared, persistent";
                    case calibrationHistoryFull:
                        return "Calibration history full";
                    case thermopileResistanceOutOfBounds:
                        return "Thermopile resistance out-of-bounds";
                    case adcCommunicationError:
                        return "ADC comm error";
                    case tempSensorCommunicationError:
                        return "Temperature sensor comm error";
                    case humiditySensorCommunicationError:
                        return "Humidity sensor comm error";
                    case relativeHumidityHigh:
                        return "Relative humidity high";
                    case maintenanceMode:
                        return "Maintenance mode";
                    case defaultSettingsMode:
                        return "Default-settings mode";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public SR100SR200Value[] getValues() {
                return values();
            }

            @Override
            public String getActiveIconPath() {
                switch (this) {
                    case newDataAvailable:
                    case calibrationSuccessful:
                    case calibrationHistoryCleared:
                    case maintenanceMode:
                    case defaultSettingsMode:
                        return "/evnelia/register_active_okay.png";
                    case calibrationHistoryFull:
                    case thermopileResistanceOutOfBounds:
                    case adcCommunicationError:
                    case tempSensorCommunicationError:
                    case humiditySensorCommunicationError:
                    case relativeHumidityHigh:
                        return "/evnelia/register_active_error.png";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

        }

        /**
         * Enum which contains all bits of the SR300-D1 status
         * register 1.
         */
        public static enum SR300D1Status1Value implements Value {
            fanUndercurrent,
            fanOvercurrent,
            fanSpeedLow,
            heaterUndercurrent,
            heaterOverCurrent,
            leakIndication,
            maintenanceModeActive,
            defaultSettingsModeActive,
            accelerometerCommunicationError,
            pressureSensorCommunicationError,
            rvhError,
            tiltIndicator,
            rotationIndicator,
            pcb2CommunicationError,
            ;

            @Override
            public int getBit() {
                switch (this) {
                    case fanUndercurrent:
                        return 0;
                    case fanOvercurrent:
                        return 1;
                    case fanSpeedLow:
                        return 2;
                    case heaterUndercurrent:
                        return 4;
                    case heaterOverCurrent:
                        return 5;
                    case leakIndication:
                        return 6;
                    case maintenanceModeActive:
                        return 7;
                    case defaultSettingsModeActive:
                        return 8;
                    case accelerometerCommunicationError:
                        return 9;
                    case pressureSensorCommunicationError:
                        return 10;
                    case rvhError:
                        return 11;
                    case tiltIndicator:
                        return 12;
                    case rotationIndicator:
                        return 13;
                    case pcb2CommunicationError:
                        return 15;
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public String getName() {
                switch (this) {
                    case fanUndercurrent:
                        return "Fan under current";
                    case fanOvercurrent:
                        return "Fan over current";
                    case fanSpeedLow:
                        return "Fan speed low";
                    case heaterUndercurrent:
                        return "Heater under current";
                    case heaterOverCurrent:
                        return "Heater over current";
                    case leakIndication:
                        return "Leak indication";
                    case maintenanceModeActive:
                        return "Maintenance mode active";
                    case defaultSettingsModeActive:
                        return "Default settings mode active";
                    case accelerometerCommunicationError:
                        return "Accelerometer comm error";
                    case pressureSensorCommunicationError:
                        return "Pressure sensor comm error";
                    case rvhError:
                        return "RVH error";
                    case tiltIndicator:
                        return "Tilt indicator";
                    case rotationIndicator:
                        return "Rotation indicator";
                    case pcb2CommunicationError:
                        return "PCB 2 comm error";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public SR300D1Status1Value[] getValues() {
                return values();
            }

            @Override
            public String getActiveIconPath() {
                switch (this) {
                    case fanUndercurrent:
                    case fanOvercurrent:
                    case fanSpeedLow:
                    case heaterUndercurrent:
                    case heaterOverCurrent:
                    case leakIndication:
                    case accelerometerCommunicationError:
                    case pressureSensorCommunicationError:
                    case rvhError:
                    case tiltIndicator:
                    case rotationIndicator:
                    case pcb2CommunicationError:
                        return "/evnelia/register_active_error.png";
                    case maintenanceModeActive:
                    case defaultSettingsModeActive:
                        return "/evnelia/register_active_okay.png";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

        }

        /**
         * Enum which contains all bits of the SR300-D1 status
         * register 2.
         */
        public static enum SR300D1Status2Value implements Value {
            newDataAvailable,
            calibrationSuccessful,
            calibrationHistoryCleared,
            calibrationHistoryFull,
            thermopileResistanceOutOfBounds,
            adcCommunicationError,
            tempSensorCommunicationError,
            humiditySensorCommunicationError,
            relativeHumidityHigh,
            ;

            @Override
            public int getBit() {
                switch (this) {
                    case newDataAvailable:
                        return 0;
                    case calibrationSuccessful:
                        return 2;
                    case calibrationHistoryCleared:
                        return 3;
                    case calibrationHistoryFull:
                        return 4;
                    case thermopileResistanceOutOfBounds:
                        return 5;
                    case adcCommunicationError:
                        return 6;
                    case tempSensorCommunicationError:
                        return 7;
                    case humiditySensorCommunicationError:
                        return 8;
                    case relativeHumidityHigh:
                        return 9;
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public String getName() {
                switch (this) {
                    case newDataAvailable:
                        return "New data available";
                    case calibrationSuccessful:
                        return "Calibration successful";
                    case calibrationHistoryCleared:
                        return "Calibration history cleared, persistent";
                    case calibrationHistoryFull:
                        return "Calibration history full";
                    case thermopileResistanceOutOfBounds:
                        return "Thermopile resistance out-of-bounds";
                    case adcCommunicationError:
                        return "ADC comm error";
                    case tempSensorCommunicationError:
                        return "Temperature sensor comm error";
                    case humiditySensorCommunicationError:
                        return "Humidity sensor comm error";
                    case relativeHumidityHigh:
                        return "Relative humidity high";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public SR300D1Status2Value[] getValues() {
                return values();
            }

            @Override
            public String getActiveIconPath() {
                switch (this) {
                    case newDataAvailable:
                    case calibrationSuccessful:
                    case calibrationHistoryCleared:
                        return "/evnelia/register_active_okay.png";
                    case calibrationHistoryFull:
                    case thermopileResistanceOutOfBounds:
                    case adcCommunicationError:
                    case tempSensorCommunicationError:
                    case humiditySensorCommunicationError:
                    case relativeHumidityHigh:
                        return "/evnelia/register_active_error.png";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

        }

        /**
         * Enum containing all bit values from the SRD100's status register 1.
         */
        public static enum SRD100D1Value implements Value {
            heaterUndercurrent,
            heaterOverCurrent,
            maintenanceModeActive,
            defaultSettingsModeActive,
            calibrationSuccessful,
            calibrationHistoryCleared,
            calibrationHistoryFull,
            adcCommunicationError,
            relativeHumidityHigh,
            humiditySensorCommunicationError
            ;

            @Override
            public int getBit() {
                switch (this) {
                    case heaterUndercurrent:
                        return 0;
                    case heaterOverCurrent:
                        return 1;
                    case maintenanceModeActive:
                        return 2;
                    case defaultSettingsModeActive:
                        return 3;
                    case calibrationSuccessful:
                        return 4;
                    case calibrationHistoryCleared:
                        return 5;
                    case calibrationHistoryFull:
                        return 6;
                    case adcCommunicationError:
                        return 7;
                    case relativeHumidityHigh:
                        return 8;
                    case humiditySensorCommunicationError:
                        return 9;
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public String getName() {
                switch (this) {
                    case heaterUndercurrent:
                        return "Heater under current";
                    case heaterOverCurrent:
                        return "Heater over current";
                    case maintenanceModeActive:
                        return "Maintenance mode active";
                    case defaultSettingsModeActive:
                        return "Default settings mode active";
                    case calibrationSuccessful:
                        return "Calibration successful";
                    case calibrationHistoryCleared:
                        return "Calibration history cleared";
                    case calibrationHistoryFull:
                        return "Calibration history full";
                    case adcCommunicationError:
                        return "ADC communication error";
                    case relativeHumidityHigh:
                        return "Relative humidity high";
                    case humiditySensorCommunicationError:
                        return "Humidity sensor communication error";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

            @Override
            public SRD100D1Value[] getValues() {
                return values();
            }

            @Override
            public String getActiveIconPath() {
                switch (this) {
                    case heaterUndercurrent:
                    case heaterOverCurrent:
                    case calibrationHistoryFull:
                    case adcCommunicationError:
                    case relativeHumidityHigh:
                    case humiditySensorCommunicationError:
                        return "/evnelia/register_active_error.png";
                    case maintenanceModeActive:
                    case defaultSettingsModeActive:
                    case calibrationSuccessful:
                    case calibrationHistoryCleared:
                        return "/evnelia/register_active_okay.png";
                    default:
                        throw new IllegalArgumentException("Unknown bit enum provided:" + this);
                }
            }

        }

        /**
         * Class which represents a Evnelia ADC's configuration flags.<br>
         * The constants give the bit position of each flag.
         */
        public static class AdcConfigFlags extends StatusRegisterBit {

            public AdcConfigFlags(long flags) {
                super(flags);
            }

            /**
             * Each constant is a bit index for getBitValue/setBitValue, not a mask. For example,
             * FAN_DEFAULT_ON is bit 8, which is mask 0x100.
             */
            public final static int I2C_HUMIDITY_SENSOR_SI7020 = 0;
            public final static int I2C_TEMPERATURE_SENSOR_MAX31725 = 1;
            public final static int I2C_ACCELEROMETER_MMA8451Q = 2;
            public final static int I2C_PRESSURE_SENSOR_LPS331AP = 3;
            public final static int PWM_1_VOLT_OUTPUT = 4;
            public final static int ADUCM36X_4_TO_20_MA = 5;
            public final static int PWM_4_TO_20_MA_OUTPUT = 6;
            public final static int HEATER_DEFAULT_ON = 7;
            public final static int FAN_DEFAULT_ON = 8;
            public final static int IS_PYRGEOMETER = 9;

        }

        /**
         * Class which represents ADC error flags.
         * The constants give the bit position of each flag.
         */
        public static class AdcErrorFlags extends StatusRegisterBit {

            public AdcErrorFlags(long flags) {
                super(flags);
            }

            /**
             * These are bit indices into the error word, not masks.
             */
            public final static int HEATER_ERROR = 0;
            public final static int FAN_ERROR = 1;

        }

        /**
         * This holds the raw register word. Bits are addressed by position through the Value enums
         * or the flag constants of the subclasses.
         */
        public StatusRegisterBit(long flags) {
            this.flags = flags;
        }

        public boolean getBitValue(int bit) {
            // The single long is wrapped in a BitSet, so valid bit positions are 0 to 63; a bit at
            // 64 or above always reads false. A negative bit makes BitSet throw
            // IndexOutOfBoundsException.
            BitSet bs = BitSet.valueOf(new long[] { flags });
            return bs.get(bit);
        }

        public void setBitValue(int bit, boolean value) {
            BitSet bs = BitSet.valueOf(new long[] { flags });
            bs.set(bit, value);
            // The result is written back from the first word of the BitSet, which has no words
            // once every bit is clear. For example, with flags 0b0101, setting bit 1 gives 0b0111.
            long[] words = bs.toLongArray();
            flags = words.length == 0 ? 0 : words[0];
        }

    }

    /**
     * Helper class which is used to configure the serial settings.<br>
     * Parameter values such as baud, stop and parity bits, are translated to custom numeric IDs,
     * so that the serial settings can be encoded as a single number.
     */
    public static class SerialSettingsConverter {

        /**
         * The map is built once when the class is loaded. After that it is only read, so lookups
         * need no locking.
         */
        private static final Map<Integer, SerialSettings> ssMap = generateSerialSettingsMap();

        private static Map<Integer, SerialSettings> generateSerialSettingsMap() {
            Map<Integer, SerialSettings> map = new HashMap<>();

            // One stop bit
            addSerialSetting(map, 1, 9600, 8, 0, 1);
            addSerialSetting(map, 2, 9600, 8, 2, 1);
            addSerialSetting(map, 3, 9600, 8, 1, 1);
            addSerialSetting(map, 4, 19200, 8, 0, 1);
            addSerialSetting(map, 5, 19200, 8, 2, 1);
            addSerialSetting(map, 6, 19200, 8, 1, 1);
            addSerialSetting(map, 7, 38400, 8, 0, 1);
            addSerialSetting(map, 8, 38400, 8, 2, 1);
            addSerialSetting(map, 9, 38400, 8, 1, 1);
            addSerialSetting(map, 10, 115200, 8, 0, 1);
            addSerialSetting(map, 11, 115200, 8, 2, 1);
            addSerialSetting(map, 12, 115200, 8, 1, 1);
            addSerialSetting(map, 13, 1200, 8, 0, 1);
            addSerialSetting(map, 14, 1200, 8, 2, 1);
            addSerialSetting(map, 15, 1200, 8, 1, 1);
            addSerialSetting(map, 16, 2400, 8, 0, 1);
            addSerialSetting(map, 17, 2400, 8, 2, 1);
            addSerialSetting(map, 18, 2400, 8, 1, 1);

            // Two stop bits
            addSerialSetting(map, 19, 9600, 8, 0, 2);
            addSerialSetting(map, 20, 9600, 8, 2, 2);
            addSerialSetting(map, 21, 9600, 8, 1, 2);
            addSerialSetting(map, 22, 19200, 8, 0, 2);
            addSerialSetting(map, 23, 19200, 8, 2, 2);
            addSerialSetting(map, 24, 19200, 8, 1, 2);
            addSerialSetting(map, 25, 38400, 8, 0, 2);
            addSerialSetting(map, 26, 38400, 8, 2, 2);
            addSerialSetting(map, 27, 38400, 8, 1, 2);
            addSerialSetting(map, 28, 115200, 8, 0, 2);
            addSerialSetting(map, 29, 115200, 8, 2, 2);
            addSerialSetting(map, 30, 115200, 8, 1, 2);
            addSerialSetting(map, 31, 1200, 8, 0, 2);
            addSerialSetting(map, 32, 1200, 8, 2, 2);
            addSerialSetting(map, 33, 1200, 8, 1, 2);
            addSerialSetting(map, 34, 2400, 8, 0, 2);
            addSerialSetting(map, 35, 2400, 8, 2, 2);
            addSerialSetting(map, 36, 2400, 8, 1, 2);

            return map;
        }

        private static void addSerialSetting(Map<Integer, SerialSettings> map, int ssId, SerialSettings ss) {
            map.put(ssId, ss);
        }

        private static void addSerialSetting(Map<Integer, SerialSettings> map, int ssId, int baudRate, int dataBits, int parity, int stopBits) {
            addSerialSetting(map, ssId, new SerialSettings(baudRate, dataBits, parity, stopBits));
        }

        /**
         * Returns the unique ID associated with the supplied SerialSettings object instance.
         *
         * @param ss The settings to convert to an ID.
         * @return the unique ID of the settings instance.
         * @throws IllegalArgumentException If parameters have no supported settings ID.
         */
        public static int toId(SerialSettings ss) {

            // This is a linear search using SerialSettings.equals. IDs are unique keys, so if two
            // entries held equal settings, which key is found would depend on HashMap iteration
            // order.
            for (Map.Entry<Integer, SerialSettings> entry : ssMap.entrySet()) {
                if (entry.getValue().equals(ss)) {
                    return entry.getKey();
                }
            }
            // A null argument fails here with a NullPointerException from toString() rather than
            // with an IllegalArgumentException.
            throw new IllegalArgumentException("Unsupported serial settings: " + ss.toString());
        }

        public static SerialSettings toSerialSettings(int ssId) {
            // Only IDs 1 to 36 exist. Any other ID, including 0 or a negative value, is rejected.
            if (!ssMap.containsKey(ssId)) {
                throw new IllegalArgumentException("Unsupported serial settings ID: " + ssId);
            }
            return ssMap.get(ssId);
        }

        public static SerialSettings getDefaultSettings() {
            // ID 5 is 19200 baud, 8 data bits, parity 2, one stop bit.
            return toSerialSettings(5);
        }

        static List<SerialSettings> getADCSupportedSerialSettings() {
            // This returns IDs 1 to 12 in order: 9600, 19200, 38400 and 115200 baud, each with the
            // three parities and one stop bit.
            return IntStream.rangeClosed(1, 12).mapToObj(n -> toSerialSettings(n)).collect(Collectors.toList());
        }

        static List<SerialSettings> getHuksSupportedSerialSettings() {
            return getADCSupportedSerialSettings();
        }

        static List<SerialSettings> getADCPVSupportedSerialSettings() {
            // The list order follows insertion: first the 18 one-stop-bit IDs, then the six
            // two-stop-bit IDs with parity 0, for 24 settings in total.
            List<Integer> supportedSettings = new ArrayList<>();

            IntStream.rangeClosed(1, 12).forEachOrdered(supportedSettings::add); // 9600 to 115200 baud, one stop bit
            IntStream.rangeClosed(13, 18).forEachOrdered(supportedSettings::add); // 1200 and 2400 baud, one stop bit
            // two stop bits, parity 0 only
            supportedSettings.add(19); // 9600
            supportedSettings.add(22); // 19200
            supportedSettings.add(25); // 38400
            supportedSettings.add(28); // 115200
            supportedSettings.add(31); // 1200
            supportedSettings.add(34); // 2400

            return supportedSettings.stream().map(n -> toSerialSettings(n)).collect(Collectors.toList());
        }

    }

    /**
     * LinkedHashMap keeps definitions in the order they were added, so iterating over the map
     * gives a stable order.
     */
    protected Map<String, RegisterDefinition> registerMap = new LinkedHashMap<>();
    protected Map<String, CoilDefinition> coilMap = new LinkedHashMap<>();
    /**
     * Cached values are keyed by the same IDs as the definition maps. Entries are replaced on
     * every bus read and removed on every write.
     */
    protected Map<String, Object> registerCache = new HashMap<>();
    protected Map<String, Object> coilCache = new HashMap<>();

    public Map<String, RegisterDefinition> getRegisterDefinitionMap() {
        return registerMap;
    }

    private void addRegisterDef(RegisterDefinition rd) {
        // The old key is removed before putting the new one. This moves a redefined register to
        // the end of the LinkedHashMap iteration order instead of keeping its original slot.
        registerMap.remove(rd.regId);
        registerMap.put(rd.regId, rd);
    }

    protected void addRegisterDef(String id, int regAddress, Data.Type type, int cacheLevel, RegisterAccessLevel regAccessLevel) {
        addRegisterDef(new RegisterDefinition(id, regAddress, type, cacheLevel, regAccessLevel));
    }

    protected void removeRegisterDef(String id) {
        registerMap.remove(id);
    }

    private void addCoilDef(CoilDefinition cd) {
        // A plain put replaces an existing coil definition but keeps its original position in the
        // insertion order.
        coilMap.put(cd.coilId, cd);
    }

    protected void addCoilDef(String id, int coilAddress, int cacheLevel) {
        addCoilDef(new CoilDefinition(id, coilAddress, cacheLevel));
    }

    /**
     * Clears the local register and coil caches.
     */
    @Override
    public void clearCache() {
        registerCache.clear();
        coilCache.clear();
    }

    @Override
    public String getBusName() {
        // This dereferences the connection without a null check, so an interface without a
        // connection fails here with a NullPointerException.
        return ConnectionManager.getInstance().getConnection(this).bus.getName();
    }

    /**
     * Method that allows to selectively use the local device cache for the register,
     * which is identified using the String ID used as part of the register's definition.<br><br>
     * When cache level is 0, the response will be a freshly read register value, which
     * will replace any entry in the cache (if there is one).
     *
     * @param regId The String ID identifying the Modbus register.
     * @param cacheLevel The cache level of the request; the cached value is used only if it
     * is above 0 and at least the register's own cache level.
     * @return The encoded value of the register.
     * @throws CommunicationException Generic exception type that is thrown when communication
     * issues are encountered.
     */
    public synchronized Object readRegister(String regId, int cacheLevel) throws CommunicationException {
        // An unknown ID throws IllegalArgumentException before any cache or bus access.
        RegisterDefinition rd = getRegisterDefinition(regId);
        // The cached value is returned only when all three hold: the caller asks for a positive
        // cache level, that level is at least the register's own cache level, and an entry exists.
        // With a register cache level of 2, a request at level 1 always goes to the bus, while a
        // request at level 2 or 3 can be served from the cache. A request at level 0 always reads
        // from the bus.
        if (cacheLevel > 0 && cacheLevel >= rd.cacheLevel && registerCache.containsKey(regId)) {
            return registerCache.get(regId);
        }

        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(this);
        if (mbc != null && mbc.bus != null) {
            ModbusBus bus = mbc.bus;
            // The value is stored in the cache only after a successful bus read. If the read
            // throws, any earlier cached entry for this register stays in place.
            Object regVal = bus.readRegister(mbc.devAddress, rd.regAddress, rd.type);
            registerCache.put(regId, regVal);
            return regVal;
        } else {
            // This is raised when the connection manager has no connection for this interface or
            // the connection has no bus. Callers see it as a CommunicationException subtype, not
            // as a null dereference.
            throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found.");
        }
    }

    /**
     * Reads the register using the cache level from the register's own definition.
     *
     * @param regId The String ID identifying the Modbus register.
     * @return The register value.
     * @throws CommunicationException Generic exception type that is thrown when communication
     * issues are encountered.
     */
    public Object readRegister(String regId) throws CommunicationException {
        RegisterDefinition rd = getRegisterDefinition(regId);
        // The register's own cache level is used as the request level. A register defined with
        // level 0 therefore always reads from the bus, and one with a positive level uses the
        // cache once an entry is filled.
        return readRegister(regId, rd.cacheLevel);
    }

    public RegisterDefinition getRegisterDefinition(String regId) {
        // Unlike the write methods, this lookup rejects unknown IDs with a clear message.
        RegisterDefinition rd = registerMap.get(regId);
        if (rd == null) {
            throw new IllegalArgumentException("Undefined register: " + regId);
        }
        return rd;
    }

    public synchronized Object readCoil(String coilId, int cacheLevel) throws CommunicationException {
        CoilDefinition cd = coilMap.get(coilId);
        // A coil uses its cached value only when the requested level is strictly above the coil's
        // own cache level. For example, with a coil cache level of 1, a request at level 1 reads
        // from the bus and a request at level 2 may use the cache. Unlike registers, there is no
        // separate check that the level is positive.
        if (cacheLevel > cd.cacheLevel && coilCache.containsKey(coilId)) {
            return coilCache.get(coilId);
        }

        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(this);
        Object coilVal = mbc.bus.readCoil(mbc.devAddress, cd.coilAddress);
        coilCache.put(coilId, coilVal);
        return coilVal;
    }

    public synchronized void writeRegister(String regId, Object value) throws CommunicationException {
        // This is a direct map lookup, so an unknown ID yields null and fails when the address is
        // read below.
        RegisterDefinition rd = registerMap.get(regId);
        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(this);
        // Without a connection nothing is written, and the caller is told so, as on a read.
        if (mbc != null) {
            mbc.bus.writeRegister(mbc.devAddress, rd.regAddress, rd.type, value);
        } else {
            throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found.");
        }
        // The cache entry is dropped after the write, so the next read goes back to the device.
        registerCache.remove(regId);
    }

    public synchronized void writeCoil(String coilId, Object value) throws CommunicationException {
        CoilDefinition cd = coilMap.get(coilId);
        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(this);
        if (mbc != null) {
            mbc.bus.writeCoil(mbc.devAddress, cd.coilAddress, value);
        } else {
            throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found.");
        }
        // As with registers, the cached coil value is removed after the write. The next read of
        // this coil therefore reaches the bus.
        coilCache.remove(coilId);
    }

    public synchronized byte[] queryDiagnostic(int subFunction, byte[] requestData, int responseDataBytes) throws CommunicationException {
        // The bus call is made without a null check on the connection.
        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(this);
        return mbc.bus.queryDiagnostic(mbc.devAddress, subFunction, requestData, responseDataBytes);
    }

    public synchronized byte[] queryCustomFunction(int functionCode, byte[] requestData, int responseDataBytes) throws CommunicationException {
        // The function code and payload are passed unchanged to the bus for this device's address.
        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(this);
        return mbc.bus.queryCustomFunction(mbc.devAddress, functionCode, requestData, responseDataBytes);
    }
}
