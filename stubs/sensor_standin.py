#!/usr/bin/env python3
"""Stand-in for real Evnelia pyranometer sensors, for development and tests.

This is outside code, not part of the Evnelia Sensor Manager: it lets the program's serial
jobs run without hardware. It opens a pseudo-terminal, links a port name to its slave end
(/dev/ttyEVN0 by default, or --link PATH) and answers there as a Modbus RTU slave holding
four sensors, each a register image that reads and writes act on:

  address 1  SR300-D1   Huks           serial settings 192/2/1 in registers 1-3 (19200 8E1)
  address 2  SR30-D1    ADC            heater, fan, tilt, pressure, humidity; settings id 5
  address 3  SR20-D2    ADC (legacy)   4-20 mA output, limits in registers 96/97; id 5
  address 4  SRD100-D1  Huks diffuse   3x3 photodiodes, 19200 8E1

The register layouts follow the program's tables (HuksSRSensor, HuksRegisters,
ADCHwInterface; see shared/register_maps.md) and the encodings of evnelia/commlib/Data.java.
Function codes 01, 03, 04, 05, 06 and 16 are served; a register or coil the image does not
define gives exception 02. Address 0 and unknown addresses get no reply, nor does a sensor when
the port runs at other serial settings than its own (as read from the pty). A restart (Huks
soft_reboot <- 0x587F, ADC coil 0) applies a written device address and serial settings.
"""
import argparse, ast, math, os, pty, random, select, signal, struct, sys, termios, time, tty

# ---------------------------------------------------------------- encodings (Data.java)
# Every value is big-endian over consecutive registers. STRING32 and 8-bit STRING_ADC hold two
# characters per register with the first one in the low byte; 16-bit STRING_ADC holds one
# character per register. TIMESTAMP is a 64-bit yyyymmdd number (DateAndTimeUtils).
SIZE = dict(u16=1, i16=1, bool=1, u32=2, i32=2, f32=2, ts=4, stat=8, s32=16, s8=8, s16=8)
DEFAULT = dict(s32='', s8='', s16='', stat=(0, 0, 0, 0))
DIODES = [f'{r}_{c}' for r in (1, 2, 3) for c in (1, 2, 3)]


def _words(fmt, *vals):
    b = struct.pack(fmt, *vals)
    return [b[i] << 8 | b[i + 1] for i in range(0, len(b), 2)]


def _int(v, lo, hi):
    v = float(v)
    return int(round(0.0 if math.isnan(v) else min(max(v, lo), hi)))


def _f32(*vals):                           # clamped to the float32 range
    return _words(f'>{len(vals)}f', *(min(max(v, -3.4e38), 3.4e38) for v in vals))


def _str8(text, n):
    b = text.encode('ascii').ljust(2 * n, b'\0')
    return [b[i] | b[i + 1] << 8 for i in range(0, 2 * n, 2)]


ENCODE = dict(
    u16=lambda v: [_int(v, 0, 0xFFFF)], i16=lambda v: [_int(v, -0x8000, 0x7FFF) & 0xFFFF],
    bool=lambda v: [0xFFFF if v else 0],
    u32=lambda v: _words('>I', _int(v, 0, 0xFFFFFFFF)),
    i32=lambda v: _words('>i', _int(v, -2 ** 31, 2 ** 31 - 1)),
    f32=lambda v: _f32(v), ts=lambda v: _words('>q', int(v)),
    stat=lambda v: _f32(*v),                              # min, max, avg, std
    s32=lambda v: _str8(v, 16), s8=lambda v: _str8(v, 8),
    s16=lambda v: [ord(c) for c in v.ljust(8, '\0')])


def decode(kind, ws):
    raw = b''.join(w.to_bytes(2, 'big') for w in ws)
    fmt = dict(u16='>H', i16='>h', bool='>H', u32='>I', i32='>i', f32='>f', ts='>q')[kind]
    value = struct.unpack(fmt, raw)[0]
    return value != 0 if kind == 'bool' else value


def crc16(data):
    """CRC-16/MODBUS: init 0xFFFF, reflected polynomial 0xA001; sent low byte first."""
    crc = 0xFFFF
    for byte in data:
        crc ^= byte
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return crc


def layout(text, kinds=None):
    """Parses lines 'ADDRESS KIND NAME[=VALUE] ...' (ADDRESS hex with 0x, or decimal) into
    (address, name, kind, value) tuples for consecutive registers; a value is a Python literal
    and defaults to 0 (or ''). Indented lines continue the names of the line above. A '#' in a
    name stands for the nine photodiodes 1_1, 1_2 .. 3_3."""
    out, addr, kind = [], 0, None
    for line in filter(str.strip, text.splitlines()):
        parts = line.split()
        if not line[0].isspace():
            addr, kind, parts = int(parts[0], 0), (kinds or {}).get(parts[1], parts[1]), parts[2:]
        for part in parts:
            name, _, value = part.partition('=')
            for n in [name.replace('#', d) for d in DIODES] if '#' in name else [name]:
                out.append((addr, n, kind, ast.literal_eval(value) if value else DEFAULT.get(kind, 0)))
                addr += SIZE[kind]
    return out


# ---------------------------------------------------------------- register images
# Layouts follow the program's register tables; values are the contents at power-on.
HUKS_COMMON = """
0x0000 u16 device_address serial_baud_rate=192 serial_baud_parity=2 serial_baud_stop_bits=1
0x0080 s32 product_model product_type serial_number firmware_version product_version='A'
0x01A0 s32 customer_serial_number
0x0580 u16 heater_state heater_duty_cycle=50
0x0582 i16 heater_current heater_current_lower_limit=100 heater_current_upper_limit=300
0x0585 bool heater_under_current heater_over_current
0x0680 f32 internal_relative_humidity internal_humidity_temperature
0x0684 u16 internal_high_humidity_threshold=60
0x0685 bool internal_high_humidity_indicator
0x06E0 stat internal_relative_humidity_stats
0x0880 u16 device_status_1
0x08A0 u32 uptime_counter
0x0900 u16 maintenance_mode soft_reboot
0x0902 u32 erase_persistent_storage
0x0904 bool persistent_storage_erased
0x1000 u16 alias_address original_address erase_aliases
"""
SR300_LAYOUT = HUKS_COMMON + """
0x0100 s32 psucom_pcb_serial_number='PSU-23-0117' mcusns_pcb_serial_number='SNS-23-0117'
  adcmcu_pcb_serial_number='ADC-23-0117'
0x0200 f32 temperature_compensated_irradiance instrument_temperature uncompensated_irradiance
0x0220 stat compensated_irradiance_stats internal_temperature_stats uncompensated_irradiance_stats
0x0270 i32 temperature_compensated_irradiance_int uncompensated_irradiance_int
0x0274 i16 instrument_temperature_int
0x0275 u16 scaling_factor_irradiance=100 scaling_factor_temperature=100
0x0280 i32 raw_adc_word
0x0282 i16 adc_channel
0x0285 f32 temperature_compensated_thermopile_voltage uncompensated_thermopile_voltage
0x0300 f32 irradiance_sensitivity=10.24e-6
0x0302 ts irradiance_calibration_date=20240315
0x0306 u16 irradiance_calibration_traceability=1
0x030A f32 thermopile_voltage_calibration_factor=1.0 irradiance_temperature_compensation_a=-1.5e-6
  irradiance_temperature_compensation_b=2.1e-4 irradiance_temperature_compensation_c=1.0
0x0320 bool store_irradiance_calibration
0x0321 u16 clear_calibration_history
0x0480 f32 thermopile_resistance=12900.0
0x0482 bool determine_thermopile_resistance
0x0483 f32 thermopile_shunt_resistor_value=1e5 thermopile_current_sensing_resistor_value=1e3
0x0487 bool determine_thermopile_resistance_at_startup=True
0x0500 u16 fan_state=1
0x0501 i16 fan_current fan_speed fan_current_lower_limit=20 fan_current_upper_limit=150
  fan_speed_lower_limit=1000
0x0506 bool fan_under_current fan_over_current
0x0600 f32 tilt rotation accelerometer_x_raw accelerometer_y_raw accelerometer_z_raw
  accelerometer_x_temperature_compensated accelerometer_y_temperature_compensated
  accelerometer_z_temperature_compensated accelerometer_x_gain_offset_temperature_compensated
  accelerometer_y_gain_offset_temperature_compensated accelerometer_z_gain_offset_temperature_compensated
  accelerometer_x_compensated accelerometer_y_compensated accelerometer_z_compensated
  accelerometer_temperature_coefficient_x accelerometer_temperature_coefficient_y
  accelerometer_temperature_coefficient_z accelerometer_reference_temperature=25.0
  accelerometer_offset_x accelerometer_offset_y accelerometer_offset_z
  accelerometer_gain_x=1.0 accelerometer_gain_y=1.0 accelerometer_gain_z=1.0
  accelerometer_matrix_xx=1.0 accelerometer_matrix_xy accelerometer_matrix_xz accelerometer_matrix_yx
  accelerometer_matrix_yy=1.0 accelerometer_matrix_yz accelerometer_matrix_zx accelerometer_matrix_zy
  accelerometer_matrix_zz=1.0 accelerometer_temperature tilt_reference rotation_reference=12.0
  tilt_reference_range=5.0 rotation_reference_range=10.0
0x064C bool tilt_indicator rotation_indicator
0x0660 stat tilt_stats rotation_stats
0x0700 f32 internal_pressure internal_pressure_temperature
0x0710 f32 leak_detection leak_detection_reference=3.43 leak_detection_reference_range=0.05
0x0716 u16 leak_indication=2
0x0760 stat internal_pressure_stats
0x0780 u16 led_mode=2
0x0800 u16 rvh_mode=1
0x0881 u16 device_status_2
0x08A2 u32 mcusns_assert_counter adcmcu_assert_counter
""" + ''.join(f"""
{0x340 + 10 * (n - 1):#x} f32 irradiance_sensitivity_history_{n}
{0x342 + 10 * (n - 1):#x} ts irradiance_calibration_date_history_{n}
{0x346 + 10 * (n - 1):#x} u16 irradiance_calibration_traceability_history_{n}""" for n in range(1, 33))

SRD100_LAYOUT = HUKS_COMMON + """
0x0100 s32 psucom_pcb_serial_number='PSU-24-1002' mcudaq_pth_serial_number='DAQ-24-1002'
0x0200 f32 temperature_compensated_diffuse_irradiance instrument_temperature
0x0220 stat compensated_diffuse_irradiance_stats temperature_stats
0x0280 i32 raw_adc_word_#
0x02A0 f32 detector_output_voltage_# offset_voltage=1.2e-5
0x0300 f32 diffuse_irradiance_sensitivity_#
0x0312 ts diffuse_irradiance_calibration_date=20240610
0x0316 u16 diffuse_irradiance_traceability=1
0x031A f32 voltage_calibration_factor=1.0 diffuse_irradiance_temperature_compensation_a=-3e-4
  diffuse_irradiance_temperature_compensation_b=1.0
0x0320 bool store_diffuse_irradiance_calibration clear_diffuse_irradiance_calibration_history
0x0400 u16 active_detector_row_number active_detector_column_number
0x0420 f32 temperature_compensated_diffuse_irradiance_estimator_#
0x0440 f32 diffuse_irradiance_estimator_#
0x08A2 u32 mcudaq_pth_assert_counter
0x0980 f32 temperature
0x0982 i32 temperature_int
0x0984 u16 temperature_scaling_factor=100
0x0986 f32 pt1000_resistance pt1000_voltage
0x098A i32 raw_adc_word
0x098C f32 reference_voltage=2.5
0x0A00 f32 pt1000_temperature_coefficient=0.00385 circuit_amplification=10.0
  pt1000_nominal_resistance=1000.0 bridge_resistance=10000.0 reference_resistance=1000.0
""" + ''.join(f"""
{0x330 + 0x1A * (n - 1):#x} f32 diffuse_irradiance_sensitivity_#_history_{n}
{0x342 + 0x1A * (n - 1):#x} ts diffuse_irradiance_calibration_date_history_{n}
{0x346 + 0x1A * (n - 1):#x} u16 diffuse_irradiance_calibration_traceability_history_{n}"""
              for n in range(1, 9))

# 'str' is the sensor's STRING_ADC flavour: s8 (8-bit characters) or s16 (one per register).
ADC_LAYOUT = """
0 u16 modbus_address serial_settings=5
2 i32 temperature_compensated_signal uncompensated_signal
6 i16 sensor_temperature
7 u16 resistor_value=2480 scaling_factor_signal=100 scaling_factor_temperature=100
10 i32 raw_sensor_signal raw_sensor_offset raw_leak_signal raw_leak_offset raw_resistor_signal
  raw_resistor_offset
22 u32 raw_T_signal_ADC
24 u16 ADC_T_LSB_per_K=256
25 i32 leakage_current
27 i16 ADC_temperature
28 u16 working_mode=1 measurement_program=1 intensity_level irradiance_sign
32 str sensor_type
40 u16 serial_number
41 f32 sensor_sensitivity
43 u16 response_time=3 sensor_resistance=248 sensor_leak_resistance=5000
46 u32 sensor_calibration_date
48 str core_serial_number
56 u32 release_date
58 u16 release_employee=7 outer_dome_serial_number=4411 inner_dome_serial_number=4412
  firmware_revision hardware_revision
83 u32 angle_measurement_date
85 u16 angle_measurement_employee=7 temperature_response
87 f32 polynome_coefficient_A=-1.5e-6 polynome_coefficient_B=2.1e-4 polynome_coefficient_C=1.0
93 u32 temperature_measurement_date
95 u16 temperature_measurement_employee=7
96 i16 lower_limit_4_20_mA_output=0 upper_limit_4_20_mA_output=1600
98 u16 humidity
99 i16 humidity_temperature
100 u16 error_counter_humidity_sensor error_counter_DAC config_supports_flags
103 i16 accelerometer_offset_X accelerometer_offset_Y accelerometer_offset_Z pressure_offset
107 f32 poly_coeff_A_1_V_out poly_coeff_B_1_V_out poly_coeff_C_1_V_out poly_coeff_D_1_V_out
  poly_coeff_A_4_to_20_mA_offset poly_coeff_B_4_to_20_mA_offset poly_coeff_C_4_to_20_mA_offset
  poly_coeff_D_4_to_20_mA_offset poly_coeff_A_4_to_20_mA_gain poly_coeff_B_4_to_20_mA_gain
  poly_coeff_C_4_to_20_mA_gain poly_coeff_D_4_to_20_mA_gain
131 i16 accelerometer_X accelerometer_Y accelerometer_Z accelerometer_X_average
  accelerometer_Y_average accelerometer_Z_average
137 u16 pressure pressure_average
139 i16 pressure_sensor_temperature pressure_sensor_temperature_average
141 u16 override_PWM_1V_out override_4_to_20_mA override_PWM_4_to_20_mA
144 i32 D1 D2 D3 K1 K2 V_0_mA V_24_mA raw_DAC_feedback_signal raw_PWM_4_to_20_mA_feedback_signal
  raw_VDDIO_signal
164 f32 accelerometer_offset_X_poly_coeff_A accelerometer_offset_X_poly_coeff_B
  accelerometer_offset_X_poly_coeff_C accelerometer_offset_X_poly_coeff_D
  accelerometer_offset_Y_poly_coeff_A accelerometer_offset_Y_poly_coeff_B
  accelerometer_offset_Y_poly_coeff_C accelerometer_offset_Y_poly_coeff_D
  accelerometer_offset_Z_poly_coeff_A accelerometer_offset_Z_poly_coeff_B
  accelerometer_offset_Z_poly_coeff_C accelerometer_offset_Z_poly_coeff_D
  accelerometer_gain_X=1.0 accelerometer_gain_Y=1.0 accelerometer_gain_Z=1.0
194 u16 tilt_Z tilt_Z_average fan_speed_RPM fan_speed_lower_RPM_limit=1000 heater_current_in_mA
  fan_current_in_mA heater_current_lower_limit=50 heater_current_upper_limit=250
  fan_current_lower_limit=20 fan_current_upper_limit=150 error_flags uptime
206 i16 compensated_accelerometer_X compensated_accelerometer_Y compensated_accelerometer_Z
  compensated_accelerometer_X_avg compensated_accelerometer_Y_avg compensated_accelerometer_Z_avg
212 f32 accelerometer_compensation_Wxx=1.0 accelerometer_compensation_Wxy
  accelerometer_compensation_Wxz accelerometer_compensation_Wyx accelerometer_compensation_Wyy=1.0
  accelerometer_compensation_Wyz accelerometer_compensation_Wzx accelerometer_compensation_Wzy
  accelerometer_compensation_Wzz=1.0
272 str ADC_PCB_serial_number
280 u16 patch_level=2
""" + ''.join(f"""
{63 + 4 * (n - 1)} f32 sensor_sensitivity_history_{n}
{65 + 4 * (n - 1)} u32 sensor_calibration_date_history_{n}""" for n in range(1, 6))

# What differs between sensors of one layout: identity, calibration and history.
DIODE_SENS = [5.02e-6, 4.97e-6, 5.10e-6, 4.88e-6, 5.05e-6, 4.93e-6, 5.15e-6, 4.99e-6, 5.07e-6]
SR300_VALUES = dict(device_address=1, original_address=1, product_model='SR300-D1',
    product_type='Pyranometer', serial_number='30117', firmware_version='1.3.0',
    irradiance_sensitivity_history_1=10.24e-6, irradiance_calibration_date_history_1=20240315,
    irradiance_sensitivity_history_2=10.31e-6, irradiance_calibration_date_history_2=20220310,
    irradiance_sensitivity_history_3=10.37e-6, irradiance_calibration_date_history_3=20200227,
    **{f'irradiance_calibration_traceability_history_{n}': 1 for n in (1, 2, 3)})
SRD100_VALUES = dict(device_address=4, original_address=4, product_model='SRD100-D1',
    product_type='Diffuse pyranometer', serial_number='41002', firmware_version='1.1.2',
    diffuse_irradiance_calibration_date_history_1=20240610,
    diffuse_irradiance_calibration_traceability_history_1=1,
    **{f'diffuse_irradiance_sensitivity_{d}': s for d, s in zip(DIODES, DIODE_SENS)},
    **{f'diffuse_irradiance_sensitivity_{d}_history_1': s for d, s in zip(DIODES, DIODE_SENS)})
SR30_VALUES = dict(modbus_address=2, sensor_type='SR30-D1', serial_number=23117,
    sensor_sensitivity=10.52, sensor_calibration_date=20240115, core_serial_number='C23117',
    release_date=20240120, angle_measurement_date=20240118, temperature_measurement_date=20240119,
    firmware_revision=0x3005, hardware_revision=3, ADC_PCB_serial_number='P23117',
    config_supports_flags=0x010F,   # humidity, temperature, accelerometer, pressure; fan on at power-on
    sensor_sensitivity_history_1=10.60, sensor_calibration_date_history_1=20220112,   # earlier ones only
    sensor_sensitivity_history_2=10.67, sensor_calibration_date_history_2=20200114)
SR20_VALUES = dict(modbus_address=3, sensor_type='SR20-D2', serial_number=20311,
    sensor_sensitivity=15.10, sensor_calibration_date=20230905, core_serial_number='C20311',
    release_date=20230910, firmware_revision=0x1012, hardware_revision=1, ADC_PCB_serial_number='P20311',
    config_supports_flags=0x0020,   # 4-20 mA output
    sensor_sensitivity_history_1=15.22, sensor_calibration_date_history_1=20210901,
    sensor_sensitivity_history_2=15.31, sensor_calibration_date_history_2=20190903)

REBOOT_CODE, MAINTENANCE_ACTIVE, PASSWORD = 0x587F, 0x1C5D, 'Evnelia'
# (baud, parity, stop bits) of ADC settings id n at [n - 1] (ModbusHwInterface.SerialSettingsConverter);
# parity 0 none, 1 odd, 2 even, as in the Huks register serial_baud_parity.
ADC_SERIAL = [(b, p, s) for s in (1, 2) for b in (9600, 19200, 38400, 115200, 1200, 2400) for p in (0, 2, 1)]
SPEEDS = {getattr(termios, f'B{b}'): b for b in (1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200)}


class ModbusError(Exception):
    pass


def noise(sd):
    return random.gauss(0.0, sd)


def sky(t):
    """Global and diffuse irradiance (W/m2) and air temperature (degC), slowly drifting."""
    return (800 + 25 * math.sin(t / 95) + noise(1.5), 110 + 6 * math.sin(t / 70) + noise(0.5),
            20 + 1.5 * math.sin(t / 290) + noise(0.05))


def bitword(*bits):
    """A status word from (bit number, condition) pairs."""
    return sum(bool(on) << bit for bit, on in bits)


def gravity(tilt_degrees):
    """Accelerometer counts (16384 = 1 g) for a sensor tilted about its y axis."""
    a = math.radians(tilt_degrees)
    return 16384 * math.sin(a), 0.0, 16384 * math.cos(a)


# ---------------------------------------------------------------- sensors
class Sensor:
    coils = {}

    def __init__(self, model, table, values):
        self.model, self.regs, self.fields = model, {}, {}
        for addr, name, kind, value in table:
            self.fields[name] = (addr, kind)
            self.set(**{name: values.get(name, value)})
        self.addr, self.settings = self.address_register(), self.serial_settings()
        self.booted, self.silent_until = time.time(), 0.0

    def set(self, **values):
        for name, value in values.items():
            addr, kind = self.fields[name]
            self.regs.update(zip(range(addr, addr + SIZE[kind]), ENCODE[kind](value)))

    def get(self, name):
        addr, kind = self.fields[name]
        return decode(kind, [self.regs[addr + i] for i in range(SIZE[kind])])

    def written(self, name, addrs):
        """The value of a register that the last write touched, else None."""
        addr, kind = self.fields.get(name, (-1, 'u16'))
        return self.get(name) if any(addr <= a < addr + SIZE[kind] for a in addrs) else None

    def copy(self, src, dst, n):
        self.regs.update((dst + i, self.regs[src + i]) for i in range(n))

    def read(self, start, qty):
        if any(a not in self.regs for a in range(start, start + qty)):
            raise ModbusError(2)
        self.tick(time.time())
        return [self.regs[a] for a in range(start, start + qty)]

    def write(self, start, words):
        """Stores the words; returns True when the write asks for a restart."""
        if any(a not in self.regs for a in range(start, start + len(words))):
            raise ModbusError(2)
        self.regs.update(zip(range(start, start + len(words)), words))
        return self.after_write(set(range(start, start + len(words))))

    def restart(self, boot_time):
        # A written device address and serial settings take effect here; the sensor answers only
        # when the port runs at the settings applied here (see serve).
        new, settings = self.address_register(), self.serial_settings()
        log(f'{self.model}: restart' + (f', now at address {new}' if new != self.addr else '')
            + (f', serial settings now {settings}' if settings != self.settings else ''))
        if 1 <= new <= 247:
            self.addr = new
        self.settings, self.booted, self.silent_until = settings, time.time(), time.time() + boot_time


class Huks(Sensor):
    """Shared by SR300-D1 and SRD100-D1. history = (first slot, slot stride, slots); a slot has
    the layout of the current calibration record at 0x0300 (record registers long)."""

    def __init__(self, model, table, values):
        self.events = set()                  # calibration stored / history cleared since boot
        super().__init__(model, table, values)

    def address_register(self):
        return self.get('device_address')

    def serial_settings(self):             # baud rate (register holds baud / 100), parity, stop bits
        return (self.get('serial_baud_rate') * 100, self.get('serial_baud_parity'),
                self.get('serial_baud_stop_bits'))

    def after_write(self, addrs):
        first, stride, count = self.history
        if self.written(self.store, addrs):  # shift the history; the current calibration goes to slot 1
            for n in range(count - 1, 0, -1):
                self.copy(first + stride * (n - 1), first + stride * n, self.record)
            self.copy(0x0300, first, self.record)
            self.set(**{self.store: False})
            self.events.add('stored')
            log(f'{self.model}: calibration stored in history slot 1')
        if self.written(self.clear, addrs):
            self.regs.update((a, 0) for a in range(first, first + stride * count) if a in self.regs)
            self.set(**{self.clear: 0})
            self.events.add('cleared')
            log(f'{self.model}: calibration history cleared')
        if self.written('determine_thermopile_resistance', addrs):
            self.set(thermopile_resistance=12900 * (1 + 0.0015 * (sky(time.time())[2] - 20)) + noise(3),
                     determine_thermopile_resistance=False)
        reboot = self.written('soft_reboot', addrs) == REBOOT_CODE
        self.set(soft_reboot=0)
        return reboot

    def restart(self, boot_time):
        super().restart(boot_time)
        self.events.clear()
        self.set(maintenance_mode=0)

    def tick_common(self, t, temp):
        g = self.get
        rh, heater_on = 8.5 + noise(0.1), g('heater_state') in (1, 2)    # 1 on, 2 starting
        current = 185 + noise(2) if heater_on else 0
        self.set(uptime_counter=t - self.booted, internal_relative_humidity=rh,
                 internal_humidity_temperature=temp + 2.1,
                 internal_relative_humidity_stats=(rh - .3, rh + .3, rh, .1),
                 internal_high_humidity_indicator=rh > g('internal_high_humidity_threshold'),
                 heater_current=current,
                 heater_under_current=heater_on and current < g('heater_current_lower_limit'),
                 heater_over_current=heater_on and current > g('heater_current_upper_limit'))
        return g('maintenance_mode') == MAINTENANCE_ACTIVE, rh > g('internal_high_humidity_threshold')


class SR300(Huks):
    history, record = (0x340, 10, 32), 7
    store, clear = 'store_irradiance_calibration', 'clear_calibration_history'

    def __init__(self):
        super().__init__('SR300-D1', layout(SR300_LAYOUT), SR300_VALUES)
        self.true_sens = self.get('irradiance_sensitivity')

    def tick(self, t):
        glob, _, temp = sky(t)
        maintenance, rh_high = self.tick_common(t, temp)
        g, dt = self.get, temp - 20
        comp = sum(g(f'irradiance_temperature_compensation_{x}') * dt ** p
                   for x, p in zip('abc', (2, 1, 0))) or 1
        v = glob * self.true_sens                    # the thermopile's true response, V
        sens = g('irradiance_sensitivity') or 1e-9   # as calibrated (written) by the program
        e, e_raw, fs = v / sens, v / comp / sens, g('scaling_factor_irradiance')
        self.set(temperature_compensated_thermopile_voltage=v, uncompensated_thermopile_voltage=v / comp,
                 temperature_compensated_irradiance=e, uncompensated_irradiance=e_raw,
                 temperature_compensated_irradiance_int=e * fs, uncompensated_irradiance_int=e_raw * fs,
                 instrument_temperature=temp,
                 instrument_temperature_int=temp * g('scaling_factor_temperature'),
                 raw_adc_word=v / comp / 2.5 * 2 ** 23, compensated_irradiance_stats=(e - 4, e + 4, e, 1.6),
                 uncompensated_irradiance_stats=(e_raw - 4, e_raw + 4, e_raw, 1.7),
                 internal_temperature_stats=(temp - .2, temp + .2, temp, .05))
        fan_on = g('fan_state') in (1, 2)
        fan_mA = 62 + noise(1) if fan_on else 0
        self.set(fan_current=fan_mA, fan_speed=3150 + noise(20) if fan_on else 0,
                 fan_under_current=fan_on and fan_mA < g('fan_current_lower_limit'),
                 fan_over_current=fan_on and fan_mA > g('fan_current_upper_limit'))
        tilt, rot, ratio = 0.8 + noise(.01), 12.3 + noise(.05), 3.435 + noise(.0005)
        p = ratio * (temp + 1.8 + 273.15)    # sealed: pressure / temperature (hPa/K) stays put
        for axis, counts in zip('xyz', gravity(tilt)):
            for stage in ('raw', 'temperature_compensated', 'gain_offset_temperature_compensated',
                          'compensated'):
                self.set(**{f'accelerometer_{axis}_{stage}': counts + noise(2)})
        tilt_out = abs(tilt - g('tilt_reference')) > g('tilt_reference_range')
        rot_out = abs(rot - g('rotation_reference')) > g('rotation_reference_range')
        leak = abs(ratio - g('leak_detection_reference')) > g('leak_detection_reference_range')
        self.set(tilt=tilt, rotation=rot, tilt_indicator=tilt_out, rotation_indicator=rot_out,
                 tilt_stats=(tilt - .02, tilt + .02, tilt, .01),
                 rotation_stats=(rot - .1, rot + .1, rot, .05), accelerometer_temperature=temp + 1,
                 internal_pressure=p, internal_pressure_temperature=temp + 1.8,
                 internal_pressure_stats=(p - .2, p + .2, p, .05),
                 leak_detection=ratio,
                 leak_indication=1 if leak else 2,   # 1 leak detected, 2 no leak
                 device_status_1=bitword((0, g('fan_under_current')), (1, g('fan_over_current')),
                                         (4, g('heater_under_current')), (5, g('heater_over_current')),
                                         (6, leak), (7, maintenance), (12, tilt_out), (13, rot_out)),
                 device_status_2=bitword((0, True), (2, 'stored' in self.events),
                                         (3, 'cleared' in self.events), (9, rh_high)))

class SRD100(Huks):
    history, record = (0x330, 0x1A, 8), 0x17
    store, clear = 'store_diffuse_irradiance_calibration', 'clear_diffuse_irradiance_calibration_history'

    def __init__(self):
        super().__init__('SRD100-D1', layout(SRD100_LAYOUT), SRD100_VALUES)

    def tick(self, t):
        _, diff, temp = sky(t)
        maintenance, rh_high = self.tick_common(t, temp)
        g = self.get
        comp = (g('diffuse_irradiance_temperature_compensation_a') * (temp - 20)
                + g('diffuse_irradiance_temperature_compensation_b')) or 1
        est = []
        for i, d in enumerate(DIODES):       # each diode sees the sky; three of them also see the sun
            # each diode sees its own share of the sky, so noise does not swap the most shaded one
            v = (diff * (1 + 0.02 * i) + 400 * (i % 4 == 0) + noise(0.3)) * DIODE_SENS[i]
            est.append(v / (g(f'diffuse_irradiance_sensitivity_{d}') or 1e-9))
            self.set(**{f'raw_adc_word_{d}': v / 2.5 * 2 ** 23, f'detector_output_voltage_{d}': v,
                        f'diffuse_irradiance_estimator_{d}': est[-1] / comp,
                        f'temperature_compensated_diffuse_irradiance_estimator_{d}': est[-1]})
        k = est.index(min(est))              # the most shaded diode gives the diffuse irradiance
        r = g('pt1000_nominal_resistance') * (1 + g('pt1000_temperature_coefficient') * temp)
        u = 2.5 * r / (r + g('bridge_resistance'))
        self.set(active_detector_row_number=k // 3 + 1, active_detector_column_number=k % 3 + 1,
                 temperature_compensated_diffuse_irradiance=est[k],
                 compensated_diffuse_irradiance_stats=(est[k] - 2, est[k] + 2, est[k], .8),
                 instrument_temperature=temp, temperature=temp,
                 temperature_int=temp * g('temperature_scaling_factor'),
                 temperature_stats=(temp - .2, temp + .2, temp, .05), pt1000_resistance=r, pt1000_voltage=u,
                 raw_adc_word=u / 2.5 * 2 ** 23,
                 device_status_1=bitword((0, g('heater_under_current')), (1, g('heater_over_current')),
                                         (2, maintenance), (4, 'stored' in self.events),
                                         (5, 'cleared' in self.events), (8, rh_high)))


class Adc(Sensor):
    coils = {0: 'restart_sensor', 1: 'heater_status', 2: 'self_check_thermopile', 3: 'fan_status'}

    def __init__(self, model, values, string_kind, features):
        self.features, self.coil = features, dict.fromkeys(self.coils, False)
        super().__init__(model, layout(ADC_LAYOUT, {'str': string_kind}), values)
        self.true_sens = values['sensor_sensitivity']
        self.power_on()

    def address_register(self):
        return self.get('modbus_address')

    def serial_settings(self):               # from an id of ModbusHwInterface.SerialSettingsConverter
        n = self.get('serial_settings')
        return ADC_SERIAL[n - 1] if 1 <= n <= len(ADC_SERIAL) else None

    def power_on(self):
        flags = self.get('config_supports_flags')   # bits 7/8: heater/fan on at power-on
        self.coil[1], self.coil[3] = bool(flags >> 7 & 1), bool(flags >> 8 & 1)
        self.mode, self.typed = 1, ''               # working mode 1: restricted
        self.set(working_mode=1)

    def restart(self, boot_time):
        super().restart(boot_time)
        self.power_on()

    def after_write(self, addrs):
        w = self.written('working_mode', addrs)     # the password comes one character per write
        if w is not None:
            ch = chr(w) if w < 128 else '?'
            if ch.isdigit() and self.typed == PASSWORD:
                self.mode = int(ch)
                log(f'{self.model}: working mode {ch}', True)
            typed = self.typed + ch
            self.typed = typed if PASSWORD.startswith(typed) else ch if PASSWORD.startswith(ch) else ''
            self.set(working_mode=self.mode)

    def write_coil(self, coil, on):
        """Returns True when the write asks for a restart."""
        if coil not in self.coils:
            raise ModbusError(2)
        if coil == 2 and on:                        # thermopile self check: measure the resistance
            r = 248 * (1 + 0.0015 * (sky(time.time())[2] - 20)) + noise(0.2)
            self.set(resistor_value=r * 10, sensor_resistance=r)
        self.coil[coil] = on and coil in (1, 3)
        return coil == 0 and on

    def tick(self, t):
        glob, _, temp = sky(t)
        g, has, dt = self.get, self.features.__contains__, temp - 20
        comp = (g('polynome_coefficient_A') * dt * dt + g('polynome_coefficient_B') * dt
                + g('polynome_coefficient_C')) or 1
        v = glob * self.true_sens                   # thermopile voltage, uV
        e = v / (g('sensor_sensitivity') or 1e-3)   # sensitivity as calibrated (written) by the program
        heater, fan = self.coil[1] and has('heater'), self.coil[3] and has('fan')
        heater_mA, fan_mA = 140 + noise(2) if heater else 0, 85 + noise(1) if fan else 0
        self.set(temperature_compensated_signal=e * g('scaling_factor_signal'),
                 uncompensated_signal=e / comp * g('scaling_factor_signal'),
                 sensor_temperature=temp * g('scaling_factor_temperature'), raw_sensor_signal=v / comp * 8,
                 raw_T_signal_ADC=2 ** 23 + temp * g('ADC_T_LSB_per_K'), ADC_temperature=(temp + 1.5) * 100,
                 uptime=(t - self.booted) // 60,     # minutes (the unit is a guess)
                 heater_current_in_mA=heater_mA, fan_current_in_mA=fan_mA,
                 fan_speed_RPM=3100 + noise(20) if fan else 0,
                 error_flags=bitword(           # bit 0 heater error, bit 1 fan error
                     (0, heater and not g('heater_current_lower_limit') <= heater_mA
                         <= g('heater_current_upper_limit')),
                     (1, fan and not g('fan_current_lower_limit') <= fan_mA <= g('fan_current_upper_limit'))))
        lo, hi = g('lower_limit_4_20_mA_output'), g('upper_limit_4_20_mA_output')
        if has('analog') and hi > lo:               # 4-20 mA output between the limits, uA
            self.set(raw_DAC_feedback_signal=1000 * (4 + 16 * min(max((e - lo) / (hi - lo), 0), 1)))
        if has('humidity'):
            self.set(humidity=(9.1 + noise(0.1)) * 100, humidity_temperature=(temp + 2) * 100)
        if has('pressure'):
            self.set(pressure=(1013.2 + noise(0.05)) * 32, pressure_average=1013.2 * 32,
                     pressure_sensor_temperature=(temp + 1.8) * 100)
        if has('tilt'):
            tilt = 0.6 + noise(0.01)
            self.set(tilt_Z=tilt * 100, tilt_Z_average=60)
            for axis, counts in zip('XYZ', gravity(tilt)):
                self.set(**{f'accelerometer_{axis}': counts + noise(2),
                            f'accelerometer_{axis}_average': counts,
                            f'compensated_accelerometer_{axis}': counts + noise(2),
                            f'compensated_accelerometer_{axis}_avg': counts})


def build_sensors():
    return [SR300(), Adc('SR30-D1', SR30_VALUES, 's8', {'heater', 'fan', 'tilt', 'pressure', 'humidity'}),
            Adc('SR20-D2', SR20_VALUES, 's16', {'analog'}), SRD100()]


# ---------------------------------------------------------------- Modbus RTU
def answer(sensor, fc, data, boot_time):
    """Returns the reply PDU (function code onwards) for one request to this sensor."""
    try:
        if len(data) < 4:
            raise ModbusError(3)
        start, qty = struct.unpack('>HH', data[:4])
        if fc in (3, 4):
            if not 1 <= qty <= 125:
                raise ModbusError(3)
            return bytes([fc, 2 * qty]) + b''.join(w.to_bytes(2, 'big') for w in sensor.read(start, qty))
        if fc in (6, 16):
            if fc == 16 and (not 1 <= qty <= 123 or len(data) != 5 + 2 * qty or data[4] != 2 * qty):
                raise ModbusError(3)
            words = [qty] if fc == 6 else list(struct.unpack(f'>{qty}H', data[5:]))
            if sensor.write(start, words):
                sensor.restart(boot_time)
            return bytes([fc]) + data[:4]
        if fc == 1 and sensor.coils:
            if not 1 <= qty <= 2000 or any(c not in sensor.coils for c in range(start, start + qty)):
                raise ModbusError(2 if 1 <= qty <= 2000 else 3)
            bits = sum(sensor.coil[c] << i for i, c in enumerate(range(start, start + qty)))
            n = (qty + 7) // 8
            return bytes([fc, n]) + bits.to_bytes(n, 'little')
        if fc == 5 and sensor.coils:
            if qty not in (0, 0xFF00):
                raise ModbusError(3)
            if sensor.write_coil(start, qty == 0xFF00):
                sensor.restart(boot_time)
            return bytes([fc]) + data[:4]
        raise ModbusError(1)
    except ModbusError as e:
        return bytes([fc | 0x80, e.args[0]])
    except Exception as e:                   # e.g. odd values written by the program: device failure
        log(f'{sensor.model}: {e!r}')
        return bytes([fc | 0x80, 4])


def frame_length(buf):
    """Length of the request at the start of buf by its function code, or None if unknown yet."""
    if len(buf) >= 2 and buf[1] in (1, 2, 3, 4, 5, 6, 8):
        return 8
    if len(buf) >= 7 and buf[1] in (15, 16):
        return 9 + buf[6]
    return None


def keep_ignbrk(fd):
    # jSerialComm cannot reopen a pty with parity E/O when its settings change nothing (EINVAL);
    # setting IGNBRK on the slave end makes its next tcsetattr always change something.
    try:
        attrs = termios.tcgetattr(fd)
        if not attrs[0] & termios.IGNBRK:
            attrs[0] |= termios.IGNBRK
            termios.tcsetattr(fd, termios.TCSANOW, attrs)
    except termios.error:
        pass


def port_settings(fd):
    """(baud, parity, stop bits) the program opened the port with. A Linux pty clears PARENB, so
    parity on is read from INPCK too, which jSerialComm sets with it."""
    iflag, _, cflag, _, _, ospeed, _ = termios.tcgetattr(fd)
    parity = (1 if cflag & termios.PARODD else 2) if cflag & termios.PARENB or iflag & termios.INPCK else 0
    return SPEEDS.get(ospeed), parity, 2 if cflag & termios.CSTOPB else 1


VERBOSE = False


def log(msg, verbose_only=False):
    if VERBOSE or not verbose_only:
        print(f'[standin] {msg}', file=sys.stderr, flush=True)


def serve(master, slave, sensors, boot_time, gap=0.008, idle=0.15):
    buf = b''
    magic = b'\xff\xfe\xfd\xfc'             # auto-connect word, not a Modbus frame

    def handle(frame):
        if crc16(frame[:-2]) != int.from_bytes(frame[-2:], 'little'):
            log(f'dropped (bad CRC): {frame.hex(" ")}', True)
            return
        now, port = time.time(), port_settings(slave)   # on a wire, other settings garble the frame
        sensor = next((s for s in sensors if s.addr == frame[0] and now >= s.silent_until
                       and s.settings == port), None)
        if frame[0] == 0 or sensor is None:
            log(f'no reply at address {frame[0]} at {port}: {frame.hex(" ")}', True)
            return
        reply = bytes([frame[0]]) + answer(sensor, frame[1], frame[2:-2], boot_time)
        reply += crc16(reply).to_bytes(2, 'little')
        os.write(master, reply)
        log(f'{sensor.model} <- {frame.hex(" ")}  -> {reply.hex(" ")}', True)

    while True:
        ready, _, _ = select.select([master], [], [], gap if buf else idle)
        if not ready:                        # silence ends whatever is in the buffer
            if buf and buf != magic and len(buf) >= 4:
                handle(buf)
            elif buf:
                log(f'ignored: {buf.hex(" ")}', True)
            buf = b''
            keep_ignbrk(slave)
            continue
        buf += os.read(master, 1024)
        while True:
            if buf.startswith(magic):
                buf = buf[4:]
            n = frame_length(buf)
            if n is None or len(buf) < n or crc16(buf[:n - 2]) != int.from_bytes(buf[n - 2:n], 'little'):
                break                        # wait for more bytes, or for silence
            handle(buf[:n])
            buf = buf[n:]
            keep_ignbrk(slave)


def main():
    global VERBOSE
    ap = argparse.ArgumentParser(
        description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter,
        epilog='Prints "ready <path>" on stdout once the link exists; SIGTERM or SIGINT removes '
               'the link and stops.')
    ap.add_argument('--link', default='/dev/ttyEVN0',
                    help='name to link to the pty (default /dev/ttyEVN0, which needs root)')
    ap.add_argument('--boot-time', type=float, default=0.5,
                    help='seconds a sensor stays silent after a restart (default 0.5)')
    ap.add_argument('-v', '--verbose', action='store_true', help='log every frame on stderr')
    args = ap.parse_args()
    VERBOSE = args.verbose

    master, slave = pty.openpty()
    tty.setraw(slave)
    keep_ignbrk(slave)
    slave_name = os.ttyname(slave)
    os.chmod(slave_name, 0o666)
    if os.path.islink(args.link):
        os.unlink(args.link)
    elif os.path.exists(args.link):
        sys.exit(f'{args.link} exists and is not a link; not replacing it')
    os.symlink(slave_name, args.link)

    def stop(signum, _frame):
        raise SystemExit(0)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    try:
        print(f'ready {args.link}', flush=True)
        log(f'{args.link} -> {slave_name}')
        serve(master, slave, build_sensors(), args.boot_time)
    finally:
        if os.path.islink(args.link) and os.readlink(args.link) == slave_name:
            os.unlink(args.link)


if __name__ == '__main__':
    main()
