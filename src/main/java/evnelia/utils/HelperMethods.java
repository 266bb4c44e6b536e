package evnelia.utils;

import evnelia.app.PasswordPanel;
import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.Data;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * A wrapper for helper methods that don't do anything but offer some
 * convenience methods that do easy stuff like showing a JOptionPane.
 */
public class HelperMethods {

    /**
     * Shows a popup window with an input message and sets a type of message that
     * will appear at the per-window level.
     *
     * @param message       The message to be shown in the popup window
     * @param typeOfMessage The type of the message
     */
    public static void showMessage(String message, int typeOfMessage) {
        // A null title is passed through to JOptionPane unchanged.
        showMessage(null, message, typeOfMessage);
    }

    /**
     * Shows a popup window with an input message, sets a title to the window
     * and sets a type of message that will appear at the per-window level
     *
     * @param title         The title of the window
     * @param message       The message to be shown
     * @param typeOfMessage The type of the message
     */
    public static void showMessage(String title, String message, int typeOfMessage) {
        // A null parent centres the dialog on the screen, and the call blocks until the user
        // closes it.
        JOptionPane.showMessageDialog(null, message, title, typeOfMessage);
    }

    /**
     * Shows a popup window only if the display parameter is true
     *
     * @param title         The title of the window
     * @param message       The message to be shown
     * @param typeOfMessage The type of the message
     * @param display       Whether to show the message as a dialog
     */
    public static void showMessage(String title, String message, int typeOfMessage, boolean display) {
        if (display) {
            JOptionPane.showMessageDialog(null, message, title, typeOfMessage);
        }
    }

    /**
     * Shows a popup window only if the display parameter is true
     *
     * @param message       The message to be shown
     * @param typeOfMessage The type of the message
     * @param display       Whether to show the message as a dialog
     */
    public static void showMessage(String message, int typeOfMessage, boolean display) {
        showMessage(null, message, typeOfMessage, display);
    }

    /**
     * Shows a popup window, with a scrollable list of given messages.
     *
     * @param title         The title of the window
     * @param list          The string that will be turned into a list of messages, separated by newline
     * @param typeOfMessage The type of message (used for the icon)
     */
    static void showMessageWithList(String title, String list, int typeOfMessage) {
        // The text area lives inside a fixed 500x200 scroll pane, so long lists scroll instead of
        // growing the dialog; word wrapping avoids horizontal scrolling.
        JTextArea textArea = new JTextArea(list);
        JScrollPane scrollPane = new JScrollPane(textArea);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        scrollPane.setPreferredSize(new Dimension(500, 200));

        JOptionPane.showMessageDialog(null, scrollPane, title, typeOfMessage);
    }

    /**
     * Prints a message to console if toPrint is true
     *
     * @param message The message to be shown
     * @param toPrint Whether to print the message
     */
    public static void print(String message, boolean toPrint) {
        if (toPrint) {
            System.out.println(message);
        }
    }

    public static void setIcon(JFrame frame) {
        try {
            // Any failure to load the icon, including a missing resource, is swallowed, and the
            // frame keeps its default icon.
            Image icon = new ImageIcon(frame.getClass().getResource("/evnelia/favicon.png")).getImage();
            frame.setIconImage(icon);
        } catch (Exception ignored) {

        }
    }

    /**
     * Gets the name of the sensor, as it appears in the header registers.
     *
     * @param sensor The sensor from which a name will be given
     * @return The sensor's name
     */
    public static String getSensorName(Sensor sensor) {
        String name = "";
        // An empty type string means the sensor did not report a type, so the name comes from
        // UnknownSensor instead.
        if (sensor.getType().equals("")) {
            return UnknownSensor.getUnknownSensorName(sensor);
        }
        name += sensor.getType();
        return name;
    }

    /**
     * Returns a full, unique name of the given sensor, along with its serial
     * number. This method also accepts a spacing string, which can be inserted
     * between the name and serial number.
     *
     * @param sensor that is to be evaluated
     * @param spacing to be placed between the name and serial number
     * @param postFix to be placed after the name and serial number
     * @param sensorNameInBold determines if the sensor name should be bold
     * @return the full name and serial number of the sensor
     */
    public static String getSensorNameWithSerialNumber(Sensor sensor, String spacing, String postFix, boolean sensorNameInBold) {
        if (sensor == null) {
            return "Unknown";
        }
        // In bold mode the opening html tag is added here and the closing tag at the end, so
        // spacing and postFix end up inside the HTML.
        String name = sensorNameInBold ? "<html><B>" + getSensorName(sensor) + "</B>" : getSensorName(sensor);
        String serialNumber = GetSensorValues.getSerialNumber(sensor);
        return (name + spacing + serialNumber + postFix + (sensorNameInBold ? "</html>" : ""));
    }

    /**
     * Returns a full, unique name of the given sensor, along with its serial
     * number. This method also accepts a spacing string, which can be inserted
     * between the name and serial number.
     *
     * @param sensor that is to be evaluated
     * @param spacing to be placed between the name and serial number
     * @param postFix to be placed after the name and serial number
     * @return the full name and serial number of the sensor
     */
    public static String getSensorNameWithSerialNumber(Sensor sensor, String spacing, String postFix) {
        return getSensorNameWithSerialNumber(sensor, spacing, postFix, false);
    }

    /**
     * Returns a full, unique name of the given sensor, along with its serial
     * number.
     *
     * @param sensor that is to be evaluated
     * @param spacing to be placed between the name and serial number
     * @return the full name and serial number of the sensor
     */
    public static String getSensorNameWithSerialNumber(Sensor sensor, String spacing) {
        return getSensorNameWithSerialNumber(sensor, spacing, "");
    }

    /**
     * Returns the description for a password field as an array of two strings.
     * The first string is the actual description. If the second string is not
     * null, it means that the users capslock is on and as such the second
     * string explains this issue to the user.
     *
     * @param capslockOn Whether the capslock is on when this method is triggered
     * @return An array of two strings, which are the descriptions
     */
    public static String[] getPasswordDescription(boolean capslockOn) {
        // The second element stays null when capslock is off; callers must accept a null second
        // description.
        String[] description = new String[2];
        description[0] = "Please provide the right password in order to access this functionality.\n";

        if (capslockOn) {
            description[1] = "<html><center><font color=#ff0000>Capslock is on</font></center></html>";
        }

        return description;
    }

    /**
     * Returns the given value formatted to the given decimal number of places
     *
     * @param valIn    The value to be formatted
     * @param decPlaces The number of decimal places to which the given value will be
     *                 formatted
     * @return The given value as string
     */
    public static String decimalNotationFormatted(double valIn, int decPlaces) {
        // NaN is shown as a dash instead of the text that DecimalFormat would give for NaN.
        if (Double.isNaN(valIn)) {
            return "-";
        }
        // Fixed separators make the output independent of the default locale, e.g. 1.5 is never
        // shown as 1,5.
        DecimalFormatSymbols DFS = new DecimalFormatSymbols();
        DFS.setDecimalSeparator('.');
        DFS.setGroupingSeparator(',');
        StringBuilder decimalFormatString = new StringBuilder("0");
        if (decPlaces > 0) {
            decimalFormatString.append(".");
            for (int i = 0; i < decPlaces; i++) {
                decimalFormatString.append("0");
            }
        } else if (decPlaces < 0) {
            // A negative decPlaces rounds to tens, hundreds and so on: 1234 with -2 gives
            // round(12.34)*100 = 1200. The pattern stays "0", so no decimals are shown.
            valIn = Math.round(valIn / Math.pow(10, -decPlaces)) * Math.pow(10, -decPlaces);
        }
        DecimalFormat decForm = new DecimalFormat(decimalFormatString.toString(), DFS);
        // HALF_UP makes 8.05 with one place become 8.1 instead of the default HALF_EVEN result.
        decForm.setRoundingMode(RoundingMode.HALF_UP);
        return decForm.format(valIn);
    }

    /**
     * Returns the given value formatted in the scientific notation to the given
     * amount of decimal places. The exponent parameter is currently not used.
     *
     * @param valIn    The value to be formatted
     * @param decPlaces The number of decimal places to which the given value will be
     *                 formatted
     * @return The given value as string
     */
    public static String scientificNotationFormatted(double valIn, int decPlaces, int exponent) {
        // Builds a pattern such as "%6.3e" for decPlaces 3; the exponent argument is not used.
        // Locale.US keeps the decimal point as '.'.
        String strPart = "%6." + String.format(Locale.US, "%d", decPlaces) + "e";
        return String.format(Locale.US, strPart, valIn);
    }

    /**
     * Overloaded scientificNotationFormatted method. Defaults the exponent
     * parameter to 3.
     *
     * @param valIn    The value to be formatted
     * @param decPlaces The number of decimal places to which the given value will be
     *                 formatted
     * @return The given value as string
     */
    public static String scientificNotationFormatted(double valIn, int decPlaces) {
        return scientificNotationFormatted(valIn, decPlaces, 3);
    }

    /**
     * Concatenates the two given byte arrays. First parameter is concatenated
     * first, then the second parameter is added at the end.
     *
     * @param first  The first of the two arrays to be at the start
     * @param second The second of the two arrays which will be added at the end
     * @return The newly concatenated array
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // copyOf pads the array with zeros up to the combined length, and arraycopy then fills
        // that tail with the second array.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Checks whether the user has access to the power-user/intended-use panel
     * and shows a popup for the user to provide a potential password. This
     * method can either return true if the password provided is correct, false
     * if either no correct password was given, it returns true if a correct
     * password has already been provided and thus approved earlier during this
     * program run.
     *
     * @return Whether the correct password is given
     */
    public static boolean checkPassword() {
        // Once the password is cached for this run, no dialog is shown again.
        if (PasswordCache.getCorrectPasswordGiven()) {
            return true;
        }

        // The earlier state is saved so a nested call does not mark an outer external panel as
        // closed when this dialog ends.
        boolean externalPanelWasAlreadyOpen = UserInterface.isExternalPanelOpen;
        UserInterface.isExternalPanelOpen = true;

        // Capslock is read once before the dialog opens, so the warning does not change while the
        // dialog is open.
        boolean capslockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);

        String[] descriptionFromMethod = HelperMethods.getPasswordDescription(capslockOn);
        PasswordPanel passwordPanel = new PasswordPanel(descriptionFromMethod[0], descriptionFromMethod[1]);

        String[] options = new String[2];
        options[0] = "OK";
        options[1] = "Cancel";
        int option = JOptionPane.showOptionDialog(null, passwordPanel, "Please provide a password",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);

        String[] correctPasswords = Constants.POWERUSER_PASSWORDS;
        // Only entries 1 and 2 of the password array are accepted here; the array must hold at
        // least three entries.
        char[] pwOne = new char[correctPasswords[1].length()];
        char[] pwTwo = new char[correctPasswords[2].length()];
        correctPasswords[1].getChars(0, correctPasswords[1].length(), pwOne, 0);
        correctPasswords[2].getChars(0, correctPasswords[2].length(), pwTwo, 0);
        char[] givenPw = passwordPanel.getPasswordField().getPassword();
        boolean correctPwGiven = Arrays.equals(givenPw, pwOne) || Arrays.equals(givenPw, pwTwo);

        if ((option == JOptionPane.OK_OPTION && correctPwGiven)) {
            // Sets internal boolean that the correct password has been given
            passwordPanel.checkCachePermission();
        } else if (option == JOptionPane.OK_OPTION) {
            // The password was provided, but it's incorrect somehow
            HelperMethods.showMessage("Incorrect Password", "Incorrect password provided",
                    JOptionPane.ERROR_MESSAGE);
        }

        // The close time and flag are only reset when this call opened the external-panel state
        // itself.
        if (!externalPanelWasAlreadyOpen) {
            UserInterface.externalPanelLastClosed = System.currentTimeMillis();
            UserInterface.isExternalPanelOpen = false;
        }

        return option == JOptionPane.OK_OPTION && correctPwGiven;
    }


    public static int getRandomSerialNumber() {
        final double startNum = 1.5;
        final double endNum = 4.5;
        // Gives a value in [1500, 4500) after scaling, so the result is from 1500 to 4499.
        double random = startNum + (endNum - startNum) * Math.random();

        double serNumber = random * 1000;
        return ((int) serNumber);
    }

    /**
     * Gets a range of device addresses that need to be scanned.
     *
     * @param startAddressInclusive Start address, inclusive
     * @param endAddressInclusive   End address, inclusive
     * @param addressesToSkip       List of addresses that aren't to be scanned
     * @return Array of addresses
     */
    public static int[] getDeviceAddressRange(int startAddressInclusive,
                                              int endAddressInclusive,
                                              List<Integer> addressesToSkip) {
        int[] devRange = createAddressRange(startAddressInclusive, endAddressInclusive);

        IntStream addressRangeStream = Arrays.stream(devRange);
        // contains on a List is linear, so skipping is O(range * skip list) and fine only for
        // small lists.
        return addressRangeStream.filter(n -> !addressesToSkip.contains(n)).toArray();
    }

    /**
     * Creates an address range in which the addresses 1 and 64, when they are
     * part of the range, are placed first, followed by the remaining addresses
     * in ascending order.
     *
     * @param startAddressInclusive The first of the addresses to include in the
     *                              range
     * @param endAddressInclusive   The last of the addresses included in the range
     * @return The array of addresses
     */
    public static int[] createAddressRange(int startAddressInclusive, int endAddressInclusive) {
        final int defaultAddress = 1;
        final int broadcastAddressCandidate = 64;
        // The range is inclusive, so 1..247 needs 247 slots; a start greater than end by two or
        // more makes the size negative and throws.
        int[] devAddressRange = new int[endAddressInclusive - startAddressInclusive + 1];

        int count = 0;

        boolean containsDefault = startAddressInclusive <= defaultAddress && endAddressInclusive >= defaultAddress;
        boolean containsBroadcast = startAddressInclusive <= broadcastAddressCandidate
                && endAddressInclusive >= broadcastAddressCandidate;

        // Make sure that either one or 64 are next to each other first if they are within the range
        if (containsBroadcast && containsDefault) {
            // Put the modbus default address and broadcast address at the start of the range
            devAddressRange[0] = defaultAddress;
            devAddressRange[1] = broadcastAddressCandidate;
            count = 2;
        } else if (containsBroadcast) {
            // 64 is simply the first address
            devAddressRange[0] = broadcastAddressCandidate;
            count = 1;
        } else if (containsDefault) {
            // 1 is simply added to the beginning
            devAddressRange[0] = defaultAddress;
            count = 1;
        }
        // add the rest of the given address range to the devAddressRange
        for (int i = startAddressInclusive; i <= endAddressInclusive; i++) {
            // 1 and 64 were already placed at the front, so they are skipped here to avoid
            // duplicates.
            if (i == defaultAddress || i == broadcastAddressCandidate) {
                continue;
            }
            // Clamps the write index to the last slot so writing never goes past the array end.
            count = Math.min(devAddressRange.length - 1, count);

            devAddressRange[count] = i;
            count++;
        }

        return devAddressRange;
    }

    /**
     * Enables or disables utilization of the connect control window if any is opened
     *
     * @param available Whether the controls should be enabled or disabled
     */
    public static void setConnectControlsAvailable(boolean available) {
        UserInterfaceManager.getUI().setControlsAvailable(available);
    }

    /**
     * Gets the name of a Modbus exception code, given its code.
     *
     * @param exceptionCode target exception code
     * @return String, name of the exception code
     */
    public static String getModbusExceptionMessage(int exceptionCode) {
        // The cast to byte prints only the low 8 bits as two hex digits, so 0x101 shows as 01.
        return String.format("Received Modbus exception:\n\nCode: %02X", (byte) exceptionCode)
                + "\nName: " + getModbusExceptionName(exceptionCode);
    }

    /**
     * Codes 7 and 9 have no entry and fall to the default text along with any other value.
     */
    private static String getModbusExceptionName(int exceptionCode) {
        switch (exceptionCode) {
            case 1:
                return "Illegal Function";

            case 2:
                return "Illegal Data Address";

            case 3:
                return "Illegal Data Value";

            case 4:
                return "Server Device Failure";

            case 5:
                return "Acknowledge";

            case 6:
                return "Server Device Busy";

            case 8:
                return "Memory Parity Error";

            case 10:
                return "Gateway Path Unavailable";

            case 11:
                return "Gateway Target Device Failed To Respond";

            default:
                return "Unknown modbus exception code";
        }
    }

    /**
     * Gets the type of value received after using getValue2 method as string
     *
     * @param object Value to be compared. Use on value obtained by
     *               getValue2 method
     * @return String representing which Object class the input is
     */
    public static String getObjectType(Object object) {
        if (object instanceof Integer) {
            return "Integer";
        }
        if (object instanceof Long) {
            return "Long";
        }
        if (object instanceof Float) {
            return "Float";
        }
        if (object instanceof String) {
            return "String";
        }
        if (object instanceof Short) {
            return "Short";
        }
        if (object instanceof Boolean) {
            return "Boolean";
        }
        if (object instanceof Data.Statistic) {
            return "Statistic";
        }
        // A null argument reaches this line and throws NullPointerException from getClass instead
        // of IllegalArgumentException.
        throw new IllegalArgumentException("Determining the value's class: " + object.getClass().toString() +
                " is not implemented yet.");
    }

    /**
     * Creates an empty table model for use with empty data tables in
     * the HuksExternal tab.
     *
     * @return empty HUKS table model
     */
    public static Object[][] generateEmptyHuksSensorTableModel() {
        String noSensor = "---";
        // The array is a String[][] typed as Object[][], so storing a non-String cell later throws
        // ArrayStoreException.
        Object[][] emptyModel = new String[HuksSensor.NUMBER_OF_HISTORY_REGISTERS][2];
        for (int i = 0; i < HuksSensor.NUMBER_OF_HISTORY_REGISTERS; ++i) {
            for (int j = 0; j < 2; ++j) {
                emptyModel[i][j] = noSensor;
            }
        }
        return emptyModel;
    }

    /**
     * Creates an empty table model for use with empty Diffuse Irradiance data tables in
     * the HuksExternal tab.
     *
     * @return empty HUKS table model
     */
    public static Object[][] generateEmptyDiffuseIrrTableModel() {
        String noSensor = "---";
        final int columns = 10;
        Object[][] emptyModel = new String[HuksSensor.NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS][columns];
        for (int i = 0; i < HuksSensor.NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS; ++i) {
            for (int j = 0; j < columns; ++j) {
                emptyModel[i][j] = noSensor;
            }
        }
        return emptyModel;
    }

    public static void printStackTraceSwingWorker(SwingWorker swingWorker) {
        try {
            // get blocks until the worker is done, so calling this on the event thread before
            // completion freezes the GUI.
            swingWorker.get();
        } catch (Exception e) {
            if(!(e instanceof CancellationException)) // no point in printing information about cancelled swingworkers
            System.out.println("SwingWorker Background Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Gets a nicely formatted list of the supported HUKS sensors.
     *
     * @param separator Separator to place between entries, use e.g. ";\n"
     * @param prefix Prefix to place before each entry, use e.g. "-"
     * @return A nicely formatted list of supported HUKS sensors
     */
    public static String getAllHuksSensors(String separator, String prefix) {
        ArrayList<Sensor.Type> huksSensors = Sensor.Type.allHuksSensors();
        String result = "";
        // The separator goes between entries only, not after the last; an empty sensor list gives
        // an empty string.
        for (int i = 0; i < huksSensors.size(); ++i) {
            Sensor.Type huksSensor = huksSensors.get(i);
            result += prefix + huksSensor.getName();
            if (i != huksSensors.size() - 1) {
                result += separator;
            }
        }
        return result;
    }

    /**
     * Gets the text that will be shown in the external libraries used text field
     * in the About contents.
     *
     * @return String with the external libraries used in this code
     */
    public static String getExternalLibrariesUsed() {
        return "  - OpenJDK 21.0.3 (Azul Zulu build, GNU General Public License v2 with linking exception)\n" +
                "  - commons-compress 1.20 (Apache License 2.0)\n" +
                "  - commons-lang3 3.11 (Apache License 2.0)\n" +
                "  - jfreechart 1.0.1 (GNU Lesser General Public License (LGPL) v2.1)\n" +
                "  - poi 4.1.2 (Apache License 2.0)\n" +
                "  - poi-ooxml 4.1.2 (Apache License 2.0)\n" +
                "  - jSerialComm 2.11.0 (Modified BSD 3-Clause)\n" +
                "  - SparseBitSet 1.2 (Apache License 2.0)\n" +
                "  - commons-codec 1.13 (Apache License 2.0)\n" +
                "  - commons-collections4 4.4 (Apache License 2.0)\n" +
                "  - commons-math3 3.6.1 (Apache License)\n" +
                "  - curvesapi 1.06 (Modified BSD 3-Clause)\n" +
                "  - jcommon 1.0.0 (GNU Lesser General Public License (LGPL) v2.1)\n" +
                "  - jna 4.2.2 (Apache License 2.0)\n" +
                "  - poi-ooxml-schemas 4.1.2 (Apache License 2.0)\n" +
                "  - xmlbeans 3.1.0 (Apache License 2.0)";
    }

    /**
     * Gets a String which indicates the sensor type of the given Sensor.
     *
     * @param sensor The sensor with a reported type
     * @return The reported type of the given Sensor
     */
    public static String getReportedSensorType(Sensor sensor) {
        // HUKS sensors report their type through product_model; other sensors use the type value.
        return (sensor instanceof HuksSensor) ?
                GetSensorValues.getValueAsString(sensor, SensorValue.product_model) :
                GetSensorValues.getValueAsString(sensor, SensorValue.type);
    }

    public static int getDiodeNumberFromRowAndColumn(int row, int column) {
        // Only rows and columns 1 to 3 are valid; numbering runs row by row, so row 2 column 3 is
        // diode 6.
        String rowColumnCombo = row + "_" + column;
        return switch (rowColumnCombo) {
            case "1_1" -> 1;
            case "1_2" -> 2;
            case "1_3" -> 3;
            case "2_1" -> 4;
            case "2_2" -> 5;
            case "2_3" -> 6;
            case "3_1" -> 7;
            case "3_2" -> 8;
            case "3_3" -> 9;
            default ->
                    throw new IllegalArgumentException("Unknown row or column number given: row=" + row + " col=" + column);
        };
    }

    /**
     * Inverse of getDiodeNumberFromRowAndColumn, e.g. diode 6 with "_" gives "2_3".
     */
    public static String getRowAndColumnFromDiode(int diodeNumber, String separator) {
        return switch (diodeNumber) {
            case 1 -> 1 + separator + 1;
            case 2 -> 1 + separator + 2;
            case 3 -> 1 + separator + 3;
            case 4 -> 2 + separator + 1;
            case 5 -> 2 + separator + 2;
            case 6 -> 2 + separator + 3;
            case 7 -> 3 + separator + 1;
            case 8 -> 3 + separator + 2;
            case 9 -> 3 + separator + 3;
            default ->
                    throw new IllegalArgumentException("Unknown diode number given: " + diodeNumber);
        };
    }
}
