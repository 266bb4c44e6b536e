package evnelia.utils.swingworker;

import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.tuple.Pair;

public abstract class SwingWorkerUIResult {


    /**
     * With a limit of 1, a single "ERR" readout is enough to set maxErrors.
     */
    private static final int MAX_ERRORS = 1;
    final JComponent[] uiComponents;
    final Sensor sensor;
    List<Object> values;
    boolean maxErrors = false;


    public SwingWorkerUIResult(final JComponent[] uiComponents, final Sensor sensor) {
        this.uiComponents = uiComponents;
        this.sensor = sensor;
        this.values = new ArrayList<>();
    }

    /**
     * Executes the time consuming tasks in a background thread
     */
    public abstract void performBackgroundWork();

    /**
     * Sets the resulting values on the uiComponents
     */
    public abstract void setUIComponents();


    void checkForErrorReadouts() {
        checkForErrorReadouts(this.values);
    }

    /**
     * Checks if at least MAX_ERRORS values are erroneous and sets maxErrors to true, if so.
     *
     * @param valuesToCheck the values to check for "ERR" readouts
     */
    void checkForErrorReadouts(final Collection<Object> valuesToCheck) {
        // Once maxErrors is set it stays set; later calls skip the check entirely.
        if (!this.maxErrors) {
            int errors = 0;

            for (Object obj : valuesToCheck) {
                // Only String values and String arrays count; other readout types are never
                // treated as errors.
                if (obj instanceof String string) {
                    if (string.equals("ERR")) {
                        errors++;
                    }
                } else if (obj instanceof String[] stringArray) {
                    for (String str : stringArray) {
                        // Each array element is compared directly, so a null element in the array
                        // throws here.
                        if (str.equals("ERR")) {
                            errors++;
                        }
                    }
                }

                // once all values were checked or the MAX_ERRORS are reached the return happens
                if (errors >= MAX_ERRORS) {
                    this.maxErrors = true;
                    return;
                }
            }
        }
    }


    /**
     * Sets the text on a label
     *
     * @param lbl  - the label to set the text to
     * @param text - the text to set the label
     */
    void setTextToLabel(JLabel lbl, String text) {
        // A null label or text leaves the label unchanged instead of clearing it.
        if (lbl != null && text != null) {
            lbl.setText(text);
        }
    }


    /**
     * Sets the icon and text of a button, if both are given
     *
     * @param btn                  the button to set the state in
     * @param iconAndTextForButton the icon and text to set on the button
     */
    void setButtonState(JButton btn, final Pair<String, String> iconAndTextForButton) {
        // Both icon and text must be present; if either is null the button keeps its current
        // state.
        if (iconAndTextForButton.getLeft() != null && iconAndTextForButton.getRight() != null) {
            SetComponentsToSensorValues.setButtonState(btn, iconAndTextForButton.getLeft(), iconAndTextForButton.getRight());
        }
    }

}
