package evnelia.utils;

import evnelia.commlib.SerialSettings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class providing collections of baudrate, data & stop bits, and parity
 * collections and settings options to an user interface elements.
 * <p>
 * This class is meant to make modification to the serial settings options,
 * easier to do.
 * <p>
 * Instead of utilizing hard-coded settings that are scattered all over the
 * program, these settings can simply be added to the declared maps in this
 * class in order to make changes of serial settings available in the GUI.
 *
 * @see evnelia.commlib.SerialSettings
 */
public class GUISerialSettings {

    /**
     * A map of baudrates associated with their names as they are supposed to
     * appear in the GUI
     */
    public static final Map<String, Integer> baudRates = new LinkedHashMap<>();
    /**
     * A map of data and stop bits associated with their names as they are
     * supposed to appear in the GUI
     */
    public static final Map<String, Map.Entry<Integer, Integer>> dataAndStopBits = new LinkedHashMap<>();
    /**
     * A map of parities associated with their names as they are supposed to
     * appear in the GUI
     */
    public static final Map<String, Integer> parities = new LinkedHashMap<>();

    /**
     * The reverse of baudRates, a map of baudrates associated with their names
     * as they are supposed to appear in the GUI
     * <p>
     * This map will be generated automatically from the creation of baudRates. <br>
     * As such, there is no need to add anything to this map manually.
     */
    public static final Map<Integer, String> baudRatesReversed = new LinkedHashMap<>();
    /**
     * The reverse of dataAndStopBits, a map of data and stop bits associated with their names
     * as they are supposed to appear in the GUI
     *
     * <p>
     * This map will be generated automatically from the creation of dataAndStopBits. <br>
     * As such, there is no need to add anything to this map manually.
     */
    public static final Map<Map.Entry<Integer, Integer>, String> dataAndStopBitsReversed = new LinkedHashMap<>();
    /**
     * The reverse of parities, a map of parities associated with their names
     * as they are supposed to appear in the GUI
     *
     * <p>
     * This map will be generated automatically from the creation of parities. <br>
     * As such, there is no need to add anything to this map manually.
     */
    public static final Map<Integer, String> paritiesReversed = new LinkedHashMap<>();

    /**
     * The default index of baud rate, as the maps use indexes for setting the
     * currently selected settings
     * <p>
     * The index of baud rates:
     * <li> 0 - 1200 (PV module)
     * <li> 1 - 2400 (PV module)
     * <li> 2 - 9600
     * <li> 3 - 19200
     * <li> 4 - 38400
     * <li> 5 - 115200 (EvneLia)
     */
    public static final int defaultBaudIndex = 3;

    /**
     * The default index of parity, as the maps use indexes for setting the
     * currently selected settings
     * <p>
     * The index of parities:
     * <li> 0 - None
     * <li> 1 - Odd
     * <li> 2 - Even
     */
    public static final int defaultParityIndex = 1;

    /**
     * The default index of data and stop bits, as the maps use indexes for setting the
     * currently selected settings
     * <p>
     * The index of data and stop bits:
     * <li> 0 - 8 data bits, 1 stop bit
     * <li> 1 - 8 data bits, 2 stop bits (PV module)
     */
    public static final int defaultDataBitsIndex = 0;
    /**
     * The default index of stop bits, as the maps use indexes for setting the
     * currently selected settings
     */
    public static final int defaultStopBitsIndex = 0;

    static {
        // Insertion order fixes the GUI index order, so the default index constants above depend
        // on this sequence; reordering or inserting an entry shifts which option each default
        // selects.
        addBaudRate("1200 (PV reference only)", 1200);
        addBaudRate("2400 (PV reference only)", 2400);
        addBaudRate("9600", 9600);
        addBaudRate("19200", 19200);
        addBaudRate("38400", 38400);
        addBaudRate("115200 (Evnelia only)", 115200);
        // Map.entry pairs are immutable and compare by key and value, so equal pairs look up the
        // same name in dataAndStopBitsReversed.
        addDSBits("8 data bits, 1 stop bit", Map.entry(8, 1));
        addDSBits("8 data bits, 2 stop bit (PV ref. only)", Map.entry(8, 2));
        addParity("None", 0);
        addParity("Odd", 1);
        addParity("Even", 2);
    }

    /**
     * Adds a specific pair of baud rate and uniqueName, which can later be
     * accessed using a given index
     *
     * @param name     The name of the baud rate which will appear in the GUI
     * @param baudRate The amount of bauds supported
     */
    private static void addBaudRate(String name, Integer baudRate) {
        // Both maps must be written together; a name or value added to only one map leaves the
        // forward and reverse lookups out of step.
        baudRates.put(name, baudRate);
        // A repeated baud value overwrites its earlier name here, while baudRates keeps both
        // names, so values should stay unique.
        baudRatesReversed.put(baudRate, name);
    }

    /**
     * Adds a specific pair of data and stop bit settings, along with a name,
     * so that it can later be accessed using a given index.
     *
     * @param name    The name of the data and stop bits which will appear in the GUI
     * @param bits The pair consists of data bits and stop bits in that respective order
     */
    private static void addDSBits(String name, Map.Entry<Integer, Integer> bits) {
        // A repeated name replaces the earlier pair in dataAndStopBits, but the old pair still
        // maps back to that name in the reverse map.
        dataAndStopBits.put(name, bits);
        dataAndStopBitsReversed.put(bits, name);
    }

    /**
     * Adds a specific parity with a name, so that it can later
     * be accessed using an index
     *
     * @param name   The name of the parity which will appear in the GUI
     * @param parity The parity which will be added
     */
    private static void addParity(String name, Integer parity) {
        // Same pairing rule as the other add methods: parity values and names should each be
        // unique, or the two maps disagree.
        parities.put(name, parity);
        paritiesReversed.put(parity, name);
    }

    /**
     * Modifies a list of serial settings to contain all possible combinations
     * of serial settings, taking into account possible values that are known
     * by the {@link SerialSettings} class
     * <p>
     * Baud rates, parities and stop bits are taken from
     * {@link SerialSettings#getAllBaudRates}, {@link SerialSettings#getAllParities}
     * and {@link SerialSettings#getAllStopBits}; data bits are always 8.
     *
     * @param settings The list of serial settings which will be modified
     */
    public static void allUnknown(List<SerialSettings> settings) {
        // Candidates are appended in baud, then parity, then stop-bit order, so callers that try
        // them in list order test every parity and stop-bit option at one baud rate before moving
        // on.
        List<Integer> baudRates = SerialSettings.getAllBaudRates();
        List<Integer> stopBits = SerialSettings.getAllStopBits();
        List<Integer> parities = SerialSettings.getAllParities();

        // The list grows by the product of the three list sizes; for example 6 baud rates, 3
        // parities and 2 stop-bit options add 36 entries. Existing entries are kept, not cleared.
        for (int baudRate : baudRates) {
            for (int parity : parities) {
                for (int stopBit : stopBits) {
                    // Data bits are fixed at 8 in every generated combination.
                    SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBit);
                    settings.add(newSettings);
                }
            }
        }
    }

    /**
     * Modifies a list of serial settings to contain possible combinations of
     * serial settings with unknown baud rate and stop bits and a known parity
     *
     * @param settings The list of serial settings to be modified
     * @param parity   The known parity to be used
     */
    public static void setUnknownBaudAndStop(List<SerialSettings> settings, int parity) {
        List<Integer> baudRates = SerialSettings.getAllBaudRates();
        List<Integer> stopBits = SerialSettings.getAllStopBits();

        for (int baudRate : baudRates) {
            for (int stopBit : stopBits) {
                SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBit);

                settings.add(newSettings);
            }
        }
    }

    /**
     * Modifies a list of serial settings to contain possible combinations of
     * serial settings with unknown baud rate and parity and known stop bits
     *
     * @param settings The list of serial settings to be modified
     * @param stopBits The known stop bits to be used
     */
    public static void setUnknownBaudAndParity(List<SerialSettings> settings, int stopBits) {
        List<Integer> baudRates = SerialSettings.getAllBaudRates();
        List<Integer> parities = SerialSettings.getAllParities();

        for (int baudRate : baudRates) {
            for (int parity : parities) {
                SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBits);

                settings.add(newSettings);
            }
        }
    }

    /**
     * Modifies a list of serial settings to contain possible combinations of
     * serial settings with unknown stop bits and parity and a known baud rate
     *
     * @param settings The list of serial settings to be modified
     * @param baudRate The known baud rate to be used
     */
    public static void setUnknownStopAndParity(List<SerialSettings> settings, int baudRate) {
        List<Integer> stopBits = SerialSettings.getAllStopBits();
        List<Integer> parities = SerialSettings.getAllParities();

        // Parity is the outer loop here, so all stop-bit options for one parity come before the
        // next parity.
        for (int parity : parities) {
            for (int stopBit : stopBits) {
                SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBit);

                settings.add(newSettings);
            }
        }
    }

    /**
     * Modifies a list of serial settings to contain possible combinations of
     * serial settings with an unknown baud rate and known stop bits and parity
     *
     * @param settings The list of serial settings to be modified
     * @param parity   The known parity to be used
     * @param stopBits The known stop bits to be used
     */
    public static void setUnknownBaud(List<SerialSettings> settings, int parity, int stopBits) {
        List<Integer> baudRates = SerialSettings.getAllBaudRates();

        for (int baudRate : baudRates) {
            SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBits);

            settings.add(newSettings);
        }
    }

    /**
     * Modifies a list of serial settings to contain possible combinations of
     * serial settings with an unknown parity and known baud rate and stop bits
     *
     * @param settings The list of serial settings to be modified
     * @param baudRate The known baud rate to be used
     * @param stopBits The known stop bits to be used
     */
    public static void setUnknownParity(List<SerialSettings> settings, int baudRate, int stopBits) {
        List<Integer> parities = SerialSettings.getAllParities();

        for (int parity : parities) {
            SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBits);

            settings.add(newSettings);
        }
    }

    /**
     * Modifies a list of serial settings to contain possible combinations of
     * serial settings with an unknown stop bits and known baud rate and parity
     *
     * @param settings The list of serial settings to be modified
     * @param baudRate The known baud rate to be used
     * @param parity   The known parity to be used
     */
    public static void setUnknownStop(List<SerialSettings> settings, int baudRate, int parity) {
        List<Integer> stopBits = SerialSettings.getAllStopBits();

        for (int stopBit : stopBits) {
            SerialSettings newSettings = new SerialSettings(baudRate, 8, parity, stopBit);

            settings.add(newSettings);
        }
    }

    /**
     * Modifies a list of serial settings to add the single combination of
     * serial settings with a known parity, baud rate and stop bits, using
     * 8 data bits.
     *
     * @param settings The list of serial settings to be modified
     * @param parity   The known parity to be used
     * @param baudRate The known baud rate to be used
     * @param stopBits The known stop bits to be used
     */
    public static void allKnown(List<SerialSettings> settings, String parity, String baudRate, String stopBits) {
        // The three strings are converted by SerialSettings, so their accepted spellings are set
        // there, not by the GUI maps in this class.
        int baudRateValue = SerialSettings.getBaudRate(baudRate);
        int parityValue = SerialSettings.getParity(parity);
        int stopBitValue = SerialSettings.getStopBits(stopBits);

        settings.add(new SerialSettings(baudRateValue, 8, parityValue, stopBitValue));
    }

}
