package evnelia.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateAndTimeUtils {

    /**
     * Returns the current date in format yyyy-MM-dd
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe, and
        // this method is called from the logging thread.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * Returns a formatted string (for labels in the GUI)
     */
    public static String getCurrentDateFormatted() {
        return parseStringToReportString(getCurrentDate());
    }

    /**
     * Returns the current date and time in format dd-MM-yyyy HH:mm:ss.SSS
     */
    public static String getCurrentDateWithMilliSeconds() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * Parses a date given in the format yyyy-MM-dd to the format "dd MON, yyyy".
     * Returns "---" if the date can't be parsed.
     */
    public static String parseStringToReportString(String dateToParse) {
        // Expects exactly "yyyy-MM-dd"; the day is taken as the last two characters, for example
        // "2024-03-07" gives "07 MAR, 2024".
        if (dateToParse.length() == 10) {
            int length = 10;
            String day = dateToParse.substring(length - 2, length);
            String month = dateToParse.substring(5, 7);
            String year = dateToParse.substring(0, 4);

            String result = day + " ";

            switch (month) {
                case "01":
                    result += "JAN, ";
                    break;
                case "02":
                    result += "FEB, ";
                    break;
                case "03":
                    result += "MAR, ";
                    break;
                case "04":
                    result += "APR, ";
                    break;
                case "05":
                    result += "MAY, ";
                    break;
                case "06":
                    result += "JUN, ";
                    break;
                case "07":
                    result += "JUL, ";
                    break;
                case "08":
                    result += "AUG, ";
                    break;
                case "09":
                    result += "SEP, ";
                    break;
                case "10":
                    result += "OCT, ";
                    break;
                case "11":
                    result += "NOV, ";
                    break;
                case "12":
                    result += "DEC, ";
                    break;
                default:
                    // A month outside 01 to 12 gives "---" instead of a partial string.
                    return "---";
            }

            result += year;
            return result;

        } else {
            return "---";
        }
    }

    /**
     * Converts the date number from long to string.
     * This uses the "yyyy-MM-dd" format.
     */
    public static String dateStringFromLongHuksSensor(long dateNumber) {
        // Expects a yyyyMMdd number such as 20240307, which gives "2024-03-07"; numbers with fewer
        // than 8 digits give "Not set".
        String dateNumberStr = Long.toString(dateNumber);
        try {
            String year = dateNumberStr.substring(0, 4);
            String month = dateNumberStr.substring(4, 6);
            String day = dateNumberStr.substring(6, 8);
            return year + "-" + month + "-" + day;
        } catch (StringIndexOutOfBoundsException ex) {
            return "Not set";
        }
    }

    /**
     * Converts the date number from string to long.
     * This uses the "yyyy-MM-dd" format.
     */
    public static long dateNumberFromStringHuksSensor(String dateStr) {
        // "N/A" maps to 0, which dateStringFromLongHuksSensor turns back into "Not set".
        if (dateStr.equals("N/A")) {
            return 0;
        }

        String[] parts = dateStr.split("-");

        if (parts.length != 3) {
            throw new IllegalArgumentException("Illegal date string: " + dateStr);
        }
        long lY = Long.parseLong(parts[0]);
        long lM = Long.parseLong(parts[1]);
        long lD = Long.parseLong(parts[2]);
        // Inverse of dateStringFromLongHuksSensor: 2024, 3 and 7 give 20240307.
        long dateNumber = lD + 100L * lM + 10000L * lY;
        return dateNumber;
    }
}
