/*
 * Builds, once per instance, a table of named register addresses for one SR-series sensor variant,
 * and supplies that variant's default serial settings. The constructor first passes the type and
 * interface to HuksSensor. A switch on the Type then picks exactly one private builder, and each
 * builder calls the inherited addGroup several times with a String array of names and an int array
 * of hex addresses written in step, index by index. Only the constructor calls the builders, so
 * the table is complete before construction returns. Last, the firmware version string is parsed
 * through checkRegisterOverwrites, and the constructor catches a parse failure itself.
 */
package evnelia.commlib;

import evnelia.utils.FirmwareVersion;

/**
 * Evnelia SR-series sensor, set up with the register map of its sensor type.
 */
public class HuksSRSensor extends HuksSensor {

    /**
     * The type must match one of the six case labels below. Any other value ends in
     * IllegalArgumentException after the HuksSensor part has been built, so no half-made instance
     * reaches the caller. Because the constructor is protected, only code in this package or a
     * subclass can create instances, and that code has already chosen the Type. fwVersion is read
     * only after the map is built and does not affect which groups are added. A null type that
     * HuksSensor lets through makes the enum switch throw NullPointerException, since Java does
     * not switch on null.
     */
    protected HuksSRSensor(Type type, HwInterface iface, String fwVersion) {
        // Java requires this call before any other statement. The HuksSensor part, which supplies
        // addGroup, is therefore fully constructed before the first group is added below. Both
        // arguments go straight to the parent, and this class declares no fields of its own, so
        // all register state lives in the inherited part.
        super(type, iface);
        // Sensor type specific register information
        switch (type) {
            // SR100-D1 gets ten groups from addSR100D1Registers: device settings, product info,
            // read-only irradiance, raw data, calibration with 32 history slots, thermopile
            // resistance, internal humidity, device status, maintenance and alias. It has no fan,
            // heater, tilt, pressure, LED or RVH registers, so names from those groups are not in
            // this type's table.
            case SR100_D1:
                // addSR100D1Registers and addSR200D1Registers list the same names at the same
                // addresses, group by group, so SR100-D1 and SR200-D1 end up with equal tables
                // even though each has its own builder. In both, adcmcu_pcb_serial_number sits at
                // 0x0110 and adcmcu_assert_counter at 0x08A2.
                addSR100D1Registers();
                // The break stops Java's fall-through into the next case. Without it, an SR100-D1
                // would also run addSR200D1Registers after its own builder and have every group
                // added a second time.
                break;
            // SR200-D1 has its own builder, so an address change made in addSR200D1Registers does
            // not reach SR100-D1. An edit meant for both types must be made in both methods, or
            // the two tables will drift apart.
            case SR200_D1:
                // Like every builder here, addSR200D1Registers only calls addGroup with literal
                // arrays. It reads none of type, iface or fwVersion, so the resulting table
                // depends only on which case label was matched.
                addSR200D1Registers();
                break;
            // SR300-D1 and SRSING share a register map
            case SR300_D1:
                // Builds the largest table of the SR types: the SR100 and SR200 groups plus fan,
                // heater, tilt and rotation, pressure, LED and RVH groups. It also adds an extra
                // PCB serial number in product info and extra status and assert registers in
                // device status.
                addSR300D1Registers();
                break;
            // SRSING reaches the same builder as SR300-D1 through its own label. Any address
            // change made in addSR300D1Registers therefore moves the SRSING table too, and the two
            // types cannot differ unless SRSING gets a builder of its own.
            case SRSING:
                // Each case makes exactly one builder call followed by a break, so each group of
                // the chosen table is added once per instance.
                addSR300D1Registers();
                break;
            // SRD100-D1 has a layout of its own. Its irradiance registers are diffuse readings,
            // and its raw data, sensitivities and estimators come in nine positions named 1_1 to
            // 3_3. It adds PT1000 temperature groups from 0x0980 and 0x0A00, and it has no fan,
            // tilt, pressure, LED or RVH groups.
            case SRD100_D1:
                // In this table the raw data group puts the nine raw words at even addresses
                // 0x0280 to 0x0290, the nine detector output voltages at 0x02A0 to 0x02B0, and
                // offset_voltage at 0x02B2. Example: raw_adc_word_2_1 is the fourth name, so it
                // sits at 0x0280 + 3 × 2 = 0x0286.
                addSRD100D1Registers();
                break;
            // VIRTUAL_SR300_D1 gets eleven small groups: device settings, short product info, fan,
            // heater, tilt and rotation, one humidity register, leak, LED, RVH, device status and
            // maintenance. It defines no irradiance, raw data, calibration, thermopile or alias
            // registers.
            case VIRTUAL_SR300_D1:
                // For the fan, heater, tilt, LED and RVH names it keeps, addVirtualSensorRegisters
                // uses the same addresses as addSR300D1Registers. Code that addresses those names
                // on an SR300-D1 table finds the same numbers in the virtual one.
                addVirtualSensorRegisters();
                break;
            // This label catches every Type constant not listed above. The HuksSensor part already
            // exists at this point, but no group has been added, and the throw keeps the
            // constructor from completing.
            default:
                // The message includes the constant's toString, so the caller can see which type
                // has no table here. A new Type needs its own case and builder, or a shared one,
                // before this class can create an instance of it.
                throw new IllegalArgumentException("Unknown sensor trying to be instantiated: " + type);
        }


        // This runs after the switch, so the register table is already complete when the firmware
        // string is parsed. Moving the call earlier would not change the table, because
        // checkRegisterOverwrites adds no groups.
        try {
            // Only FirmwareVersion.FirmwareParseException is caught, and its handler is empty, so
            // a version string that does not parse still lets construction finish with the full
            // table. Unchecked exceptions thrown while parsing are not caught here and pass out of
            // the constructor.
            checkRegisterOverwrites(fwVersion);
        } catch (FirmwareVersion.FirmwareParseException ex) {}
    }

    /**
     * Overrides the HuksSensor method. The result does not depend on the Type given to the
     * constructor, so every SR variant, the virtual one included, starts from
     * SerialSettings.DEFAULT_SS. Because one object goes to every caller, a change made to it
     * through one sensor would be seen by all sensors, if SerialSettings allows changes.
     */
    @Override
    public SerialSettings getDefaultSerialSettings() {
        // One shared settings object from SerialSettings is returned, not a new one per call.
        return SerialSettings.DEFAULT_SS;
    }

    /* These registers are slightly different from the SR-300 ones */
    private void addSR100D1Registers() {
        // Device settings
        addGroup(
                new String[]{
                    "device_address",
                    "serial_baud_rate",
                    "serial_baud_parity",
                    "serial_baud_stop_bits"
                },
                new int[]{
                    0x0000,
                    0x0001, 0x0002, 0x0003
                });

        // Product info
        addGroup(
                new String[]{
                    "product_model",
                    "product_type",
                    "serial_number",
                    "firmware_version",
                    "product_version",
                    "psucom_pcb_serial_number",
                    "adcmcu_pcb_serial_number",
                    "customer_serial_number"
                },
                new int[]{
                    0x0080,
                    0x0090,
                    0x00A0,
                    0x00B0,
                    0x00C0,
                    0x0100,
                    0x0110,
                    0x01A0
                });

        // Irradiance read only
        addGroup(
                new String[]{
                    "temperature_compensated_irradiance",
                    "instrument_temperature",
                    "uncompensated_irradiance",
                    "compensated_irradiance_stats",
                    "internal_temperature_stats",
                    "uncompensated_irradiance_stats",
                    "temperature_compensated_irradiance_int",
                    "uncompensated_irradiance_int",
                    "instrument_temperature_int",
                    "scaling_factor_irradiance",
                    "scaling_factor_temperature"
                },
                new int[]{
                    0x0200,
                    0x0202,
                    0x0204,
                    0x0220,
                    0x0228,
                    0x0230,
                    0x0270,
                    0x0272,
                    0x0274,
                    0x0275,
                    0x0276
                });

        // Raw data readings
        addGroup(
                new String[]{
                    "raw_adc_word",
                    "adc_channel",
                    "temperature_compensated_thermopile_voltage",
                    "uncompensated_thermopile_voltage"
                },
                new int[]{
                    0x0280,
                    0x0282,
                    0x0285,
                    0x0287
                });

        // Irradiance write
        addGroup(
                new String[]{
                    "irradiance_sensitivity",
                    "irradiance_calibration_date",
                    "irradiance_calibration_traceability",
                    "thermopile_voltage_calibration_factor",
                    "irradiance_temperature_compensation_a",
                    "irradiance_temperature_compensation_b",
                    "irradiance_temperature_compensation_c",
                    "store_irradiance_calibration",
                    "clear_calibration_history",
                    "irradiance_sensitivity_history_1",
                    "irradiance_calibration_date_history_1",
                    "irradiance_calibration_traceability_history_1",
                    "irradiance_sensitivity_history_2",
                    "irradiance_calibration_date_history_2",
                    "irradiance_calibration_traceability_history_2",
                    "irradiance_sensitivity_history_3",
                    "irradiance_calibration_date_history_3",
                    "irradiance_calibration_traceability_history_3",
                    "irradiance_sensitivity_history_4",
                    "irradiance_calibration_date_history_4",
                    "irradiance_calibration_traceability_history_4",
                    "irradiance_sensitivity_history_5",
                    "irradiance_calibration_date_history_5",
                    "irradiance_calibration_traceability_history_5",
                    "irradiance_sensitivity_history_6",
                    "irradiance_calibration_date_history_6",
                    "irradiance_calibration_traceability_history_6",
                    "irradiance_sensitivity_history_7",
                    "irradiance_calibration_date_history_7",
                    "irradiance_calibration_traceability_history_7",
                    "irradiance_sensitivity_history_8",
                    "irradiance_calibration_date_history_8",
                    "irradiance_calibration_traceability_history_8",
                    "irradiance_sensitivity_history_9",
                    "irradiance_calibration_date_history_9",
                    "irradiance_calibration_traceability_history_9",
                    "irradiance_sensitivity_history_10",
                    "irradiance_calibration_date_history_10",
                    "irradiance_calibration_traceability_history_10",
                    "irradiance_sensitivity_history_11",
                    "irradiance_calibration_date_history_11",
                    "irradiance_calibration_traceability_history_11",
                    "irradiance_sensitivity_history_12",
                    "irradiance_calibration_date_history_12",
                    "irradiance_calibration_traceability_history_12",
                    "irradiance_sensitivity_history_13",
                    "irradiance_calibration_date_history_13",
                    "irradiance_calibration_traceability_history_13",
                    "irradiance_sensitivity_history_14",
                    "irradiance_calibration_date_history_14",
                    "irradiance_calibration_traceability_history_14",
                    "irradiance_sensitivity_history_15",
                    "irradiance_calibration_date_history_15",
                    "irradiance_calibration_traceability_history_15",
                    "irradiance_sensitivity_history_16",
                    "irradiance_calibration_date_history_16",
                    "irradiance_calibration_traceability_history_16",
                    "irradiance_sensitivity_history_17",
                    "irradiance_calibration_date_history_17",
                    "irradiance_calibration_traceability_history_17",
                    "irradiance_sensitivity_history_18",
                    "irradiance_calibration_date_history_18",
                    "irradiance_calibration_traceability_history_18",
                    "irradiance_sensitivity_history_19",
                    "irradiance_calibration_date_history_19",
                    "irradiance_calibration_traceability_history_19",
                    "irradiance_sensitivity_history_20",
                    "irradiance_calibration_date_history_20",
                    "irradiance_calibration_traceability_history_20",
                    "irradiance_sensitivity_history_21",
                    "irradiance_calibration_date_history_21",
                    "irradiance_calibration_traceability_history_21",
                    "irradiance_sensitivity_history_22",
                    "irradiance_calibration_date_history_22",
                    "irradiance_calibration_traceability_history_22",
                    "irradiance_sensitivity_history_23",
                    "irradiance_calibration_date_history_23",
                    "irradiance_calibration_traceability_history_23",
                    "irradiance_sensitivity_history_24",
                    "irradiance_calibration_date_history_24",
                    "irradiance_calibration_traceability_history_24",
                    "irradiance_sensitivity_history_25",
                    "irradiance_calibration_date_history_25",
                    "irradiance_calibration_traceability_history_25",
                    "irradiance_sensitivity_history_26",
                    "irradiance_calibration_date_history_26",
                    "irradiance_calibration_traceability_history_26",
                    "irradiance_sensitivity_history_27",
                    "irradiance_calibration_date_history_27",
                    "irradiance_calibration_traceability_history_27",
                    "irradiance_sensitivity_history_28",
                    "irradiance_calibration_date_history_28",
                    "irradiance_calibration_traceability_history_28",
                    "irradiance_sensitivity_history_29",
                    "irradiance_calibration_date_history_29",
                    "irradiance_calibration_traceability_history_29",
                    "irradiance_sensitivity_history_30",
                    "irradiance_calibration_date_history_30",
                    "irradiance_calibration_traceability_history_30",
                    "irradiance_sensitivity_history_31",
                    "irradiance_calibration_date_history_31",
                    "irradiance_calibration_traceability_history_31",
                    "irradiance_sensitivity_history_32",
                    "irradiance_calibration_date_history_32",
                    "irradiance_calibration_traceability_history_32"
                },
                new int[]{
                    0x0300,
                    0x0302,
                    0x0306,
                    0x030A,
                    0x030C,
                    0x030E,
                    0x0310,
                    0x0320,
                    0x0321,
                    0x0340,
                    0x0342,
                    0x0346,
                    0x034A,
                    0x034C,
                    0x0350,
                    0x0354,
                    0x0356,
                    0x035A,
                    0x035E,
                    0x0360,
                    0x0364,
                    0x0368,
                    0x036A,
                    0x036E,
                    0x0372,
                    0x0374,
                    0x0378,
                    0x037C,
                    0x037E,
                    0x0382,
                    0x0386,
                    0x0388,
                    0x038C,
                    0x0390,
                    0x0392,
                    0x0396,
                    0x039A,
                    0x039C,
                    0x03A0,
                    0x03A4,
                    0x03A6,
                    0x03AA,
                    0x03AE,
                    0x03B0,
                    0x03B4,
                    0x03B8,
                    0x03BA,
                    0x03BE,
                    0x03C2,
                    0x03C4,
                    0x03C8,
                    0x03CC,
                    0x03CE,
                    0x03D2,
                    0x03D6,
                    0x03D8,
                    0x03DC,
                    0x03E0,
                    0x03E2,
                    0x03E6,
                    0x03EA,
                    0x03EC,
                    0x03F0,
                    0x03F4,
                    0x03F6,
                    0x03FA,
                    0x03FE,
                    0x0400,
                    0x0404,
                    0x0408,
                    0x040A,
                    0x040E,
                    0x0412,
                    0x0414,
                    0x0418,
                    0x041C,
                    0x041E,
                    0x0422,
                    0x0426,
                    0x0428,
                    0x042C,
                    0x0430,
                    0x0432,
                    0x0436,
                    0x043A,
                    0x043C,
                    0x0440,
                    0x0444,
                    0x0446,
                    0x044A,
                    0x044E,
                    0x0450,
                    0x0454,
                    0x0458,
                    0x045A,
                    0x045E,
                    0x0462,
                    0x0464,
                    0x0468,
                    0x046C,
                    0x046E,
                    0x0472,
                    0x0476,
                    0x0478,
                    0x047C
                });

        // Thermopile resistance
        addGroup(
                new String[]{
                    "thermopile_resistance",
                    "determine_thermopile_resistance",
                    "thermopile_shunt_resistor_value",
                    "thermopile_current_sensing_resistor_value",
                    "determine_thermopile_resistance_at_startup"
                },
                new int[]{
                    0x0480,
                    0x0482,
                    0x0483,
                    0x0485,
                    0x0487
                });

        // Internal humidity
        addGroup(
                new String[]{
                    "internal_relative_humidity",
                    "internal_humidity_temperature",
                    "internal_high_humidity_threshold",
                    "internal_high_humidity_indicator",
                    "internal_relative_humidity_stats"
                },
                new int[]{
                    0x0680,
                    0x0682,
                    0x0684,
                    0x0685,
                    0x06E0
                });

        // Device status
        addGroup(
                new String[]{
                    "device_status_1",
                    "uptime_counter",
                    "adcmcu_assert_counter"
                },
                new int[]{
                    0x0880,
                    0x08A0,
                    0x08A2
                });

        // Maintenance
        addGroup(
                new String[]{
                    "maintenance_mode",
                    "soft_reboot",
                    "erase_persistent_storage",
                    "persistent_storage_erased"
                },
                new int[]{
                    0x0900,
                    0x0901,
                    0x0902,
                    0x0904
                });

        // Alias
        addGroup(
                new String[]{
                    "alias_address",
                    "original_address",
                    "erase_aliases"
                },
                new int[]{
                    0x1000,
                    0x1001,
                    0x1002
                });
    }

    /**
     * Adds ten groups for SR200-D1, in rising address order from 0x0000 to 0x1002. The two arrays
     * of each call are written in step, with the n-th name beside the n-th address, so keep them
     * the same length and order when editing. The steps between addresses vary (2 from 0x0200 to
     * 0x0202, 4 from 0x0302 to 0x0306), so an address cannot be worked out from a name's position.
     * The calibration block has nine current registers from 0x0300 to 0x0321, then 32 history
     * slots whose three registers sit at base, base+2 and base+6. Each base is 0x0A above the one
     * before: slot 32 starts at 0x0340 + 31 × 0x0A = 0x0476.
     */
    private void addSR200D1Registers() {
        // Device settings
        addGroup(
                new String[]{
                    "device_address",
                    "serial_baud_rate",
                    "serial_baud_parity",
                    "serial_baud_stop_bits"
                },
                new int[]{
                    0x0000,
                    0x0001, 0x0002, 0x0003
                });

        // Product info
        addGroup(
                new String[]{
                    "product_model",
                    "product_type",
                    "serial_number",
                    "firmware_version",
                    "product_version",
                    "psucom_pcb_serial_number",
                    "adcmcu_pcb_serial_number",
                    "customer_serial_number"
                },
                new int[]{
                    0x0080,
                    0x0090,
                    0x00A0,
                    0x00B0,
                    0x00C0,
                    0x0100,
                    0x0110,
                    0x01A0
                });

        // Irradiance read only
        addGroup(
                new String[]{
                    "temperature_compensated_irradiance",
                    "instrument_temperature",
                    "uncompensated_irradiance",
                    "compensated_irradiance_stats",
                    "internal_temperature_stats",
                    "uncompensated_irradiance_stats",
                    "temperature_compensated_irradiance_int",
                    "uncompensated_irradiance_int",
                    "instrument_temperature_int",
                    "scaling_factor_irradiance",
                    "scaling_factor_temperature"
                },
                new int[]{
                    0x0200,
                    0x0202,
                    0x0204,
                    0x0220,
                    0x0228,
                    0x0230,
                    0x0270,
                    0x0272,
                    0x0274,
                    0x0275,
                    0x0276
                });

        // Raw data readings
        addGroup(
                new String[]{
                    "raw_adc_word",
                    "adc_channel",
                    "temperature_compensated_thermopile_voltage",
                    "uncompensated_thermopile_voltage"
                },
                new int[]{
                    0x0280,
                    0x0282,
                    0x0285,
                    0x0287
                });

        // Irradiance write
        addGroup(
                new String[]{
                    "irradiance_sensitivity",
                    "irradiance_calibration_date",
                    "irradiance_calibration_traceability",
                    "thermopile_voltage_calibration_factor",
                    "irradiance_temperature_compensation_a",
                    "irradiance_temperature_compensation_b",
                    "irradiance_temperature_compensation_c",
                    "store_irradiance_calibration",
                    "clear_calibration_history",
                    "irradiance_sensitivity_history_1",
                    "irradiance_calibration_date_history_1",
                    "irradiance_calibration_traceability_history_1",
                    "irradiance_sensitivity_history_2",
                    "irradiance_calibration_date_history_2",
                    "irradiance_calibration_traceability_history_2",
                    "irradiance_sensitivity_history_3",
                    "irradiance_calibration_date_history_3",
                    "irradiance_calibration_traceability_history_3",
                    "irradiance_sensitivity_history_4",
                    "irradiance_calibration_date_history_4",
                    "irradiance_calibration_traceability_history_4",
                    "irradiance_sensitivity_history_5",
                    "irradiance_calibration_date_history_5",
                    "irradiance_calibration_traceability_history_5",
                    "irradiance_sensitivity_history_6",
                    "irradiance_calibration_date_history_6",
                    "irradiance_calibration_traceability_history_6",
                    "irradiance_sensitivity_history_7",
                    "irradiance_calibration_date_history_7",
                    "irradiance_calibration_traceability_history_7",
                    "irradiance_sensitivity_history_8",
                    "irradiance_calibration_date_history_8",
                    "irradiance_calibration_traceability_history_8",
                    "irradiance_sensitivity_history_9",
                    "irradiance_calibration_date_history_9",
                    "irradiance_calibration_traceability_history_9",
                    "irradiance_sensitivity_history_10",
                    "irradiance_calibration_date_history_10",
                    "irradiance_calibration_traceability_history_10",
                    "irradiance_sensitivity_history_11",
                    "irradiance_calibration_date_history_11",
                    "irradiance_calibration_traceability_history_11",
                    "irradiance_sensitivity_history_12",
                    "irradiance_calibration_date_history_12",
                    "irradiance_calibration_traceability_history_12",
                    "irradiance_sensitivity_history_13",
                    "irradiance_calibration_date_history_13",
                    "irradiance_calibration_traceability_history_13",
                    "irradiance_sensitivity_history_14",
                    "irradiance_calibration_date_history_14",
                    "irradiance_calibration_traceability_history_14",
                    "irradiance_sensitivity_history_15",
                    "irradiance_calibration_date_history_15",
                    "irradiance_calibration_traceability_history_15",
                    "irradiance_sensitivity_history_16",
                    "irradiance_calibration_date_history_16",
                    "irradiance_calibration_traceability_history_16",
                    "irradiance_sensitivity_history_17",
                    "irradiance_calibration_date_history_17",
                    "irradiance_calibration_traceability_history_17",
                    "irradiance_sensitivity_history_18",
                    "irradiance_calibration_date_history_18",
                    "irradiance_calibration_traceability_history_18",
                    "irradiance_sensitivity_history_19",
                    "irradiance_calibration_date_history_19",
                    "irradiance_calibration_traceability_history_19",
                    "irradiance_sensitivity_history_20",
                    "irradiance_calibration_date_history_20",
                    "irradiance_calibration_traceability_history_20",
                    "irradiance_sensitivity_history_21",
                    "irradiance_calibration_date_history_21",
                    "irradiance_calibration_traceability_history_21",
                    "irradiance_sensitivity_history_22",
                    "irradiance_calibration_date_history_22",
                    "irradiance_calibration_traceability_history_22",
                    "irradiance_sensitivity_history_23",
                    "irradiance_calibration_date_history_23",
                    "irradiance_calibration_traceability_history_23",
                    "irradiance_sensitivity_history_24",
                    "irradiance_calibration_date_history_24",
                    "irradiance_calibration_traceability_history_24",
                    "irradiance_sensitivity_history_25",
                    "irradiance_calibration_date_history_25",
                    "irradiance_calibration_traceability_history_25",
                    "irradiance_sensitivity_history_26",
                    "irradiance_calibration_date_history_26",
                    "irradiance_calibration_traceability_history_26",
                    "irradiance_sensitivity_history_27",
                    "irradiance_calibration_date_history_27",
                    "irradiance_calibration_traceability_history_27",
                    "irradiance_sensitivity_history_28",
                    "irradiance_calibration_date_history_28",
                    "irradiance_calibration_traceability_history_28",
                    "irradiance_sensitivity_history_29",
                    "irradiance_calibration_date_history_29",
                    "irradiance_calibration_traceability_history_29",
                    "irradiance_sensitivity_history_30",
                    "irradiance_calibration_date_history_30",
                    "irradiance_calibration_traceability_history_30",
                    "irradiance_sensitivity_history_31",
                    "irradiance_calibration_date_history_31",
                    "irradiance_calibration_traceability_history_31",
                    "irradiance_sensitivity_history_32",
                    "irradiance_calibration_date_history_32",
                    "irradiance_calibration_traceability_history_32"
                },
                new int[]{
                    0x0300,
                    0x0302,
                    0x0306,
                    0x030A,
                    0x030C,
                    0x030E,
                    0x0310,
                    0x0320,
                    0x0321,
                    0x0340,
                    0x0342,
                    0x0346,
                    0x034A,
                    0x034C,
                    0x0350,
                    0x0354,
                    0x0356,
                    0x035A,
                    0x035E,
                    0x0360,
                    0x0364,
                    0x0368,
                    0x036A,
                    0x036E,
                    0x0372,
                    0x0374,
                    0x0378,
                    0x037C,
                    0x037E,
                    0x0382,
                    0x0386,
                    0x0388,
                    0x038C,
                    0x0390,
                    0x0392,
                    0x0396,
                    0x039A,
                    0x039C,
                    0x03A0,
                    0x03A4,
                    0x03A6,
                    0x03AA,
                    0x03AE,
                    0x03B0,
                    0x03B4,
                    0x03B8,
                    0x03BA,
                    0x03BE,
                    0x03C2,
                    0x03C4,
                    0x03C8,
                    0x03CC,
                    0x03CE,
                    0x03D2,
                    0x03D6,
                    0x03D8,
                    0x03DC,
                    0x03E0,
                    0x03E2,
                    0x03E6,
                    0x03EA,
                    0x03EC,
                    0x03F0,
                    0x03F4,
                    0x03F6,
                    0x03FA,
                    0x03FE,
                    0x0400,
                    0x0404,
                    0x0408,
                    0x040A,
                    0x040E,
                    0x0412,
                    0x0414,
                    0x0418,
                    0x041C,
                    0x041E,
                    0x0422,
                    0x0426,
                    0x0428,
                    0x042C,
                    0x0430,
                    0x0432,
                    0x0436,
                    0x043A,
                    0x043C,
                    0x0440,
                    0x0444,
                    0x0446,
                    0x044A,
                    0x044E,
                    0x0450,
                    0x0454,
                    0x0458,
                    0x045A,
                    0x045E,
                    0x0462,
                    0x0464,
                    0x0468,
                    0x046C,
                    0x046E,
                    0x0472,
                    0x0476,
                    0x0478,
                    0x047C
                });

        // Thermopile resistance
        addGroup(
                new String[]{
                    "thermopile_resistance",
                    "determine_thermopile_resistance",
                    "thermopile_shunt_resistor_value",
                    "thermopile_current_sensing_resistor_value",
                    "determine_thermopile_resistance_at_startup"
                },
                new int[]{
                    0x0480,
                    0x0482,
                    0x0483,
                    0x0485,
                    0x0487
                });

        // Internal humidity
        addGroup(
                new String[]{
                    "internal_relative_humidity",
                    "internal_humidity_temperature",
                    "internal_high_humidity_threshold",
                    "internal_high_humidity_indicator",
                    "internal_relative_humidity_stats"
                },
                new int[]{
                    0x0680,
                    0x0682,
                    0x0684,
                    0x0685,
                    0x06E0
                });

        // Device status
        addGroup(
                new String[]{
                    "device_status_1",
                    "uptime_counter",
                    "adcmcu_assert_counter"
                },
                new int[]{
                    0x0880,
                    0x08A0,
                    0x08A2
                });

        // Maintenance
        addGroup(
                new String[]{
                    "maintenance_mode",
                    "soft_reboot",
                    "erase_persistent_storage",
                    "persistent_storage_erased"
                },
                new int[]{
                    0x0900,
                    0x0901,
                    0x0902,
                    0x0904
                });

        // Alias
        addGroup(
                new String[]{
                    "alias_address",
                    "original_address",
                    "erase_aliases"
                },
                new int[]{
                    0x1000,
                    0x1001,
                    0x1002
                });
    }

    /**
     * Adds sixteen groups for SR300-D1 and SRSING, in rising address order. The calibration block
     * and its 32 history slots match the SR100 and SR200 layout. Product info inserts
     * mcusns_pcb_serial_number at 0x0110, which puts adcmcu_pcb_serial_number at 0x0120 instead of
     * 0x0110. Device status puts mcusns_assert_counter at 0x08A2 and adcmcu_assert_counter at
     * 0x08A4. The same name can therefore have different addresses in different types' tables, so
     * an address has to come from the table of the instance's own type. The tilt group lists 42
     * names: 39 at even addresses from 0x0600, then 0x064D, 0x0660 and 0x0668.
     */
    private void addSR300D1Registers() {
        // Device settings
        addGroup(
                new String[]{
                    "device_address",
                    "serial_baud_rate",
                    "serial_baud_parity",
                    "serial_baud_stop_bits"
                },
                new int[]{
                    0x0000,
                    0x0001, 0x0002, 0x0003
                });

        // Product info
        addGroup(
                new String[]{
                    "product_model",
                    "product_type",
                    "serial_number",
                    "firmware_version",
                    "product_version",
                    "psucom_pcb_serial_number",
                    "mcusns_pcb_serial_number",
                    "adcmcu_pcb_serial_number",
                    "customer_serial_number"
                },
                new int[]{
                    0x0080,
                    0x0090,
                    0x00A0,
                    0x00B0,
                    0x00C0,
                    0x0100,
                    0x0110,
                    0x0120,
                    0x01A0
                });

        // Irradiance read only
        addGroup(
                new String[]{
                    "temperature_compensated_irradiance",
                    "instrument_temperature",
                    "uncompensated_irradiance",
                    "compensated_irradiance_stats",
                    "internal_temperature_stats",
                    "uncompensated_irradiance_stats",
                    "temperature_compensated_irradiance_int",
                    "uncompensated_irradiance_int",
                    "instrument_temperature_int",
                    "scaling_factor_irradiance",
                    "scaling_factor_temperature"
                },
                new int[]{
                    0x0200,
                    0x0202,
                    0x0204,
                    0x0220,
                    0x0228,
                    0x0230,
                    0x0270,
                    0x0272,
                    0x0274,
                    0x0275,
                    0x0276
                });

        // Raw data readings
        addGroup(
                new String[]{
                    "raw_adc_word",
                    "adc_channel",
                    "temperature_compensated_thermopile_voltage",
                    "uncompensated_thermopile_voltage"
                },
                new int[]{
                    0x0280,
                    0x0282,
                    0x0285,
                    0x0287
                });

        // Irradiance write
        addGroup(
                new String[]{
                    "irradiance_sensitivity",
                    "irradiance_calibration_date",
                    "irradiance_calibration_traceability",
                    "thermopile_voltage_calibration_factor",
                    "irradiance_temperature_compensation_a",
                    "irradiance_temperature_compensation_b",
                    "irradiance_temperature_compensation_c",
                    "store_irradiance_calibration",
                    "clear_calibration_history",
                    "irradiance_sensitivity_history_1",
                    "irradiance_calibration_date_history_1",
                    "irradiance_calibration_traceability_history_1",
                    "irradiance_sensitivity_history_2",
                    "irradiance_calibration_date_history_2",
                    "irradiance_calibration_traceability_history_2",
                    "irradiance_sensitivity_history_3",
                    "irradiance_calibration_date_history_3",
                    "irradiance_calibration_traceability_history_3",
                    "irradiance_sensitivity_history_4",
                    "irradiance_calibration_date_history_4",
                    "irradiance_calibration_traceability_history_4",
                    "irradiance_sensitivity_history_5",
                    "irradiance_calibration_date_history_5",
                    "irradiance_calibration_traceability_history_5",
                    "irradiance_sensitivity_history_6",
                    "irradiance_calibration_date_history_6",
                    "irradiance_calibration_traceability_history_6",
                    "irradiance_sensitivity_history_7",
                    "irradiance_calibration_date_history_7",
                    "irradiance_calibration_traceability_history_7",
                    "irradiance_sensitivity_history_8",
                    "irradiance_calibration_date_history_8",
                    "irradiance_calibration_traceability_history_8",
                    "irradiance_sensitivity_history_9",
                    "irradiance_calibration_date_history_9",
                    "irradiance_calibration_traceability_history_9",
                    "irradiance_sensitivity_history_10",
                    "irradiance_calibration_date_history_10",
                    "irradiance_calibration_traceability_history_10",
                    "irradiance_sensitivity_history_11",
                    "irradiance_calibration_date_history_11",
                    "irradiance_calibration_traceability_history_11",
                    "irradiance_sensitivity_history_12",
                    "irradiance_calibration_date_history_12",
                    "irradiance_calibration_traceability_history_12",
                    "irradiance_sensitivity_history_13",
                    "irradiance_calibration_date_history_13",
                    "irradiance_calibration_traceability_history_13",
                    "irradiance_sensitivity_history_14",
                    "irradiance_calibration_date_history_14",
                    "irradiance_calibration_traceability_history_14",
                    "irradiance_sensitivity_history_15",
                    "irradiance_calibration_date_history_15",
                    "irradiance_calibration_traceability_history_15",
                    "irradiance_sensitivity_history_16",
                    "irradiance_calibration_date_history_16",
                    "irradiance_calibration_traceability_history_16",
                    "irradiance_sensitivity_history_17",
                    "irradiance_calibration_date_history_17",
                    "irradiance_calibration_traceability_history_17",
                    "irradiance_sensitivity_history_18",
                    "irradiance_calibration_date_history_18",
                    "irradiance_calibration_traceability_history_18",
                    "irradiance_sensitivity_history_19",
                    "irradiance_calibration_date_history_19",
                    "irradiance_calibration_traceability_history_19",
                    "irradiance_sensitivity_history_20",
                    "irradiance_calibration_date_history_20",
                    "irradiance_calibration_traceability_history_20",
                    "irradiance_sensitivity_history_21",
                    "irradiance_calibration_date_history_21",
                    "irradiance_calibration_traceability_history_21",
                    "irradiance_sensitivity_history_22",
                    "irradiance_calibration_date_history_22",
                    "irradiance_calibration_traceability_history_22",
                    "irradiance_sensitivity_history_23",
                    "irradiance_calibration_date_history_23",
                    "irradiance_calibration_traceability_history_23",
                    "irradiance_sensitivity_history_24",
                    "irradiance_calibration_date_history_24",
                    "irradiance_calibration_traceability_history_24",
                    "irradiance_sensitivity_history_25",
                    "irradiance_calibration_date_history_25",
                    "irradiance_calibration_traceability_history_25",
                    "irradiance_sensitivity_history_26",
                    "irradiance_calibration_date_history_26",
                    "irradiance_calibration_traceability_history_26",
                    "irradiance_sensitivity_history_27",
                    "irradiance_calibration_date_history_27",
                    "irradiance_calibration_traceability_history_27",
                    "irradiance_sensitivity_history_28",
                    "irradiance_calibration_date_history_28",
                    "irradiance_calibration_traceability_history_28",
                    "irradiance_sensitivity_history_29",
                    "irradiance_calibration_date_history_29",
                    "irradiance_calibration_traceability_history_29",
                    "irradiance_sensitivity_history_30",
                    "irradiance_calibration_date_history_30",
                    "irradiance_calibration_traceability_history_30",
                    "irradiance_sensitivity_history_31",
                    "irradiance_calibration_date_history_31",
                    "irradiance_calibration_traceability_history_31",
                    "irradiance_sensitivity_history_32",
                    "irradiance_calibration_date_history_32",
                    "irradiance_calibration_traceability_history_32"
                },
                new int[]{
                    0x0300,
                    0x0302,
                    0x0306,
                    0x030A,
                    0x030C,
                    0x030E,
                    0x0310,
                    0x0320,
                    0x0321,
                    0x0340,
                    0x0342,
                    0x0346,
                    0x034A,
                    0x034C,
                    0x0350,
                    0x0354,
                    0x0356,
                    0x035A,
                    0x035E,
                    0x0360,
                    0x0364,
                    0x0368,
                    0x036A,
                    0x036E,
                    0x0372,
                    0x0374,
                    0x0378,
                    0x037C,
                    0x037E,
                    0x0382,
                    0x0386,
                    0x0388,
                    0x038C,
                    0x0390,
                    0x0392,
                    0x0396,
                    0x039A,
                    0x039C,
                    0x03A0,
                    0x03A4,
                    0x03A6,
                    0x03AA,
                    0x03AE,
                    0x03B0,
                    0x03B4,
                    0x03B8,
                    0x03BA,
                    0x03BE,
                    0x03C2,
                    0x03C4,
                    0x03C8,
                    0x03CC,
                    0x03CE,
                    0x03D2,
                    0x03D6,
                    0x03D8,
                    0x03DC,
                    0x03E0,
                    0x03E2,
                    0x03E6,
                    0x03EA,
                    0x03EC,
                    0x03F0,
                    0x03F4,
                    0x03F6,
                    0x03FA,
                    0x03FE,
                    0x0400,
                    0x0404,
                    0x0408,
                    0x040A,
                    0x040E,
                    0x0412,
                    0x0414,
                    0x0418,
                    0x041C,
                    0x041E,
                    0x0422,
                    0x0426,
                    0x0428,
                    0x042C,
                    0x0430,
                    0x0432,
                    0x0436,
                    0x043A,
                    0x043C,
                    0x0440,
                    0x0444,
                    0x0446,
                    0x044A,
                    0x044E,
                    0x0450,
                    0x0454,
                    0x0458,
                    0x045A,
                    0x045E,
                    0x0462,
                    0x0464,
                    0x0468,
                    0x046C,
                    0x046E,
                    0x0472,
                    0x0476,
                    0x0478,
                    0x047C
                });

        // Thermopile resistance
        addGroup(
                new String[]{
                    "thermopile_resistance",
                    "determine_thermopile_resistance",
                    "thermopile_shunt_resistor_value",
                    "thermopile_current_sensing_resistor_value",
                    "determine_thermopile_resistance_at_startup"
                },
                new int[]{
                    0x0480,
                    0x0482,
                    0x0483,
                    0x0485,
                    0x0487
                });

        // Fan
        addGroup(
                new String[]{
                    "fan_state",
                    "fan_current",
                    "fan_speed",
                    "fan_current_lower_limit",
                    "fan_current_upper_limit",
                    "fan_speed_lower_limit",
                    "fan_under_current",
                    "fan_over_current"
                },
                new int[]{
                    0x0500,
                    0x0501,
                    0x0502,
                    0x0503,
                    0x0504,
                    0x0505,
                    0x0506,
                    0x0507
                });

        // The heater group has seven names at consecutive addresses 0x0580 to 0x0586, the same
        // names and addresses as the heater group in addSRD100D1Registers. It sits between the fan
        // group at 0x0500 to 0x0507 and the tilt group from 0x0600, which keeps the calls in
        // rising address order.
        addGroup(
                new String[]{
                    "heater_state",
                    "heater_duty_cycle",
                    "heater_current",
                    "heater_current_lower_limit",
                    "heater_current_upper_limit",
                    "heater_under_current",
                    "heater_over_current"
                },
                new int[]{
                    0x0580,
                    0x0581,
                    0x0582,
                    0x0583,
                    0x0584,
                    0x0585,
                    0x0586
                });

        // Tilt and rotation
        addGroup(
                new String[]{
                    "tilt",
                    "rotation",
                    "accelerometer_x_raw",
                    "accelerometer_y_raw",
                    "accelerometer_z_raw",
                    "accelerometer_x_temperature_compensated",
                    "accelerometer_y_temperature_compensated",
                    "accelerometer_z_temperature_compensated",
                    "accelerometer_x_gain_offset_temperature_compensated",
                    "accelerometer_y_gain_offset_temperature_compensated",
                    "accelerometer_z_gain_offset_temperature_compensated",
                    "accelerometer_x_compensated",
                    "accelerometer_y_compensated",
                    "accelerometer_z_compensated",
                    "accelerometer_temperature_coefficient_x",
                    "accelerometer_temperature_coefficient_y",
                    "accelerometer_temperature_coefficient_z",
                    "accelerometer_reference_temperature",
                    "accelerometer_offset_x",
                    "accelerometer_offset_y",
                    "accelerometer_offset_z",
                    "accelerometer_gain_x",
                    "accelerometer_gain_y",
                    "accelerometer_gain_z",
                    "accelerometer_matrix_xx",
                    "accelerometer_matrix_xy",
                    "accelerometer_matrix_xz",
                    "accelerometer_matrix_yx",
                    "accelerometer_matrix_yy",
                    "accelerometer_matrix_yz",
                    "accelerometer_matrix_zx",
                    "accelerometer_matrix_zy",
                    "accelerometer_matrix_zz",
                    "accelerometer_temperature",
                    "tilt_reference",
                    "rotation_reference",
                    "tilt_reference_range",
                    "rotation_reference_range",
                    "tilt_indicator",
                    "rotation_indicator",
                    "tilt_stats",
                    "rotation_stats"
                },
                new int[]{
                    0x0600,
                    0x0602,
                    0x0604,
                    0x0606,
                    0x0608,
                    0x060A,
                    0x060C,
                    0x060E,
                    0x0610,
                    0x0612,
                    0x0614,
                    0x0616,
                    0x0618,
                    0x061A,
                    0x061C,
                    0x061E,
                    0x0620,
                    0x0622,
                    0x0624,
                    0x0626,
                    0x0628,
                    0x062A,
                    0x062C,
                    0x062E,
                    0x0630,
                    0x0632,
                    0x0634,
                    0x0636,
                    0x0638,
                    0x063A,
                    0x063C,
                    0x063E,
                    0x0640,
                    0x0642,
                    0x0644,
                    0x0646,
                    0x0648,
                    0x064A,
                    0x064C,
                    0x064D,
                    0x0660,
                    0x0668,
                }
        );

        // Internal humidity
        addGroup(
                new String[]{
                    "internal_relative_humidity",
                    "internal_humidity_temperature",
                    "internal_high_humidity_threshold",
                    "internal_high_humidity_indicator",
                    "internal_relative_humidity_stats"
                },
                new int[]{
                    0x0680,
                    0x0682,
                    0x0684,
                    0x0685,
                    0x06E0
                });

        // Pressure
        addGroup(
                new String[]{
                    "internal_pressure",
                    "internal_pressure_temperature",
                    "leak_detection",
                    "leak_detection_reference",
                    "leak_detection_reference_range",
                    "leak_indication",
                    "internal_pressure_stats"
                },
                new int[]{
                    0x0700,
                    0x0702,
                    0x0710,
                    0x0712,
                    0x0714,
                    0x0716,
                    0x0760
                });

        // LED
        addGroup(
                new String[]{
                    "led_mode"
                },
                new int[]{
                    0x0780
                });

        // RVH
        addGroup(
                new String[]{
                    "rvh_mode"
                },
                new int[]{
                    0x0800
                });

        // Device status
        addGroup(
                new String[]{
                    "device_status_1",
                    "device_status_2",
                    "uptime_counter",
                    "mcusns_assert_counter",
                    "adcmcu_assert_counter"
                },
                new int[]{
                    0x0880,
                    0x0881,
                    0x08A0,
                    0x08A2,
                    0x08A4
                });

        // Maintenance
        addGroup(
                new String[]{
                    "maintenance_mode",
                    "soft_reboot",
                    "erase_persistent_storage",
                    "persistent_storage_erased"
                },
                new int[]{
                    0x0900,
                    0x0901,
                    0x0902,
                    0x0904
                });

        // Alias
        addGroup(
                new String[]{
                    "alias_address",
                    "original_address",
                    "erase_aliases"
                },
                new int[]{
                    0x1000,
                    0x1001,
                    0x1002
                });
    }

    /**
     * Adds thirteen groups for SRD100-D1, in rising address order. The calibration block has
     * sixteen current registers from 0x0300 to 0x0321, then 8 history slots, each with nine
     * sensitivities at step 2, a date at +0x12 and traceability at +0x16. Each slot base is 0x1A
     * above the one before: slot 1 starts at 0x0330, and slot 8 starts at 0x0330 + 7 × 0x1A =
     * 0x03E6, ending at 0x03FC just below the estimator group at 0x0400. The name raw_adc_word
     * sits at 0x098A here but at 0x0280 in the other SR tables.
     */
    private void addSRD100D1Registers() {
        // Device settings
        addGroup(
                new String[]{
                    "device_address",
                    "serial_baud_rate",
                    "serial_baud_parity",
                    "serial_baud_stop_bits"
                },
                new int[]{
                    0x0000,
                    0x0001, 0x0002, 0x0003
                });

        // Product info
        addGroup(
                new String[]{
                    "product_model",
                    "product_type",
                    "serial_number",
                    "firmware_version",
                    "product_version",
                    "psucom_pcb_serial_number",
                    "mcudaq_pth_serial_number",
                    "customer_serial_number"
                },
                new int[]{
                    0x0080,
                    0x0090,
                    0x00A0,
                    0x00B0,
                    0x00C0,
                    0x0100,
                    0x0110,
                    0x01A0
                });
        // Diffuse irradiance read only
        addGroup(
                new String[]{
                    "temperature_compensated_diffuse_irradiance",
                    "instrument_temperature",
                    "compensated_diffuse_irradiance_stats",
                    "temperature_stats"
                },
                new int[]{
                    0x0200,
                    0x0202,
                    0x0220,
                    0x0228
                });

        // Raw data readings
        addGroup(
                new String[]{
                    "raw_adc_word_1_1",
                    "raw_adc_word_1_2",
                    "raw_adc_word_1_3",
                    "raw_adc_word_2_1",
                    "raw_adc_word_2_2",
                    "raw_adc_word_2_3",
                    "raw_adc_word_3_1",
                    "raw_adc_word_3_2",
                    "raw_adc_word_3_3",
                    "detector_output_voltage_1_1",
                    "detector_output_voltage_1_2",
                    "detector_output_voltage_1_3",
                    "detector_output_voltage_2_1",
                    "detector_output_voltage_2_2",
                    "detector_output_voltage_2_3",
                    "detector_output_voltage_3_1",
                    "detector_output_voltage_3_2",
                    "detector_output_voltage_3_3",
                    "offset_voltage"
                },
                new int[]{
                    0x0280,
                    0x0282,
                    0x0284,
                    0x0286,
                    0x0288,
                    0x028A,
                    0x028C,
                    0x028E,
                    0x0290,
                    0x02A0,
                    0x02A2,
                    0x02A4,
                    0x02A6,
                    0x02A8,
                    0x02AA,
                    0x02AC,
                    0x02AE,
                    0x02B0,
                    0x02B2

                });

        // Irradiance write
        addGroup(
                new String[]{
                    "diffuse_irradiance_sensitivity_1_1",
                    "diffuse_irradiance_sensitivity_1_2",
                    "diffuse_irradiance_sensitivity_1_3",
                    "diffuse_irradiance_sensitivity_2_1",
                    "diffuse_irradiance_sensitivity_2_2",
                    "diffuse_irradiance_sensitivity_2_3",
                    "diffuse_irradiance_sensitivity_3_1",
                    "diffuse_irradiance_sensitivity_3_2",
                    "diffuse_irradiance_sensitivity_3_3",
                    "diffuse_irradiance_calibration_date",
                    "diffuse_irradiance_traceability",
                    "voltage_calibration_factor",
                    "diffuse_irradiance_temperature_compensation_a",
                    "diffuse_irradiance_temperature_compensation_b",
                    "store_diffuse_irradiance_calibration",
                    "clear_diffuse_irradiance_calibration_history",
                    "diffuse_irradiance_sensitivity_1_1_history_1",
                    "diffuse_irradiance_sensitivity_1_2_history_1",
                    "diffuse_irradiance_sensitivity_1_3_history_1",
                    "diffuse_irradiance_sensitivity_2_1_history_1",
                    "diffuse_irradiance_sensitivity_2_2_history_1",
                    "diffuse_irradiance_sensitivity_2_3_history_1",
                    "diffuse_irradiance_sensitivity_3_1_history_1",
                    "diffuse_irradiance_sensitivity_3_2_history_1",
                    "diffuse_irradiance_sensitivity_3_3_history_1",
                    "diffuse_irradiance_calibration_date_history_1",
                    "diffuse_irradiance_calibration_traceability_history_1",
                    "diffuse_irradiance_sensitivity_1_1_history_2",
                    "diffuse_irradiance_sensitivity_1_2_history_2",
                    "diffuse_irradiance_sensitivity_1_3_history_2",
                    "diffuse_irradiance_sensitivity_2_1_history_2",
                    "diffuse_irradiance_sensitivity_2_2_history_2",
                    "diffuse_irradiance_sensitivity_2_3_history_2",
                    "diffuse_irradiance_sensitivity_3_1_history_2",
                    "diffuse_irradiance_sensitivity_3_2_history_2",
                    "diffuse_irradiance_sensitivity_3_3_history_2",
                    "diffuse_irradiance_calibration_date_history_2",
                    "diffuse_irradiance_calibration_traceability_history_2",
                    "diffuse_irradiance_sensitivity_1_1_history_3",
                    "diffuse_irradiance_sensitivity_1_2_history_3",
                    "diffuse_irradiance_sensitivity_1_3_history_3",
                    "diffuse_irradiance_sensitivity_2_1_history_3",
                    "diffuse_irradiance_sensitivity_2_2_history_3",
                    "diffuse_irradiance_sensitivity_2_3_history_3",
                    "diffuse_irradiance_sensitivity_3_1_history_3",
                    "diffuse_irradiance_sensitivity_3_2_history_3",
                    "diffuse_irradiance_sensitivity_3_3_history_3",
                    "diffuse_irradiance_calibration_date_history_3",
                    "diffuse_irradiance_calibration_traceability_history_3",
                    "diffuse_irradiance_sensitivity_1_1_history_4",
                    "diffuse_irradiance_sensitivity_1_2_history_4",
                    "diffuse_irradiance_sensitivity_1_3_history_4",
                    "diffuse_irradiance_sensitivity_2_1_history_4",
                    "diffuse_irradiance_sensitivity_2_2_history_4",
                    "diffuse_irradiance_sensitivity_2_3_history_4",
                    "diffuse_irradiance_sensitivity_3_1_history_4",
                    "diffuse_irradiance_sensitivity_3_2_history_4",
                    "diffuse_irradiance_sensitivity_3_3_history_4",
                    "diffuse_irradiance_calibration_date_history_4",
                    "diffuse_irradiance_calibration_traceability_history_4",
                    "diffuse_irradiance_sensitivity_1_1_history_5",
                    "diffuse_irradiance_sensitivity_1_2_history_5",
                    "diffuse_irradiance_sensitivity_1_3_history_5",
                    "diffuse_irradiance_sensitivity_2_1_history_5",
                    "diffuse_irradiance_sensitivity_2_2_history_5",
                    "diffuse_irradiance_sensitivity_2_3_history_5",
                    "diffuse_irradiance_sensitivity_3_1_history_5",
                    "diffuse_irradiance_sensitivity_3_2_history_5",
                    "diffuse_irradiance_sensitivity_3_3_history_5",
                    "diffuse_irradiance_calibration_date_history_5",
                    "diffuse_irradiance_calibration_traceability_history_5",
                    "diffuse_irradiance_sensitivity_1_1_history_6",
                    "diffuse_irradiance_sensitivity_1_2_history_6",
                    "diffuse_irradiance_sensitivity_1_3_history_6",
                    "diffuse_irradiance_sensitivity_2_1_history_6",
                    "diffuse_irradiance_sensitivity_2_2_history_6",
                    "diffuse_irradiance_sensitivity_2_3_history_6",
                    "diffuse_irradiance_sensitivity_3_1_history_6",
                    "diffuse_irradiance_sensitivity_3_2_history_6",
                    "diffuse_irradiance_sensitivity_3_3_history_6",
                    "diffuse_irradiance_calibration_date_history_6",
                    "diffuse_irradiance_calibration_traceability_history_6",
                    "diffuse_irradiance_sensitivity_1_1_history_7",
                    "diffuse_irradiance_sensitivity_1_2_history_7",
                    "diffuse_irradiance_sensitivity_1_3_history_7",
                    "diffuse_irradiance_sensitivity_2_1_history_7",
                    "diffuse_irradiance_sensitivity_2_2_history_7",
                    "diffuse_irradiance_sensitivity_2_3_history_7",
                    "diffuse_irradiance_sensitivity_3_1_history_7",
                    "diffuse_irradiance_sensitivity_3_2_history_7",
                    "diffuse_irradiance_sensitivity_3_3_history_7",
                    "diffuse_irradiance_calibration_date_history_7",
                    "diffuse_irradiance_calibration_traceability_history_7",
                    "diffuse_irradiance_sensitivity_1_1_history_8",
                    "diffuse_irradiance_sensitivity_1_2_history_8",
                    "diffuse_irradiance_sensitivity_1_3_history_8",
                    "diffuse_irradiance_sensitivity_2_1_history_8",
                    "diffuse_irradiance_sensitivity_2_2_history_8",
                    "diffuse_irradiance_sensitivity_2_3_history_8",
                    "diffuse_irradiance_sensitivity_3_1_history_8",
                    "diffuse_irradiance_sensitivity_3_2_history_8",
                    "diffuse_irradiance_sensitivity_3_3_history_8",
                    "diffuse_irradiance_calibration_date_history_8",
                    "diffuse_irradiance_calibration_traceability_history_8"
                },
                new int[]{
                    0x0300,
                    0x0302,
                    0x0304,
                    0x0306,
                    0x0308,
                    0x030A,
                    0x030C,
                    0x030E,
                    0x0310,
                    0x0312,
                    0x0316,
                    0x031A,
                    0x031C,
                    0x031E,
                    0x0320,
                    0x0321,
                    0x0330,
                    0x0332,
                    0x0334,
                    0x0336,
                    0x0338,
                    0x033A,
                    0x033C,
                    0x033E,
                    0x0340,
                    0x0342,
                    0x0346,
                    0x034A,
                    0x034C,
                    0x034E,
                    0x0350,
                    0x0352,
                    0x0354,
                    0x0356,
                    0x0358,
                    0x035A,
                    0x035C,
                    0x0360,
                    0x0364,
                    0x0366,
                    0x0368,
                    0x036A,
                    0x036C,
                    0x036E,
                    0x0370,
                    0x0372,
                    0x0374,
                    0x0376,
                    0x037A,
                    0x037E,
                    0x0380,
                    0x0382,
                    0x0384,
                    0x0386,
                    0x0388,
                    0x038A,
                    0x038C,
                    0x038E,
                    0x0390,
                    0x0394,
                    0x0398,
                    0x039A,
                    0x039C,
                    0x039E,
                    0x03A0,
                    0x03A2,
                    0x03A4,
                    0x03A6,
                    0x03A8,
                    0x03AA,
                    0x03AE,
                    0x03B2,
                    0x03B4,
                    0x03B6,
                    0x03B8,
                    0x03BA,
                    0x03BC,
                    0x03BE,
                    0x03C0,
                    0x03C2,
                    0x03C4,
                    0x03C8,
                    0x03CC,
                    0x03CE,
                    0x03D0,
                    0x03D2,
                    0x03D4,
                    0x03D6,
                    0x03D8,
                    0x03DA,
                    0x03DC,
                    0x03DE,
                    0x03E2,
                    0x03E6,
                    0x03E8,
                    0x03EA,
                    0x03EC,
                    0x03EE,
                    0x03F0,
                    0x03F2,
                    0x03F4,
                    0x03F6,
                    0x03F8,
                    0x03FC,
                }
        );

        // Diffuse irradiance estimators
        addGroup(
                new String[]{
                    "active_detector_row_number",
                    "active_detector_column_number",
                    "temperature_compensated_diffuse_irradiance_estimator_1_1",
                    "temperature_compensated_diffuse_irradiance_estimator_1_2",
                    "temperature_compensated_diffuse_irradiance_estimator_1_3",
                    "temperature_compensated_diffuse_irradiance_estimator_2_1",
                    "temperature_compensated_diffuse_irradiance_estimator_2_2",
                    "temperature_compensated_diffuse_irradiance_estimator_2_3",
                    "temperature_compensated_diffuse_irradiance_estimator_3_1",
                    "temperature_compensated_diffuse_irradiance_estimator_3_2",
                    "temperature_compensated_diffuse_irradiance_estimator_3_3",
                    "diffuse_irradiance_estimator_1_1",
                    "diffuse_irradiance_estimator_1_2",
                    "diffuse_irradiance_estimator_1_3",
                    "diffuse_irradiance_estimator_2_1",
                    "diffuse_irradiance_estimator_2_2",
                    "diffuse_irradiance_estimator_2_3",
                    "diffuse_irradiance_estimator_3_1",
                    "diffuse_irradiance_estimator_3_2",
                    "diffuse_irradiance_estimator_3_3"
                },
                new int[]{
                    0x0400,
                    0x0401,
                    0x0420,
                    0x0422,
                    0x0424,
                    0x0426,
                    0x0428,
                    0x042A,
                    0x042C,
                    0x042E,
                    0x0430,
                    0x0440,
                    0x0442,
                    0x0444,
                    0x0446,
                    0x0448,
                    0x044A,
                    0x044C,
                    0x044E,
                    0x0450
                });

        // Heater
        addGroup(
                new String[]{
                    "heater_state",
                    "heater_duty_cycle",
                    "heater_current",
                    "heater_current_lower_limit",
                    "heater_current_upper_limit",
                    "heater_under_current",
                    "heater_over_current"
                },
                new int[]{
                    0x0580,
                    0x0581,
                    0x0582,
                    0x0583,
                    0x0584,
                    0x0585,
                    0x0586
                });

        // Internal humidity
        addGroup(
                new String[]{
                    "internal_relative_humidity",
                    "internal_humidity_temperature",
                    "internal_high_humidity_threshold",
                    "internal_high_humidity_indicator",
                    "internal_relative_humidity_stats"
                },
                new int[]{
                    0x0680,
                    0x0682,
                    0x0684,
                    0x0685,
                    0x06E0
                });

        // Device status
        addGroup(
                new String[]{
                    "device_status_1",
                    "uptime_counter",
                    "mcudaq_pth_assert_counter"
                },
                new int[]{
                    0x0880,
                    0x08A0,
                    0x08A2
                });

        // Maintenance
        addGroup(
                new String[]{
                    "maintenance_mode",
                    "soft_reboot",
                    "erase_persistent_storage",
                    "persistent_storage_erased"
                },
                new int[]{
                    0x0900,
                    0x0901,
                    0x0902,
                    0x0904
                });

        // Temperature readings
        addGroup(
                new String[]{
                    "temperature",
                    "temperature_int",
                    "temperature_scaling_factor",
                    "pt1000_resistance",
                    "pt1000_voltage",
                    "raw_adc_word",
                    "reference_voltage"
                },
                new int[]{
                    0x0980,
                    0x0982,
                    0x0984,
                    0x0986,
                    0x0988,
                    0x098A,
                    0x098C
                });

        // Temperature circuit parameters
        addGroup(
                new String[]{
                    "pt1000_temperature_coefficient",
                    "circuit_amplification",
                    "pt1000_nominal_resistance",
                    "bridge_resistance",
                    "reference_resistance"
                },
                new int[]{
                    0x0A00,
                    0x0A02,
                    0x0A04,
                    0x0A06,
                    0x0A08
                });

        // Alias
        addGroup(
                new String[]{
                    "alias_address",
                    "original_address",
                    "erase_aliases"
                },
                new int[]{
                    0x1000,
                    0x1001,
                    0x1002
                });
    }
    
    /**
     * Registers of the virtual SR300-D1 sensor.
     */
    private void addVirtualSensorRegisters() {
        // The four device setting registers, 0x0000 to 0x0003, carry the same names and addresses
        // as in every other builder in this class.
        addGroup(
                new String[]{
                    "device_address",
                    "serial_baud_rate",
                    "serial_baud_parity",
                    "serial_baud_stop_bits"
                },
                new int[]{
                    0x0000, 0x0001, 0x0002, 0x0003
                });

        // Only five product info registers, 0x0080 to 0x00C0 in steps of 0x10; the PCB and
        // customer serial numbers of the other tables are not defined for the virtual sensor. The
        // comma after 0x00C0 is a trailing comma that Java accepts in array initializers and that
        // adds no element, so both arrays hold five entries.
        addGroup(
                new String[]{
                    "product_model",
                    "product_type",
                    "serial_number",
                    "firmware_version",
                    "product_version"
                },
                new int[]{
                    0x0080,
                    0x0090,
                    0x00A0,
                    0x00B0,
                    0x00C0,
                });

        // Six fan names at 0x0500 to 0x0505. addSR300D1Registers also has fan_under_current and
        // fan_over_current at 0x0506 and 0x0507, but they are not part of this table. The comma
        // after the last name is inside the String array and adds no element.
        addGroup(
                new String[]{
                    "fan_state",
                    "fan_current",
                    "fan_speed",
                    "fan_current_lower_limit",
                    "fan_current_upper_limit",
                    "fan_speed_lower_limit",},
                new int[]{
                    0x0500,
                    0x0501,
                    0x0502,
                    0x0503,
                    0x0504,
                    0x0505});

        // Five heater names at 0x0580 to 0x0584. The under- and over-current entries at 0x0585 and
        // 0x0586 of the other heater groups are not included, and the trailing comma after 0x0584
        // adds nothing.
        addGroup(
                new String[]{
                    "heater_state",
                    "heater_duty_cycle",
                    "heater_current",
                    "heater_current_lower_limit",
                    "heater_current_upper_limit"
                },
                new int[]{
                    0x0580,
                    0x0581,
                    0x0582,
                    0x0583,
                    0x0584,
                });

        // This group repeats the tilt and rotation group of addSR300D1Registers: 42 names, the
        // first 39 at even addresses from 0x0600 to 0x064C, then rotation_indicator at 0x064D, one
        // above tilt_indicator, and the two stats registers at 0x0660 and 0x0668. The two copies
        // are separate literals, so editing one does not change the other.
        addGroup(
                new String[]{
                    "tilt",
                    "rotation",
                    "accelerometer_x_raw",
                    "accelerometer_y_raw",
                    "accelerometer_z_raw",
                    "accelerometer_x_temperature_compensated",
                    "accelerometer_y_temperature_compensated",
                    "accelerometer_z_temperature_compensated",
                    "accelerometer_x_gain_offset_temperature_compensated",
                    "accelerometer_y_gain_offset_temperature_compensated",
                    "accelerometer_z_gain_offset_temperature_compensated",
                    "accelerometer_x_compensated",
                    "accelerometer_y_compensated",
                    "accelerometer_z_compensated",
                    "accelerometer_temperature_coefficient_x",
                    "accelerometer_temperature_coefficient_y",
                    "accelerometer_temperature_coefficient_z",
                    "accelerometer_reference_temperature",
                    "accelerometer_offset_x",
                    "accelerometer_offset_y",
                    "accelerometer_offset_z",
                    "accelerometer_gain_x",
                    "accelerometer_gain_y",
                    "accelerometer_gain_z",
                    "accelerometer_matrix_xx",
                    "accelerometer_matrix_xy",
                    "accelerometer_matrix_xz",
                    "accelerometer_matrix_yx",
                    "accelerometer_matrix_yy",
                    "accelerometer_matrix_yz",
                    "accelerometer_matrix_zx",
                    "accelerometer_matrix_zy",
                    "accelerometer_matrix_zz",
                    "accelerometer_temperature",
                    "tilt_reference",
                    "rotation_reference",
                    "tilt_reference_range",
                    "rotation_reference_range",
                    "tilt_indicator",
                    "rotation_indicator",
                    "tilt_stats",
                    "rotation_stats"
                },
                new int[]{
                    0x0600,
                    0x0602,
                    0x0604,
                    0x0606,
                    0x0608,
                    0x060A,
                    0x060C,
                    0x060E,
                    0x0610,
                    0x0612,
                    0x0614,
                    0x0616,
                    0x0618,
                    0x061A,
                    0x061C,
                    0x061E,
                    0x0620,
                    0x0622,
                    0x0624,
                    0x0626,
                    0x0628,
                    0x062A,
                    0x062C,
                    0x062E,
                    0x0630,
                    0x0632,
                    0x0634,
                    0x0636,
                    0x0638,
                    0x063A,
                    0x063C,
                    0x063E,
                    0x0640,
                    0x0642,
                    0x0644,
                    0x0646,
                    0x0648,
                    0x064A,
                    0x064C,
                    0x064D,
                    0x0660,
                    0x0668
                });

        // A single humidity register at 0x0680. The temperature, threshold, indicator and stats
        // registers of the other humidity groups are not defined for the virtual sensor.
        addGroup(
                new String[]{
                    "internal_relative_humidity"
                },
                new int[]{
                    0x0680
                });

        // Three leak registers from the 0x0700 range, without the pressure readings, reference
        // range and stats that the SR300-D1 pressure group lists around them. The trailing comma
        // after the last address adds no element, so names and addresses both count three.
        addGroup(
                new String[]{
                    "leak_detection",
                    "leak_detection_reference",
                    "leak_indication"
                },
                new int[]{
                    0x0710,
                    0x0712,
                    0x0718,
                });

        // The LED mode register at 0x0780, as in addSR300D1Registers. A group with one name still
        // goes through addGroup with two one-element arrays, like the larger groups.
        addGroup(
                new String[]{
                    "led_mode"
                },
                new int[]{
                    0x0780
                });

        // The RVH mode register at 0x0800, the same address the SR300-D1 table gives this name.
        addGroup(
                new String[]{
                    "rvh_mode"
                },
                new int[]{
                    0x0800
                });

        // Holds device_status_1 and device_status_2 at 0x0880 and 0x0881, plus an uptime counter,
        // and no assert counters. These addresses are written only here, so changes to the
        // SR300-D1 builder do not reach the virtual table.
        addGroup(
                new String[]{
                    "device_status_1",
                    "device_status_2",
                    "uptime_counter"
                },
                new int[]{
                    0x0880,
                    0x0881,
                    0x0904
                });

        // Only maintenance_mode and soft_reboot, at 0x0900 and 0x0901; the erase registers of the
        // other tables are not added. No alias group follows, so nothing in the virtual table
        // reaches the 0x1000 range.
        addGroup(
                new String[]{
                    "maintenance_mode",
                    "soft_reboot"
                },
                new int[]{
                    0x0900,
                    0x0901
                });
    }

    /**
     * Declared to throw FirmwareVersion.FirmwareParseException, which the constructor catches. The
     * FirmwareVersion built here is discarded at once, so the call's only effect is whether that
     * exception, or an unchecked one, is thrown. Its argument is the constructor's fwVersion
     * string, passed on unchanged.
     */
    private void checkRegisterOverwrites(String fwVersion) throws FirmwareVersion.FirmwareParseException {
        // Only parses the version; no registers are overwritten
        new FirmwareVersion(fwVersion);
    }
}
