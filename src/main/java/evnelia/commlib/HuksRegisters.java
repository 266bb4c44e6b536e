/*
 * Builds and serves a lookup table from each SensorValue id to a Register, which holds the
 * register's data type, access level, cache level, a parameter id and optional converters between
 * raw register values and presented values. getRegister fills the table on its first call through
 * initRegisters. initRegisters either calls addReg directly or goes through helpers that generate
 * numbered families of names, such as PCB serial numbers, calibration histories, 3x3 matrices and
 * status words. Every helper ends in addReg, which derives the parameter id as "reg/" plus the
 * register name and puts the entry in the shared static map.
 */
package evnelia.commlib;

import evnelia.commlib.Data.Type;
import evnelia.commlib.ModbusHwInterface.RegisterAccessLevel;
import evnelia.commlib.ModbusSensor.ValueReadConverter;
import evnelia.commlib.ModbusSensor.ValueWriteConverter;
import evnelia.utils.DateAndTimeUtils;

import java.util.HashMap;
import java.util.Map;

import static evnelia.commlib.SensorValue.*;

/**
 * Static-only registry; callers use getRegister. The map and every add helper are static and share
 * the single allRegisters field.
 */
public class HuksRegisters {

  /**
   * Immutable description of one register: all fields are final, are set once in the constructor
   * and are exposed only through getters.
   */
  public static class Register {

    /**
     * Register name as passed to addReg. It can differ from the SensorValue key; for example, the
     * key type is stored under "product_type".
     */
    private final String name;
    private final Type dataType;
    private final RegisterAccessLevel accessLevel;
    /**
     * Values used in this file are 0 and 1. They are stored unchanged for whatever reads
     * getCacheLevel.
     */
    private final int cacheLevel;
    /**
     * Always "reg/" + name when built by addReg in this file, for example "reg/device_address".
     */
    private final String singleParameterId;
    /**
     * May be null; the shorter addReg overloads pass null. The lambdas in this file read
     * paramVals[0] and cast it to the expected raw type (Long or Float), so a raw value of another
     * type makes the cast throw.
     */
    private final ValueReadConverter valueReadConverter;
    /**
     * May be null, as it is for read-only history registers. When present, it turns a presented
     * value back into the Object array of raw values, the reverse of the read converter.
     */
    private final ValueWriteConverter valueWriteConverter;

    public Register(String name, Type dataType, RegisterAccessLevel accessLevel, int cacheLevel, String singleParameterId, ValueReadConverter valueReadConverter, ValueWriteConverter valueWriteConverter) {
      this.name = name;
      this.dataType = dataType;
      this.accessLevel = accessLevel;
      this.cacheLevel = cacheLevel;
      this.singleParameterId = singleParameterId;
      this.valueReadConverter = valueReadConverter;
      this.valueWriteConverter = valueWriteConverter;
    }

    public String getName() {
      return name;
    }

    public Type getDataType() {
      return dataType;
    }

    public RegisterAccessLevel getAccessLevel() {
      return accessLevel;
    }

    public int getCacheLevel() {
      return cacheLevel;
    }

    public String getSingleParameterId() {
      return singleParameterId;
    }

    public ValueReadConverter getValueReadConverter() {
      return valueReadConverter;
    }

    public ValueWriteConverter getValueWriteConverter() {
      return valueWriteConverter;
    }
  }

  /**
   * Null until the first getRegister call. initRegisters then fills it once, and later calls reuse
   * the same map.
   */
  private static Map<SensorValue, Register> allRegisters;

  /**
   * The first call builds the whole table. Ids that were never registered give null, because
   * HashMap.get returns null for missing keys.
   */
  public static Register getRegister(SensorValue valueId) {
    if (allRegisters == null) {
      initRegisters();
    }
    return allRegisters.get(valueId);
  }

  private static void initRegisters() {
    // The map must exist before any addReg call, because addReg puts straight into allRegisters.
    // Each later put with an already used SensorValue replaces the earlier Register.
    allRegisters = new HashMap<>();
    //ID, TYPE, ACCESS_LEVEL, CACHE_LEVEL

    addReg(device_address, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "device_address");
    // The read converter scales the raw value up by 100 and the write converter scales it back
    // down. For example, raw 96 reads as 9600 and writing 9600 stores 96. Writing 9650 also stores
    // 96, because long division truncates. The read side casts to Long, so the raw value must
    // arrive as a Long.
    addReg(serial_baud_rate,
        Type.UINT16,
        RegisterAccessLevel.RWRW,
        1,
        "serial_baud_rate",
        paramVals -> (Long) paramVals[0] * 100L,
        value -> new Object[]{((Number) value).longValue() / 100L});
    addReg(serial_baud_parity, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "serial_baud_parity");
    addReg(serial_baud_stop_bits, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "serial_baud_stop_bits");

    addReg(product_model, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "product_model");
    // The SensorValue key is type, but the register name, and so the parameter id, is
    // "product_type".
    addReg(type, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "product_type");
    addReg(serial_number, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "serial_number");
    addReg(firmware_version, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, "firmware_version");
    addReg(product_version, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "product_version");

    addReg(adcmcu_pcb_serial_number, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "adcmcu_pcb_serial_number");
    addReg(mcusns_pcb_serial_number, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "mcusns_pcb_serial_number");
    addReg(psucom_pcb_serial_number, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "psucom_pcb_serial_number");
    addReg(mcudaq_pth_serial_number, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "mcudaq_pth_serial_number");

    addReg(customer_serial_number, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "customer_serial_number");
    // Adds pcb_serial_number_1 through pcb_serial_number_10 as STRING32 entries.
    addPcbSerialNumberRegisters();

    // The key irradiance maps to the register named "temperature_compensated_irradiance", and
    // temperature maps to "instrument_temperature" on the next line.
    addReg(irradiance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "temperature_compensated_irradiance");
    addReg(temperature, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "instrument_temperature");

    addReg(uncompensated_irradiance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "uncompensated_irradiance");

    addReg(compensated_irradiance_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "compensated_irradiance_stats");
    addReg(internal_temperature_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "internal_temperature_stats");
    addReg(temperature_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "temperature_stats");
    addReg(uncompensated_irradiance_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "uncompensated_irradiance_stats");
    addReg(temperature_compensated_irradiance_int, Data.Type.INT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "temperature_compensated_irradiance_int");
    addReg(uncompensated_irradiance_int, Data.Type.INT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "uncompensated_irradiance_int");
    addReg(instrument_temperature_int, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "instrument_temperature_int");
    addReg(scaling_factor_irradiance, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, "scaling_factor_irradiance");
    addReg(scaling_factor_temperature, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, "scaling_factor_temperature");

    // Single raw_adc_word entry. The 3x3 family added later has distinct names (raw_adc_word_1_1
    // and so on) and does not overwrite it.
    addReg(raw_adc_word, Data.Type.INT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, "raw_adc_word");
    addReg(adc_channel, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.RW__, 1, "adc_channel");

    addReg(temperature_compensated_thermopile_voltage, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "temperature_compensated_thermopile_voltage");
    addReg(uncompensated_thermopile_voltage, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "uncompensated_thermopile_voltage");

    // Read multiplies the raw float by 1,000,000 and write divides by it. For example, raw 1.25E-5
    // reads as 12.5, and writing 12.5 puts 1.25E-5 in the returned array. Both sides cast to
    // Float.
    addReg(sensitivity, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "irradiance_sensitivity",
        paramVals -> (Float) paramVals[0] * 1000000f,
        value -> new Object[]{(Float) value / 1000000f});

    // Read turns a raw Long into a date string with DateAndTimeUtils.dateStringFromLongHuksSensor.
    // Write turns a String back into a number with dateNumberFromStringHuksSensor, so callers must
    // pass a String when writing.
    addReg(calibration_date,
        Data.Type.TIMESTAMP,
        ModbusHwInterface.RegisterAccessLevel.RWRW,
        1,
        "irradiance_calibration_date",
        paramVals -> DateAndTimeUtils.dateStringFromLongHuksSensor((Long) paramVals[0]),
        value -> new Object[]{DateAndTimeUtils.dateNumberFromStringHuksSensor((String) value)});

    addReg(irradiance_calibration_traceability, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "irradiance_calibration_traceability");
    addReg(thermopile_voltage_calibration_factor, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "thermopile_voltage_calibration_factor");

    addReg(irradiance_temperature_compensation_a, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "irradiance_temperature_compensation_a");
    addReg(irradiance_temperature_compensation_b, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "irradiance_temperature_compensation_b");
    addReg(irradiance_temperature_compensation_c, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "irradiance_temperature_compensation_c");

    addReg(store_irradiance_calibration,
        Data.Type.BOOL,
        ModbusHwInterface.RegisterAccessLevel.RWRW,
        1,
        "store_irradiance_calibration");

    addReg(clear_calibration_history,
        Type.UINT16,
        RegisterAccessLevel.RW__,
        1,
        "clear_calibration_history");

    // Adds three registers per history slot: sensitivity, date and traceability. The slot count
    // comes from HuksSensor.NUMBER_OF_HISTORY_REGISTERS.
    addCalibrationHistoryRegisters();

    addReg(temperature_compensated_diffuse_irradiance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "temperature_compensated_diffuse_irradiance");
    addReg(compensated_diffuse_irradiance_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "compensated_diffuse_irradiance_stats");

    // Generates 9 entries named raw_adc_word_1_1 through raw_adc_word_3_3; the next line does the
    // same for detector_output_voltage. These take no converters.
    addMatrixRegisters("raw_adc_word", "", 3, 3, Data.Type.INT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0);
    addMatrixRegisters("detector_output_voltage", "", 3, 3, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0);

    addReg(offset_voltage, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, "offset_voltage");

    // The same 1,000,000 scaling as sensitivity, applied to each of the 9 cells from
    // diffuse_irradiance_sensitivity_1_1 to diffuse_irradiance_sensitivity_3_3. A single converter
    // pair serves all cells.
    addMatrixRegisters("diffuse_irradiance_sensitivity",
        "",
        3,
        3,
        Data.Type.FLOAT32,
        ModbusHwInterface.RegisterAccessLevel.RWRW,
        1,
        paramVals -> (Float) paramVals[0] * 1000000f,
        value -> new Object[]{(Float) value / 1000000f});

    // Uses the same date conversion pair as calibration_date, with Long on read and String on
    // write.
    addReg(diffuse_irradiance_calibration_date,
        Data.Type.TIMESTAMP,
        ModbusHwInterface.RegisterAccessLevel.RWRW,
        1,
        "diffuse_irradiance_calibration_date",
        paramVals -> DateAndTimeUtils.dateStringFromLongHuksSensor((Long) paramVals[0]),
        value -> new Object[]{DateAndTimeUtils.dateNumberFromStringHuksSensor((String) value)});

    addReg(diffuse_irradiance_traceability, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "diffuse_irradiance_traceability");
    addReg(voltage_calibration_factor, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "voltage_calibration_factor");

    addReg(diffuse_irradiance_temperature_compensation_a, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "diffuse_irradiance_temperature_compensation_a");
    addReg(diffuse_irradiance_temperature_compensation_b, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "diffuse_irradiance_temperature_compensation_b");

    addReg(store_diffuse_irradiance_calibration, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "store_diffuse_irradiance_calibration");
    addReg(clear_diffuse_irradiance_calibration_history, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.RW__, 1, "clear_diffuse_irradiance_calibration_history");

    // The slot count here is a fixed 8, not the HuksSensor constant used by
    // addCalibrationHistoryRegisters. Each pass adds 9 matrix cells plus a date and a traceability
    // entry, so 88 entries in total. The appendage goes after the cell indices, for example
    // diffuse_irradiance_sensitivity_2_3_history_4.
    for (int i = 1; i < 9; i++) {
      addMatrixRegisters("diffuse_irradiance_sensitivity",
          "_history_" + i,
          3,
          3,
          Data.Type.FLOAT32,
          ModbusHwInterface.RegisterAccessLevel.RWRW,
          1,
          paramVals -> (Float) paramVals[0] * 1000000f,
          value -> new Object[]{(Float) value / 1000000f});

      String diffIrrCalDate = "diffuse_irradiance_calibration_date_history_" + i;
      // SensorValue.from maps the generated name to its key. Only a read converter is given and
      // the write converter is null, so these history dates convert in one direction only.
      addReg(SensorValue.from(diffIrrCalDate),
          Data.Type.TIMESTAMP,
          ModbusHwInterface.RegisterAccessLevel.R_R_,
          1,
          diffIrrCalDate,
          paramVals -> DateAndTimeUtils.dateStringFromLongHuksSensor((Long) paramVals[0]),
          null);

      // Traceability history entries carry no converters, so their raw UINT16 value is used as is.
      String diffIrrCalTraceability = "diffuse_irradiance_calibration_traceability_history_" + i;
      addReg(SensorValue.from(diffIrrCalTraceability),
          Type.UINT16,
          RegisterAccessLevel.R_R_,
          1,
          diffIrrCalTraceability);
    }

    // Active detector row and column are read-only UINT16 values with cache level 0, unlike the
    // calibration entries above, which use cache level 1.
    addReg(active_detector_row_number, Type.UINT16, RegisterAccessLevel.R_R_, 0, "active_detector_row_number");
    addReg(active_detector_column_number, Type.UINT16, RegisterAccessLevel.R_R_, 0, "active_detector_column_number");

    // Two more 3x3 read-only FLOAT32 families:
    // temperature_compensated_diffuse_irradiance_estimator_1_1 through _3_3, and
    // diffuse_irradiance_estimator_1_1 through _3_3.
    addMatrixRegisters("temperature_compensated_diffuse_irradiance_estimator", "", 3, 3, Type.FLOAT32, RegisterAccessLevel.R_R_, 0);
    addMatrixRegisters("diffuse_irradiance_estimator", "", 3, 3, Type.FLOAT32, RegisterAccessLevel.R_R_, 0);

    addReg(temperature_int, Type.INT32, RegisterAccessLevel.R_R_, 0, "temperature_int");
    addReg(temperature_scaling_factor, Type.UINT16, RegisterAccessLevel.R_R_, 1, "temperature_scaling_factor");

    addReg(pt1000_resistance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "pt1000_resistance");
    addReg(pt1000_voltage, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "pt1000_voltage");
    addReg(reference_voltage, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, "reference_voltage");
    addReg(pt1000_temperature_coefficient, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "pt1000_temperature_coefficient");
    addReg(circuit_amplification, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "circuit_amplification");
    addReg(pt1000_nominal_resistance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "pt1000_nominal_resistance");
    addReg(bridge_resistance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "bridge_resistance");
    addReg(reference_resistance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "reference_resistance");

    addReg(thermopile_resistance, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "thermopile_resistance");
    addReg(determine_thermopile_resistance, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "determine_thermopile_resistance");
    addReg(thermopile_shunt_resistor_value, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "thermopile_shunt_resistor_value");
    addReg(thermopile_current_sensing_resistor_value, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "thermopile_current_sensing_resistor_value");
    addReg(determine_thermopile_resistance_at_startup, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "determine_thermopile_resistance_at_startup");

    // The key fan_status is stored under the register name "fan_state"; heater_status below
    // likewise becomes "heater_state".
    addReg(fan_status, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "fan_state");
    addReg(fan_current, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "fan_current");
    addReg(fan_speed, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "fan_speed");
    addReg(fan_current_lower_limit, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "fan_current_lower_limit");
    addReg(fan_current_upper_limit, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "fan_current_upper_limit");
    addReg(fan_speed_lower_limit, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "fan_speed_lower_limit");
    addReg(fan_under_current, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "fan_under_current");
    addReg(fan_over_current, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "fan_over_current");

    addReg(heater_status, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "heater_state");
    addReg(heater_duty_cycle, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "heater_duty_cycle");
    addReg(heater_current, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "heater_current");
    addReg(heater_current_lower_limit, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "heater_current_lower_limit");
    addReg(heater_current_upper_limit, Data.Type.INT16, ModbusHwInterface.RegisterAccessLevel.RWR_, 1, "heater_current_upper_limit");
    addReg(heater_under_current, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "heater_under_current");
    addReg(heater_over_current, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "heater_over_current");

    // The key tilt_wrt_z_axis uses the shorter register name "tilt".
    addReg(tilt_wrt_z_axis, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "tilt");
    addReg(rotation, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "rotation");
    addReg(accelerometer_x_raw, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "accelerometer_x_raw");
    addReg(accelerometer_y_raw, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "accelerometer_y_raw");
    addReg(accelerometer_z_raw, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "accelerometer_z_raw");
    addReg(accelerometer_x_temperature_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_x_temperature_compensated");
    addReg(accelerometer_y_temperature_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_y_temperature_compensated");
    addReg(accelerometer_z_temperature_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_z_temperature_compensated");
    addReg(accelerometer_x_gain_offset_temperature_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_x_gain_offset_temperature_compensated");
    addReg(accelerometer_y_gain_offset_temperature_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_y_gain_offset_temperature_compensated");
    addReg(accelerometer_z_gain_offset_temperature_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_z_gain_offset_temperature_compensated");
    addReg(accelerometer_x_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "accelerometer_x_compensated");
    addReg(accelerometer_y_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "accelerometer_y_compensated");
    addReg(accelerometer_z_compensated, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "accelerometer_z_compensated");
    addReg(accelerometer_temperature_coefficient_x, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_temperature_coefficient_x");
    addReg(accelerometer_temperature_coefficient_y, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_temperature_coefficient_y");
    addReg(accelerometer_temperature_coefficient_z, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_temperature_coefficient_z");
    addReg(accelerometer_reference_temperature, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_reference_temperature");
    addReg(accelerometer_offset_x, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_offset_x");
    addReg(accelerometer_offset_y, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_offset_y");
    addReg(accelerometer_offset_z, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_offset_z");
    addReg(accelerometer_gain_x, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_gain_x");
    addReg(accelerometer_gain_y, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_gain_y");
    addReg(accelerometer_gain_z, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_gain_z");
    addReg(accelerometer_matrix_xx, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_xx");
    addReg(accelerometer_matrix_xy, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_xy");
    addReg(accelerometer_matrix_xz, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_xz");
    addReg(accelerometer_matrix_yx, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_yx");
    addReg(accelerometer_matrix_yy, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_yy");
    addReg(accelerometer_matrix_yz, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_yz");
    addReg(accelerometer_matrix_zx, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_zx");
    addReg(accelerometer_matrix_zy, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_zy");
    addReg(accelerometer_matrix_zz, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "accelerometer_matrix_zz");
    addReg(accelerometer_temperature, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "accelerometer_temperature");

    addReg(tilt_reference, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "tilt_reference");
    addReg(rotation_reference, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "rotation_reference");
    addReg(tilt_reference_range, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "tilt_reference_range");
    addReg(rotation_reference_range, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "rotation_reference_range");

    addReg(tilt_indicator, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "tilt_indicator");
    addReg(rotation_indicator, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "rotation_indicator");
    addReg(tilt_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "tilt_stats");
    addReg(rotation_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "rotation_stats");
    addReg(acceleration_vector, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "acceleration_vector");

    // internal_humidity maps to "internal_relative_humidity", and pressure below maps to
    // "internal_pressure".
    addReg(internal_humidity, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "internal_relative_humidity");
    addReg(internal_humidity_temperature, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "internal_humidity_temperature");
    addReg(internal_high_humidity_threshold, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "internal_high_humidity_threshold");
    addReg(internal_high_humidity_indicator, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "internal_high_humidity_indicator");
    addReg(internal_relative_humidity_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "internal_relative_humidity_stats");

    addReg(pressure, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "internal_pressure");
    addReg(internal_pressure_temperature, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R___, 0, "internal_pressure_temperature");
    addReg(leak_detection, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "leak_detection");
    addReg(leak_detection_reference, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "leak_detection_reference");
    addReg(leak_detection_reference_range, Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.RWRW, 1, "leak_detection_reference_range");
    addReg(leak_indication, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "leak_indication");
    addReg(internal_pressure_stats, Data.Type.STATISTIC, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "internal_pressure_stats");

    addReg(led_mode, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "led_mode");
    addReg(rvh_mode, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "rvh_mode");

    // Adds device_status_1 and device_status_2, whose values are wrapped in StatusRegisterBit
    // objects.
    addStatusRegisters();

    addReg(maintenance_mode, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "maintenance_mode");

    // The key restart_sensor is stored under the register name "soft_reboot".
    addReg(restart_sensor, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RWRW, 0, "soft_reboot");

    addReg(uptime_counter, Data.Type.UINT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 0, "uptime_counter");
    addReg(mcusns_assert_counter, Data.Type.UINT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "mcusns_assert_counter");
    addReg(adcmcu_assert_counter, Data.Type.UINT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "adcmcu_assert_counter");
    addReg(mcudaq_pth_assert_counter, Data.Type.UINT32, ModbusHwInterface.RegisterAccessLevel.RWR_, 0, "mcudaq_pth_assert_counter");

    addReg(erase_persistent_storage, Data.Type.UINT32, ModbusHwInterface.RegisterAccessLevel.RW__, 0, "erase_persistent_storage");
    addReg(persistent_storage_erased, Data.Type.BOOL, ModbusHwInterface.RegisterAccessLevel.R___, 0, "persistent_storage_erased");

    addReg(alias_address, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RW__, 1, "alias_address");
    addReg(original_address, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RW__, 1, "original_address");
    addReg(erase_aliases, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.RW__, 1, "erase_aliases");
  }

  /**
   * For each slot i from 1 to HuksSensor.NUMBER_OF_HISTORY_REGISTERS inclusive, adds
   * irradiance_sensitivity_history_i, irradiance_calibration_date_history_i and
   * irradiance_calibration_traceability_history_i. If the constant is 0 or less, nothing is added.
   */
  private static void addCalibrationHistoryRegisters() {
    int i;
    for (i = 1; i <= HuksSensor.NUMBER_OF_HISTORY_REGISTERS; i++) {
      String sensitivity = "irradiance_sensitivity_history_" + i;
      String date = "irradiance_calibration_date_history_" + i;
      String traceability = "irradiance_calibration_traceability_history_" + i;
      // Read-only sensitivity history: the raw Float is scaled by 1,000,000 on read, and no write
      // converter is given.
      addReg(SensorValue.from(sensitivity), Data.Type.FLOAT32, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, sensitivity, paramVals -> (Float) paramVals[0] * 1000000f,
          null);
      // Date history converts a raw Long to a date string on read only.
      addReg(SensorValue.from(date), Data.Type.TIMESTAMP, ModbusHwInterface.RegisterAccessLevel.R_R_, 1, date, paramVals -> DateAndTimeUtils.dateStringFromLongHuksSensor((Long) paramVals[0]),
          null);
      addReg(SensorValue.from(traceability), Type.UINT16, RegisterAccessLevel.R_R_, 1, traceability);
    }
  }

  /**
   * Read wraps the raw Long in a StatusRegisterBit. Write unwraps its flags field into a
   * one-element array, so a written value must already be a StatusRegisterBit.
   */
  private static void addStatusRegisters() {
    addIncreasingRegisters("device_status_", "", 2, Data.Type.UINT16, ModbusHwInterface.RegisterAccessLevel.R_R_, 0,
        paramVals -> new ModbusHwInterface.StatusRegisterBit((Long) paramVals[0]), value -> new Object[]{((ModbusHwInterface.StatusRegisterBit) value).flags});
  }

  /**
   * Same as the full overload with no read or write converter.
   */
  private static void addMatrixRegisters(String registerBaseName, String registerAppendage, int width, int height, Data.Type type, ModbusHwInterface.RegisterAccessLevel accessLevel, int cacheLevel) {
    addMatrixRegisters(registerBaseName, registerAppendage, width, height, type, accessLevel, cacheLevel, null, null);
  }

  /**
   * width drives the outer index and height the inner one, and names take the form base_i_j plus
   * the appendage. For base "detector_output_voltage", width 3, height 3 and an empty appendage,
   * this yields detector_output_voltage_1_1 up to detector_output_voltage_3_3, 9 entries. A width
   * or height of 0 or less adds nothing.
   */
  private static void addMatrixRegisters(String registerBaseName, String registerAppendage, int width, int height, Data.Type type, ModbusHwInterface.RegisterAccessLevel accessLevel, int cacheLevel, ValueReadConverter readConverter, ValueWriteConverter writeConverter) {
    for (int i = 1; i <= width; i++) {
      // The trailing underscore separates the column index from the row index that
      // addIncreasingRegisters appends, giving names like "name_2_" + "3".
      String regBaseName = registerBaseName + "_" + i + "_";
      addIncreasingRegisters(regBaseName, registerAppendage, height, type, accessLevel, cacheLevel, readConverter, writeConverter);
    }
  }

  /**
   * Ten STRING32 serial-number slots, numbered from 1 to 10.
   */
  private static void addPcbSerialNumberRegisters() {
    addIncreasingRegisters("pcb_serial_number_", "", 10, Data.Type.STRING32, ModbusHwInterface.RegisterAccessLevel.RWR_, 1);
  }

  /**
   * Same as the full overload with no read or write converter.
   */
  private static void addIncreasingRegisters(String baseRegName, String registerAppendage, int numberOfRegisters, Data.Type dataType, ModbusHwInterface.RegisterAccessLevel accessLevel, int cacheLevel) {
    addIncreasingRegisters(baseRegName, registerAppendage, numberOfRegisters, dataType, accessLevel, cacheLevel, null, null);
  }

  /**
   * Appends indices 1 through numberOfRegisters, then the appendage. For example, base
   * "device_status_", appendage "" and count 2 give device_status_1 and device_status_2. The same
   * converter instances are shared by every generated entry.
   */
  private static void addIncreasingRegisters(String baseRegName, String registerAppendage, int numberOfRegisters, Data.Type dataType, ModbusHwInterface.RegisterAccessLevel accessLevel, int cacheLevel, ValueReadConverter readConverter, ValueWriteConverter writeConverter) {
    for (int i = 1; i <= numberOfRegisters; i++) {
      String regName = baseRegName + i + registerAppendage;
      // The generated name serves both as the SensorValue lookup key, through SensorValue.from,
      // and as the register name.
      addReg(SensorValue.from(regName), dataType, accessLevel, cacheLevel, regName, readConverter, writeConverter);
    }
  }

  /**
   * Convenience overload that leaves both converters null.
   */
  private static void addReg(SensorValue valueId, Data.Type dataType, ModbusHwInterface.RegisterAccessLevel accessLevel, int cacheLevel, String registerName) {
    addReg(valueId, dataType, accessLevel, cacheLevel, registerName, null, null);
  }

  /**
   * Only valid while allRegisters is non-null, which holds during initRegisters. The parameter id
   * is always "reg/" + registerName, and a repeated valueId silently replaces the earlier
   * Register.
   */
  private static void addReg(SensorValue valueId, Data.Type dataType, ModbusHwInterface.RegisterAccessLevel accessLevel, int cacheLevel, String registerName, ValueReadConverter valueReadConverter, ValueWriteConverter valueWriteConverter) {
    String parameterId = "reg/" + registerName;
    allRegisters.put(valueId, new Register(registerName, dataType, accessLevel, cacheLevel, parameterId, valueReadConverter, valueWriteConverter));
  }
}
