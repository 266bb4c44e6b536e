/*
 * Defines the Modbus register and coil map of an ADC sensor board and a few operations on it. The
 * constructor picks a base address from the requested type and registers every coil and register
 * by name through the inherited addCoilDef and addRegisterDef, adding that base to each fixed
 * offset. Later reads and writes go through the inherited readRegister and writeRegister by name,
 * so these names are the lookup keys. The working mode is set by writing a key and level character
 * by character to one register, and read back with a fallback when the sensor rejects the address.
 * The type fixed at construction also chooses which list of serial settings is reported.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;

import java.util.List;

/**
 * Every name registered here maps to the base for the chosen type plus a fixed offset, so the same
 * names work for both layouts.
 */
public class ADCHwInterface extends ModbusHwInterface {
	/**
	 * Chosen once in the constructor; it sets the register base address and which serial settings
	 * list getSupportedSerialSettings returns.
	 */
	public enum Type {
		STANDARD, PV_REFERENCE
	};
	
	/**
	 * Plain int constants rather than an enum, so they compare directly with the raw value from
	 * getWorkingMode. DEFAULT is the same value as RESTRICTED, which getWorkingMode also returns
	 * when the register is absent.
	 */
	public static class WorkingMode {
		public static final int RESTRICTED  = 1; // user is restricted
		public static final int FULL_ACCESS = 3; // full access to supported settings
		public static final int DEFAULT     = RESTRICTED;
	}

	/**
	 * Added to every register offset in the constructor. It is assigned in each branch of the type
	 * check, so it is always set before the first addRegisterDef call.
	 */
	public final int baseRegAddress;
	/**
	 * Added to every coil offset. Both types use zero, so coil addresses are the same for either
	 * type.
	 */
	public final int baseCoilAddress;
	/**
	 * Kept for getSupportedSerialSettings; it is null if the constructor was given null.
	 */
	public final Type type;

	public static final int REG_OFFSET_STANDARD = 0;
	public static final int COIL_OFFSET_STANDARD = 0;

	/**
	 * Moves the whole register map up by 0x1000 (4096) for PV_REFERENCE. For example,
	 * modbus_address becomes 4096 and patch_level becomes 4096 + 280 = 4376.
	 */
	public static final int REG_OFFSET_PV = 0x1000;
	public static final int COIL_OFFSET_PV = 0;

	/**
	 * Holds the same offset as the sensor_type definition below, without any base added. It is
	 * static but not final, so other code can reassign it.
	 */
	public static int SENSOR_TYPE_ADDRESS = 32;
	
	/**
	 * Delegates to the typed constructor, so a bare instance uses the STANDARD layout with base
	 * addresses of zero.
	 */
	public ADCHwInterface() {
		this(Type.STANDARD);
	}

	/**
	 * All definitions are added here, after the base addresses are fixed. Each entry's offset must
	 * leave room for the width of the entry before it, or two names would share registers.
	 */
	public ADCHwInterface(Type adcType) {
		type = adcType;

		if(adcType == Type.STANDARD) {
			baseRegAddress = REG_OFFSET_STANDARD;
			baseCoilAddress = COIL_OFFSET_STANDARD;
		} else if (adcType == Type.PV_REFERENCE) {
			baseRegAddress = REG_OFFSET_PV;
			baseCoilAddress = COIL_OFFSET_PV;
		} else {
			baseRegAddress = REG_OFFSET_STANDARD;
			baseCoilAddress = COIL_OFFSET_STANDARD;
		}

		// Coils 0 to 3 plus the coil base. The third argument is 1 for each coil.
		addCoilDef("restart_sensor",              0+baseCoilAddress, 1);
		addCoilDef("heater_status",               1+baseCoilAddress, 1);
		addCoilDef("self_check_thermopile",       2+baseCoilAddress, 1);
		addCoilDef("fan_status",                  3+baseCoilAddress, 1);

		// Registers start here. Offsets advance by one for 16-bit types and by two for 32-bit
		// ones. For example, temperature_compensated_signal is INT32 at 2, so it covers 2 and 3,
		// and the next entry starts at 4.
		addRegisterDef("modbus_address",                    0+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.RWRW);
		addRegisterDef("serial_settings",                   1+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.RWRW);

		// A run of INT32 and INT16 values with the fourth argument 0. This group is read-only by
		// its access level R_R_.
		addRegisterDef("temperature_compensated_signal",    2+baseRegAddress, Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("uncompensated_signal",              4+baseRegAddress, Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_temperature",                6+baseRegAddress, Data.Type.INT16,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("resistor_value",                    7+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		// These two scaling registers use PW_PROTECTED access, unlike the plain read-only values
		// around them.
		addRegisterDef("scaling_factor_signal",             8+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("scaling_factor_temperature",        9+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);

		// Six INT32 pairs at even offsets 10 to 20, then a UINT32 at 22 to 23. That leaves 24 free
		// for ADC_T_LSB_per_K.
		addRegisterDef("raw_sensor_signal",                 10+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("raw_sensor_offset",                 12+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("raw_leak_signal",                   14+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("raw_leak_offset",                   16+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("raw_resistor_signal",               18+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("raw_resistor_offset",               20+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("raw_T_signal_ADC",                  22+baseRegAddress,Data.Type.UINT32, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("ADC_T_LSB_per_K",                   24+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("leakage_current",                   25+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.R_R_);
		addRegisterDef("ADC_temperature",                   27+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.R_R_);
		
		// getWorkingMode and setWorkingMode look up this register by name, so renaming it breaks
		// both. Its HIDE access does not stop those methods from using it.
		addRegisterDef("working_mode",                      28+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.HIDE);

		addRegisterDef("measurement_program",               29+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("intensity_level",                   30+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("irradiance_sign",                   31+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		// STRING_ADC entries take eight registers in this layout: sensor_type fills 32 to 39 and
		// serial_number follows at 40. The same spacing holds at 48 to 56 and at 272 to 280.
		addRegisterDef("sensor_type",                       32+baseRegAddress,Data.Type.STRING_ADC, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("serial_number",                     40+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.R_R_);
		// FLOAT32 takes two registers, 41 and 42, so response_time sits at 43.
		addRegisterDef("sensor_sensitivity",                41+baseRegAddress,Data.Type.FLOAT32,0, RegisterAccessLevel.R_R_);
		addRegisterDef("response_time",                     43+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_resistance",                 44+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);// Unit: Ohm.
		addRegisterDef("sensor_leak_resistance",            45+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);// Unit: MOhm.
		addRegisterDef("sensor_calibration_date",           46+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("core_serial_number",                48+baseRegAddress,Data.Type.STRING_ADC, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("release_date",                      56+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("release_employee",                  58+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("outer_dome_serial_number",          59+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("inner_dome_serial_number",          60+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("firmware_revision",                 61+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("hardware_revision",                 62+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.R_R_);
		// Five history slots, each a FLOAT32 followed by a UINT32, so the stride is four
		// registers. The slots start at 63, 67, 71, 75 and 79, and the last one ends at 82.
		addRegisterDef("sensor_sensitivity_history_1",      63+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_calibration_date_history_1", 65+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_sensitivity_history_2",      67+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_calibration_date_history_2", 69+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_sensitivity_history_3",      71+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_calibration_date_history_3", 73+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_sensitivity_history_4",      75+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_calibration_date_history_4", 77+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_sensitivity_history_5",      79+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.R_R_);
		addRegisterDef("sensor_calibration_date_history_5", 81+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.R_R_);

		addRegisterDef("angle_measurement_date",            83+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("angle_measurement_employee",        85+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("temperature_response",              86+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.R_R_);
		// Three FLOAT32 coefficients at 87, 89 and 91 with the fourth argument 0, unlike most
		// other FLOAT32 entries, which pass 1.
		addRegisterDef("polynome_coefficient_A",            87+baseRegAddress,Data.Type.FLOAT32,0, RegisterAccessLevel.R_R_);
		addRegisterDef("polynome_coefficient_B",            89+baseRegAddress,Data.Type.FLOAT32,0, RegisterAccessLevel.R_R_);
		addRegisterDef("polynome_coefficient_C",            91+baseRegAddress,Data.Type.FLOAT32,0, RegisterAccessLevel.R_R_);
		
		addRegisterDef("temperature_measurement_date",      93+baseRegAddress,Data.Type.UINT32, 1, RegisterAccessLevel.HIDE);
		addRegisterDef("temperature_measurement_employee",  95+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.HIDE);
		// Two INT16 limits under PW_PROTECTED access, so they can hold negative values.
		addRegisterDef("lower_limit_4_20_mA_output",        96+baseRegAddress,Data.Type.INT16,  1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("upper_limit_4_20_mA_output",        97+baseRegAddress,Data.Type.INT16,  1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("humidity",                          98+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("humidity_temperature",              99+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("error_counter_humidity_sensor",     100+baseRegAddress, Data.Type.UINT16, 0, RegisterAccessLevel.HIDE);
		addRegisterDef("error_counter_DAC",                 101+baseRegAddress, Data.Type.UINT16, 0, RegisterAccessLevel.HIDE);
		// UINT16 at 102 with access R_R_. It closes the block of 16-bit values before the HIDE
		// groups that follow.
		addRegisterDef("config_supports_flags",             102+baseRegAddress,Data.Type.UINT16,1, RegisterAccessLevel.R_R_);

		addRegisterDef("accelerometer_offset_X",           103+baseRegAddress,Data.Type.INT16,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Y",           104+baseRegAddress,Data.Type.INT16,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Z",           105+baseRegAddress,Data.Type.INT16,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("pressure_offset",                  106+baseRegAddress,Data.Type.INT16,  1, RegisterAccessLevel.HIDE);
		// Three groups of four FLOAT32 coefficients, A to D, each two registers wide. Together
		// they fill 107 to 130 with no gap.
		addRegisterDef("poly_coeff_A_1_V_out",             107+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_B_1_V_out",             109+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_C_1_V_out",             111+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_D_1_V_out",             113+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_A_4_to_20_mA_offset",   115+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_B_4_to_20_mA_offset",   117+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_C_4_to_20_mA_offset",   119+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_D_4_to_20_mA_offset",   121+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_A_4_to_20_mA_gain",     123+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_B_4_to_20_mA_gain",     125+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_C_4_to_20_mA_gain",     127+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("poly_coeff_D_4_to_20_mA_gain",     129+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE); 

		// Twelve consecutive single-register values from 131 to 140 (accelerometer raw and average
		// readings, pressure, and pressure-sensor temperature), all with the fourth argument 0.
		// Only pressure and pressure_average use R_R_ access; the rest are HIDE.
		addRegisterDef("accelerometer_X",                  131+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_Y",                  132+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_Z",                  133+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_X_average",          134+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_Y_average",          135+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_Z_average",          136+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("pressure",                         137+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("pressure_average",                 138+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("pressure_sensor_temperature",      139+baseRegAddress,Data.Type.INT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("pressure_sensor_temperature_average", 140+baseRegAddress, Data.Type.INT16, 0, RegisterAccessLevel.HIDE);
		
		// Three UINT16 entries at 141 to 143, all hidden.
		addRegisterDef("override_PWM_1V_out",              141+baseRegAddress,Data.Type.UINT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("override_4_to_20_mA",              142+baseRegAddress,Data.Type.UINT16,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("override_PWM_4_to_20_mA",          143+baseRegAddress,Data.Type.UINT16,  0, RegisterAccessLevel.HIDE);

		
		// Seven INT32 entries at even offsets 144 to 156, each covering two registers. The run
		// ends at 157.
		addRegisterDef("D1",                               144+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("D2",                               146+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("D3",                               148+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("K1",                               150+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("K2",                               152+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("V_0_mA",                           154+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);
		addRegisterDef("V_24_mA",                          156+baseRegAddress,Data.Type.INT32,  1, RegisterAccessLevel.HIDE);

		// Three INT32 entries at 158 to 163. Together with the accelerometer block that follows,
		// they keep offsets continuous up to 193.
		addRegisterDef("raw_DAC_feedback_signal",                    158+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("raw_PWM_4_to_20_mA_feedback_signal",         160+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.HIDE);
		addRegisterDef("raw_VDDIO_signal",                           162+baseRegAddress,Data.Type.INT32,  0, RegisterAccessLevel.HIDE);
		

		// Twelve FLOAT32 coefficients, four per axis, at even offsets 164 to 186.
		addRegisterDef("accelerometer_offset_X_poly_coeff_A",        164+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_X_poly_coeff_B",        166+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_X_poly_coeff_C",        168+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_X_poly_coeff_D",        170+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Y_poly_coeff_A",        172+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Y_poly_coeff_B",        174+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Y_poly_coeff_C",        176+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Y_poly_coeff_D",        178+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Z_poly_coeff_A",        180+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Z_poly_coeff_B",        182+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Z_poly_coeff_C",        184+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_offset_Z_poly_coeff_D",        186+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);

		addRegisterDef("accelerometer_gain_X",             188+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_gain_Y",             190+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_gain_Z",             192+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);

		// Ten UINT16 entries from 194 to 203 whose access levels alternate between R_R_ and
		// PW_PROTECTED. They are followed by error_flags and uptime at 204 and 205.
		addRegisterDef("tilt_Z",                           194+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("tilt_Z_average",                   195+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("fan_speed_RPM",                    196+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("fan_speed_lower_RPM_limit",        197+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("heater_current_in_mA",             198+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("fan_current_in_mA",                199+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("heater_current_lower_limit",       200+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("heater_current_upper_limit",       201+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("fan_current_lower_limit",          202+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("fan_current_upper_limit",          203+baseRegAddress,Data.Type.UINT16, 1, RegisterAccessLevel.PW_PROTECTED);
		addRegisterDef("error_flags",                      204+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("uptime",                           205+baseRegAddress,Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		
		// Six INT16 entries at 206 to 211 with R_R_ access. They can be negative, unlike the
		// UINT16 tilt values above.
		addRegisterDef("compensated_accelerometer_X",      206+baseRegAddress,Data.Type.INT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("compensated_accelerometer_Y",      207+baseRegAddress,Data.Type.INT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("compensated_accelerometer_Z",      208+baseRegAddress,Data.Type.INT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("compensated_accelerometer_X_avg",  209+baseRegAddress,Data.Type.INT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("compensated_accelerometer_Y_avg",  210+baseRegAddress,Data.Type.INT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("compensated_accelerometer_Z_avg",  211+baseRegAddress,Data.Type.INT16, 0, RegisterAccessLevel.R_R_);


		// Nine FLOAT32 entries at 212 to 228, which end at 229. Nothing is defined between 230 and
		// 271.
		addRegisterDef("accelerometer_compensation_Wxx",   212+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wxy",   214+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wxz",   216+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wyx",   218+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wyy",   220+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wyz",   222+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wzx",   224+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wzy",   226+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);
		addRegisterDef("accelerometer_compensation_Wzz",   228+baseRegAddress,Data.Type.FLOAT32,1, RegisterAccessLevel.HIDE);

		// STRING_ADC at 272 to 279, followed by patch_level at 280, which is the highest offset in
		// the map.
		addRegisterDef("ADC_PCB_serial_number",           272+baseRegAddress,Data.Type.STRING_ADC, 1, RegisterAccessLevel.R_R_);
		addRegisterDef("patch_level",                     280+baseRegAddress, Data.Type.UINT16, 1, RegisterAccessLevel.R_R_);		
		
	}
	

	/**
	 * Concatenates key and the decimal level, then sends each character as a separate write. For
	 * example, key "ab" with level 3 gives "ab3", written as 97, 98 and then 51. Because the
	 * method is synchronized, other synchronized methods on this instance cannot interleave writes
	 * into the sequence. If a write throws, the exception leaves the method and any characters
	 * already sent stay sent.
	 */
	public synchronized void setWorkingMode(String key, int level) throws CommunicationException {
		String pw = key+Integer.toString(level);
		// the password is sent to the working_mode register one character at a time
		for(char c :pw.toCharArray()) {
			// Widens the UTF-16 char to long, which gives an unsigned value from 0 to 65535 that
			// fits the UINT16 register.
			long longC = (long)c;
			this.writeRegister("working_mode", longC);
		}
	}

	/**
	 * Reads sensor's working mode register. If it can not be read (exception 0x02 from sensor)
	 * it returns working mode of restricted user (1).
	 */
	public synchronized int getWorkingMode() throws CommunicationException {
		// Filled either by the read or by the fallback in the catch block, so it is always
		// assigned before the return.
		long workingMode;
		try {
			// The value returned by readRegister is cast to long here and narrowed to int at the
			// return.
			workingMode = (long)this.readRegister("working_mode", 0);
		} catch (ModbusBusException e) {
			// Modbus exception code 2 is the standard illegal data address response. Only that
			// code is treated as the register being absent.
			if(e.exceptionCode == 2) {
				// sensor does not have the working_mode register,
				// fall back to restricted user level
				workingMode = WorkingMode.RESTRICTED;
			} else {
				// Any other Modbus exception code, and any other CommunicationException from the
				// read, reaches the caller unchanged.
				throw e;
			}
		}
		// Narrowing to int is lossless for any UINT16 reading. The fallback value is 1.
		return (int)workingMode;
	}

	/**
	 * Chooses the settings list from the type fixed at construction. It returns null when type is
	 * null.
	 */
	public List<SerialSettings> getSupportedSerialSettings(){
		if(type == Type.STANDARD){
			return ModbusHwInterface.SerialSettingsConverter.getADCSupportedSerialSettings();
		} else if (type == Type.PV_REFERENCE){
			return ModbusHwInterface.SerialSettingsConverter.getADCPVSupportedSerialSettings();
		} else {
			return null;
		}
	}
}
