package evnelia.utils.swingworker;

import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Base class for using a background thread with JComponents, like JLabels, or JButtons.
 * Subclasses read values from the sensor in {@link #performBackgroundWork()} and put them into the
 * {@link #values} list, then show them in the given components in {@link #setUIComponents()}.
 * If an error readout is discerned, {@link #maxErrors} is set permanently.
 */
public abstract class SwingWorkerUIResult
{
    /**
     * If the error count reaches this threshold, {@link #maxErrors} is set.
     */
    private static final int MAX_ERRORS = 1;

    /**
     * Tracks the given JComponents.
     */
    final JComponent[] uiComponents;
    /**
     * Gets the values from the sensors.
     */
    final Sensor sensor;
    /**
     * Saves the Sensor values temporarily. {@link SwingWorkerUIResult#performBackgroundWork()}
     */
    List<Object> values;
    /**
     * {@code true} once the error threshold has been reached in the readouts.
     */
    boolean maxErrors = false;

    /**
     * A class Implementing {@link SwingWorkerUIResult} must have a sensor.
     * @param jComponent the components the values are shown in
     */
    public SwingWorkerUIResult(JComponent[] jComponent, Sensor sensor)
    {
        this.uiComponents = jComponent;
        this.sensor = sensor;
        // The list starts empty and mutable, so checking before any background work finds no
        // errors.
        values = new ArrayList<>();
    }

    /**
     * User defined. {@link SwingWorkerUIResult#values}
     */
    public abstract void performBackgroundWork();

    /**
     * User defined. {@link SwingWorkerUIResult#setTextToLabel(JLabel, String)}
     */
    public abstract void setUIComponents();


    /**
     * Checks the Readouts for Sensor-Errors, sets {@link SwingWorkerUIResult#maxErrors} if a certain
     * amount has been found.
     */
    void checkForErrorReadouts()
    {
       checkForErrorReadouts(this.values);
    }

    /**
     * Checks the Readouts for Sensor-Errors, sets {@link SwingWorkerUIResult#maxErrors} if a certain
     * amount has been found.
     */
    void checkForErrorReadouts(Collection<Object> values)
    {
        // Once set, the flag is never cleared, so later readouts are not counted at all.
        if(maxErrors)
        {
            return;
        }
        // The count is per call, not accumulated across calls; only the flag persists.
        int n = 0;
        for (Object o : values)
        {
            if (o instanceof String)
            {
                // Only an exact, case-sensitive "ERR" counts; other strings and non-string values
                // are ignored.
                if (((String) o).equals("ERR"))
                {
                    n++;
                }
            }
            else if (o instanceof String[])
            {

                for (String s : (String[]) o)
                {
                    // A null entry in the array would throw here, while a null top-level element
                    // is just skipped by both instanceof tests.
                    if (s.equals("ERR"))
                    {
                        n++;
                    }
                }
            }
            // The check runs after each element, so with a threshold of 1 the first "ERR" found
            // stops the scan; later elements are never examined.
            if (n >= MAX_ERRORS)
            {
                maxErrors = true;
                return;
            }
        }
    }

    /**
     * Sets the text of the label if neither label nor text is null.
     */
    void setTextToLabel(JLabel label, String text)
    {
        if (label != null && text != null)
        {
            label.setText(text);
        }
    }

    /**
     * @param button
     * @param pair <li>pair.getLeft() = The picture for the button</li> <li>pair.getRight() = The text which is shown aside of the button</li>
     */
    void setButtonState(JButton button, Pair<String,String> pair)
    {
        // If either side is null the button keeps its previous state; a null pair itself throws.
        if (pair.getLeft() != null && pair.getRight() != null)
        {
            SetComponentsToSensorValues.setButtonState(button, pair.getLeft(), pair.getRight());
        }
    }
}
