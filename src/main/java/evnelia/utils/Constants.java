/*
 * Collects the values shared across the application: version text, UI colours and icon names, unit
 * labels, and timing and buffer limits for port search, polling, live charting and data logging.
 * It also holds log-line prefixes and the default verbose flags. Every member is static. Most are
 * final, but the two delays and the default working mode are mutable statics, so any assignment to
 * them changes the value for every reader.
 */
package evnelia.utils;

import java.awt.Color;

/**
 * This class contains several constants (names) that are used throughout the application. They
 * were collected and placed into this single class for ease of maintenance and consistent usage.
 */
public class Constants {

    public static final String APP_NAME = "Examplecorp Device Manager";

    public static final String BASE_VERSION = "v2424";

    // to be used while in development
    public static final String DEV_SUBVERSION = "dev3";
    // to be used while in testing
    public static final String TEST_SUBVERSION = "test2";
    public static final boolean IS_DEV_VERSION = false;
    public static final boolean IS_TEST_VERSION = false;

    /**
     * Built from BASE_VERSION alone; the subversion strings and the IS_ flags are not part of this
     * expression, so changing them leaves VERSION as it is.
     */
    public static final String VERSION = BASE_VERSION;

    public static final String BETA_VERSION_STRING = "beta version ";
    public static final String VERSION_STRING = "Version ";
    public static final String READ_ERROR = "Error in reading value";
    public static final String COPYRIGHT_STATEMENT_STRING = "Copyright \u00a9 2024 Examplecorp Ltd. All rights reserved.";

    /**
     * Returns the version, preceded by the given prefix.
     */
    public static String versionToString(String prefix) {
        // Joins the two strings with no separator, so the prefix must supply its own trailing
        // space, as VERSION_STRING and BETA_VERSION_STRING do.
        return prefix + VERSION;
    }

    /*
     * Delay when reading out the heater and fan values.
     */
    public static long DELAY_HEATER_FAN_READOUT = 1100;

    /**
     * Delay used in maintenance mode.
     */
    public static long MAINTENANCE_MODE_DELAY_MS = 100;

    /*
     * Default working mode.
     */
    public static int DEFAULT_WORKING_MODE = 1;
    /**
     * Slot 0 holds null, so code that indexes or loops over this array must handle a null entry.
     */
    public static final String[] POWERUSER_PASSWORDS = new String[]{
        null,
        "<POWERUSER_PASSWORD_1>",
        "<POWERUSER_PASSWORD_2>"
    };
    public static final String POWER_MODE_KEY = "Evnelia";
    public static final Color DEFAULT_BG_COLOR = new Color(242, 242, 242);
    public static final Color NOT_EDITABLE_BG_COLOR = new Color(249, 249, 249);
    public static final Color CHECKED_BG_COLOR = new Color(213, 228, 240);
    public static final Color HOVER_BG_COLOR = new Color(180, 215, 240);
    /**
     * The LOST_ colours match DEFAULT, CHECKED and HOVER one for one with a red tint, so each of
     * the three row states has a normal and a lost variant.
     */
    public static final Color LOST_DEFAULT_BG_COLOR = new Color(255, 229, 229);
    public static final Color LOST_CHECKED_BG_COLOR = new Color(240, 213, 213);
    public static final Color LOST_HOVER_BG_COLOR = new Color(240, 180, 180);
    public static final Color DEFAULT_BLUE = new Color(0, 96, 191);

    public static final String GREEN_ON_ICON_NAME = "green-on-circle.png";
    public static final String RED_OFF_ICON_NAME = "red-off-circle.png";
    public static final String GRAY_ERROR_ICON_NAME = "gray-error-circle.png";
    public static final String NO_ICON_NAME = "";

    public static final Color GREY = new Color(187, 187, 187);

    /**
     * Same RGB as DEFAULT_BLUE but a separate Color object, so equals() matches the two while ==
     * does not.
     */
    public static final Color LIVE_COLOR = new Color(0, 96, 191);
    public static final Color STATIC_COLOR = new Color(0, 0, 0);
    public static final Color LOST_COLOR = new Color(255, 0, 0);
    public static final String ERROR_LABEL_TEXT = "ERR";
    /**
     * Has the same text as UNKNOWN_DATE, so the displayed text alone cannot tell the two cases
     * apart.
     */
    public static final String NO_SENSOR = "---";
    public static final String UNKNOWN = "Unknown";
    public static final String INVALID = "Invalid";
    public static final String UNAVAILABLE_REGISTER = "Unavailable";
    public static final String UNKNOWN_DATE = "---";
    public static final String NOT_A_NUMBER_STRING = "-";
    public static final String PASSWORD_PROTECTED = "PW-protected";
    public static final String DISABLED = "Disabled";

    //        Messages
    public static final String SENSOR_NOT_FOUND_MANUALLY_MESSAGE ="The sensor you were looking for was not found.\n"
        + "If certain communication settings are unknown, it is advised\n"
        + "to use the Scan for Sensor tab.";

    //    General settings
    public static final int SLEEP_AFTER_RESTART = 2000;
    public static final int SLEEP_RESISTANCE_CHECK = 2000; //update to resistance could take 2000 ms

    //    ports and SearchWorkers
    public static final int SEARCH_READ_TIMEOUT = 25; //ms
    /**
     * Search read timeouts rise 25, 50, 100 ms, from the default mode through slow-ADC to robust.
     */
    public static final int SEARCH_SLOW_ADC_READ_TIMEOUT = 50; //ms
    public static final int SEARCH_ROBUST_READ_TIMEOUT = 100; //ms
    public static final int AUTOUPDATE_VALUES_INTERVAL = 1000; //ms

    //    live graph
    public static final int LIVE_CHART_MIN_SAMPLE_TIME = 100; // ms
    /**
     * At the minimum sample time a full chart covers 100 samples × 100 ms = 10,000 ms, or ten
     * seconds of data.
     */
    public static final int LIVE_CHART_MAX_SAMPLES = 100;

    //    Data logging
    public static final int DATA_LOGGING_MIN_SAMPLE_TIME = 100; //ms
    public static final int DATA_LOGGING_MAX_SAMPLES = 100;
    /**
     * If one row is buffered per interval, the 300-row buffer holds 300 × 1000 ms, or five minutes
     * of logging.
     */
    public static final int DATA_LOGGING_INTERVAL = 1000; //ms

    /**
     * DataDump.getParsedValues splits on a literal comma, not on this constant, so a change here
     * must also be made there.
     */
    public static final String DELIMITER = ",";
    public static final int DATA_LOGGING_ROW_BUFFER_SIZE = 300;

    public static final int LIVE_CHART_MAX_SENSORS = 12;

//    COM port
    public static final int COMPORT_CONNECTION_TIMEOUT = 2000; //ms
    public static final int COMPORT_READ_TIMEOUT_DEFAULT_19200_BAUD = 75; //ms
    public static final int COMPORT_POLLING_INTERVAL = 4; //ms
    public static final int COMPORT_READ_BUFFER_SIZE = 128;

//    Sensor data points
    public static final String IRRADIANCE = "[W/m\u00b2]";
    public static final String IRRADIANCE_NO_BRACKET = "W/m\u00b2";
    public static final String SENSITIVITY = "[\u03bcV/(W/m\u00b2)]";
    public static final String TEMPERATURE = "[\u00b0C]";
    public static final String TEMPERATURE_NO_BRACKET = "\u00b0C";
    public static final String DEGREES = "[\u00b0]";
    public static final String CURRENT = "[mA]";
    public static final String HUMIDITY = "[%]";
    public static final String PRESSURE = "[mbar]";
    public static final String RPM = "[rpm]";

//    coefficients of a eq, b eq, c eq
    public static final String COEFF_A = "[1/\u00b0C\u00b2]";
    public static final String COEFF_B = "[1/\u00b0C]";
    public static final String COEFF_C = "[]";

//    others
    public static final String LIVE_CHART_DECIMAL_FORMAT = "0.00";



    // TIME EXPRESSED IN MILLISECONDS
    public static final int ONE_SECOND_MS     =                   1000;
    public static final int ONE_MINUTE_MS     =              60 * 1000;
    public static final int ONE_HOUR_MS       =         60 * 60 * 1000;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 fits in an int, but int overflow starts near 24.8 days, so
     * multiplying ONE_DAY_MS by 25 or more in int arithmetic wraps to a negative value.
     */
    public static final int ONE_DAY_MS        =    24 * 60 * 60 * 1000;


    public static final String LOG_THREAD_VERBOSE = "[DATA LOGGING] ";
    public static final String LIVE_CHART_VERBOSE = "[LIVE CHART] ";
    /**
     * Unlike the two prefixes above, this one has no trailing space, so text appended straight
     * after it, as in DataDump, follows the bracket with no gap.
     */
    public static final String REGISTER_OPERATIONS_VERBOSE = "[REGISTER OPERATIONS]";

    // The initial value of verbose logging debug lines
    public static final boolean LIVE_GRAPH_VERBOSE_DEFAULT = false;
    public static final boolean MODBUS_IO_VERBOSE_DEFAULT = false;
    public static final boolean SENSOR_OPERATIONS_VERBOSE_DEFAULT = false;
    public static final boolean LOGGING_VERBOSE_DEFAULT = false;


//    LINKS
    public static final String URL_MANUAL = "https://www.examplecorp.example/products/device-manager";

}
