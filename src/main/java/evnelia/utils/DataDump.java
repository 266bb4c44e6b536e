package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.app.models.RegisterEntry;
import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.RegisterOperations;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * contains the main functionality to create/read in the Data Dump to/from a
 * .csv file For the moment this corresponds to very basic functions as it uses
 * the fileaccess class
 *
 */
public class DataDump {

    /**
     * Column order here sets both the written CSV columns and the indices getParsedValues reads.
     */
    private final String[] headerValues = {"regId", "regAddress", "dataType", "value", "valueType"};
    private static DataDump dataDump;

    private DataDump() {
    }

    /**
     * Lazy singleton with no synchronization, so it should only be called from one thread, such as
     * the Swing event thread.
     */
    public static DataDump getInstance() {
        if (dataDump == null) {
            dataDump = new DataDump();
        }
        return dataDump;
    }

    public String[] getHeaderValues() {
        return headerValues;
    }

    public void createRegisterDataDump(Sensor selected, ArrayList<RegisterEntry> registerEntries) {
        if (selected != null) {
            //Get file name
            String fileName = (HelperMethods.getSensorNameWithSerialNumber(selected, "_serialNumber ")) + "_register data dump.csv";

            //Get the default directory
            String defaultDirectoryPath = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
            // The dump is always written to the default directory under a name built from the
            // sensor name and serial number.
            File registerDumpFile = new File(defaultDirectoryPath, fileName);

            //Make the register dump file
            FileAccess.createRegisterDataDump(selected, registerDumpFile, registerEntries);
        } else { //selected == null
            HelperMethods.showMessage("Error Occured", "Sensor could not be found.\nPlease check the sensor connection", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void loadInRegisterDataDump(Sensor selectedSensor) {
        if (selectedSensor != null) {
            File dataDumpFile;
            try {
                // A cancelled dialog comes back as IllegalArgumentException and ends the load
                // quietly.
                dataDumpFile = askForDataDumpFile();
            }
            catch (IllegalArgumentException e) {
                return; // Cancelled loading in data dump.
            }

            if (dataDumpFile != null) {
                // Only the file name suffix is checked, and it is case sensitive, so ".CSV" is
                // rejected.
                if (dataDumpFile.getAbsolutePath().endsWith(".csv")) {
                    WaitPanel waitPanel = new WaitPanel(UserInterfaceManager.getUI(), "Uploading register data to sensor...", "Do not disconnect the sensor now.");

                    //Load the register dump file into the sensor
                    FileAccess.loadInRegisterDataDump(selectedSensor, dataDumpFile, waitPanel);
                } else {
                    HelperMethods.showMessage("Wrong File Format", "The given file is not in Comma Separated Values (.csv) format.", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                HelperMethods.showMessage("File Error", "The given file could not be opened.", JOptionPane.INFORMATION_MESSAGE);
            }
        } else { //selected == null
            HelperMethods.showMessage("Error Occured", "Sensor could not be found.\nPlease check the sensor connection", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the chosen file, or throws on cancel or error; it never returns null.
     */
    private File askForDataDumpFile() throws IllegalArgumentException {
        // A throwaway frame is the parent so the dialog gets the application icon.
        JFrame parent = new JFrame();
        HelperMethods.setIcon(parent);

        JFileChooser fileChooser = new JFileChooser();
        int choice = fileChooser.showOpenDialog(parent);
        if (choice == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        } else { // cancelled or failed
            throw new IllegalArgumentException("Cancelled.");
        }
    }

    /**
     * Builds one row per entry in header order; lengthHeaderValues must be at least 5 or the
     * writes overflow the row.
     */
    String[][] getWriteValues(ArrayList<RegisterEntry> registerEntries, int lengthHeaderValues) {
        String[][] result = new String[registerEntries.size()][lengthHeaderValues];

        //Write all the information
        int rowCounter = 0;
        for (RegisterEntry regEntry : registerEntries) {
            int columnCounter = 0;
            result[rowCounter][columnCounter++] = regEntry.getRegId();
            result[rowCounter][columnCounter++] = Integer.toString(regEntry.getRegAddress());
            result[rowCounter][columnCounter++] = regEntry.getDataType().toString();
            result[rowCounter][columnCounter++] = regEntry.getValue().toString();
            result[rowCounter][columnCounter] = HelperMethods.getObjectType(regEntry.getValue());

            rowCounter++;
        }

        return result;
    }

    /**
     * Takes a string and parses that into a DataDumpRegisterHolder. If not
     * succesfuly, it will be null.
     *
     * @param newLine line that is to be parsed.
     * @return DataDumpRegisterHolder of successful parsing, else null.
     */
    public DataDumpRegisterHolder getParsedValues(String newLine) {
        // A plain comma split with no quoting, so a value containing a comma gives more than five
        // fields and the row is dropped as null.
        String[] parsedFromCSV = newLine.split(",");

        if (parsedFromCSV.length == headerValues.length) {
            String regId = parsedFromCSV[0];
            String regAddress = parsedFromCSV[1];
            String dataType = parsedFromCSV[2];
            String value = parsedFromCSV[3];
            String valueType = parsedFromCSV[4];

            return new DataDumpRegisterHolder(regId, regAddress, dataType, value, valueType);
        }
        return null;
    }

    /**
     * Method that parses a line from the Data Dump csv file and then writes the
     * value to the sensor.
     *
     * @param selected the selected sensor
     * @param newLine one row in the csv file, defining a register (id) to write
     * to.
     * @param unsuccessfulWrites The list of register Ids that have been non
     * successfully written to. The register id of the one to be written is
     * appended to this list if unsuccessfully written,
     * @return the list of unsuccessful writes, with if applicable, the register
     * Id of the failed write appended to it.
     */
    StringBuilder writeValueToRegister(Sensor selected, String newLine, StringBuilder unsuccessfulWrites) {

        DataDumpRegisterHolder parsedFromCSV = getParsedValues(newLine);

        // Unparseable rows and the header row are skipped without being counted as failures.
        if (parsedFromCSV != null && !isHeader(parsedFromCSV)) {
            //setup the amount of attempts for the loop

            boolean success = false;
            int counter = 0;
            // Each register gets up to 3 write attempts, stopping at the first success.
            while (!success && counter < 3) {
                success = RegisterOperations.writeRegister(selected, parsedFromCSV.getRegId(), parsedFromCSV.getValue(), parsedFromCSV.getValueType(), false);
                counter++;
            }

            if (!success) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println(Constants.REGISTER_OPERATIONS_VERBOSE + "Unsuccessful write: " + parsedFromCSV.getRegId());
                }

                // Ids are joined with newlines so the first one has no blank line before it.
                if (unsuccessfulWrites.length() != 0) {
                    unsuccessfulWrites.append("\n");
                }
                unsuccessfulWrites.append(parsedFromCSV.getRegId());
            } else if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.println(Constants.REGISTER_OPERATIONS_VERBOSE + "Successful write: " + parsedFromCSV.getRegId());
            }
        }

        return unsuccessfulWrites;
    }

    private boolean isHeader(DataDumpRegisterHolder row) {
        // The header is spotted by its first field matching the literal "regId" column name.
        return row.getRegId().equals("regId");
    }
}
