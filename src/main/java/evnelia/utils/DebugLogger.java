package evnelia.utils;

/**
 * Helper class for debugging in a simple way.
 * Enables logs categories to identify the type of message and be able to be filtered by name.
 */
public class DebugLogger {

    /**
     * Flag to enable or disable logs in production.
     * Value: "true": logs aren't shown.
     * Value: "false": logs are shown.
     */
    public static boolean productionVersion = false;

    /**
     * These are the logging categories.
     */
    public static String sr300 = "DEBUG_SR_300";
    public static String connectSensor = "DEBUG_CONNECT_SENSOR";
    public static String autoConnect = "DEBUG_AUTO_CONNECT";

    /**
     * Log a message.
     * @param message the String to log.
     */
    public static void log(String message) {
        log(message, null);
    }

    /**
     * Log a message and optionally a custom name.
     * This is useful for filtering logs in the console.
     * @param message the String to log
     * @param type the custom type of the string. Can be 
     *             <i>sr300, connectSensor, or autoConnect</i>
     */
    public static void log(String message, String type) {
        // Messages are printed only while productionVersion is false.
        if (!DebugLogger.productionVersion) {
            // The type, when given, is placed in front of the message so console output can be
            // filtered by category.
            System.out.println(type == null ? message : type + " " + message);
        }
    }
}
