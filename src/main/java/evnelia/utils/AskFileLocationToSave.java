/*
 * Shows a save dialog with a suggested file path and, only when the user approves, runs a callback
 * that does the actual saving. The shorter overload takes the folder from the chooser's default
 * directory and passes it to the full overload. Any exception from setting up the dialog or from
 * the callback is caught and shown as an error dialog, not passed on.
 */
package evnelia.utils;

import evnelia.commlib.Sensor;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public class AskFileLocationToSave {
    /**
     * Takes no arguments, so a listener that needs the chosen file can read it from the chooser it
     * was given.
     */
    public interface OnSaveListener {
        void onSave();
    }

    public static void askToSaveFile(String initialFileName, Sensor sensor, JFileChooser fileChooser, JInternalFrame fileChooserInternalFrame, OnSaveListener onSaveListener) {
        askToSaveFile(fileChooser
            .getFileSystemView()
            .getDefaultDirectory()
            .toString(),
            initialFileName, sensor, fileChooser, fileChooserInternalFrame, onSaveListener
        );
    }

    public static void askToSaveFile(String fileLocation, String initialFileName, Sensor sensor, JFileChooser fileChooser, JInternalFrame fileChooserInternalFrame, OnSaveListener onSaveListener) {
        try {
            fileChooser.setSelectedFile(new File(fileLocation + File.separator + initialFileName));

            int choice = fileChooser.showSaveDialog(fileChooserInternalFrame);
            // Cancel or a dialog error returns another value, which skips the callback and shows
            // no message.
            if (choice == JFileChooser.APPROVE_OPTION) {
                onSaveListener.onSave();
            }
        }
        catch (Exception ex) {
            HelperMethods.showMessage(
                "Error Occured", "Something went wrong when creating the report from the selected sensor: \n" + ex.getMessage(),
                JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
