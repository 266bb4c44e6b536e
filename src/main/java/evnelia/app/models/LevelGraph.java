package evnelia.app.models;

import evnelia.utils.Constants;
import evnelia.utils.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A bubble level showing the tilt of the sensor. The bubble is drawn inside a circle with cross
 * hairs, offset from the centre by the x and y components of the normalised acceleration vector:
 * a level sensor (vector along z) has the bubble in the centre, and a sensor on its side has it
 * at the edge of the circle.
 */
public class LevelGraph extends JPanel {

    /**
     * The zero vector until the first update, which puts the bubble in the centre.
     */
    private Vector3 acceleration = Vector3.INVALID_VECTOR;

    private final int margin = 4; //4 pixels margin of the panel
    private final int bubbleMinDiameter = 6; //in pixels, for very small panels

    private final BasicStroke strokeLevel = new BasicStroke(2f);
    private final BasicStroke strokeCrossHair = new BasicStroke(1f);

    private final Color strokeLevelColor = Constants.GREY;
    private final Color crossHairColor = Constants.GREY;
    private final Color bubbleColor = Constants.DEFAULT_BLUE;
    private final Color disabledColor = Constants.DEFAULT_BG_COLOR;

    /**
     * Creates a new level with the bubble in the centre.
     */
    public LevelGraph() {
    }

    /**
     * Draws a circle (level) with cross hairs and a filled circle (bubble) offset by the tilt.
     * When disabled, everything is drawn in a light grey.
     *
     * @param g Graphics object used to draw upon
     */
    @Override
    public void paintComponent(Graphics g) {
        // Fills the background when the panel is opaque, so the bubble from the previous paint
        // does not stay visible.
        super.paintComponent(g);
        // Works on a copy so the translate, scale and stroke changes do not leak into the Graphics
        // that Swing passes on to other painting.
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int width = getWidth();
        int height = getHeight();

        //Draw the level centered in this panel
        g2d.translate(width/2, height/2); //Translate center of coordinate system to center of this panel
        // After this flip, positive y points up, so a positive y component moves the bubble up.
        g2d.scale(1.0, -1.0); //Flip for correct orientation

        // A 100x60 panel gives 60 - 8 = 52 here and a radius of 26. An odd diameter rounds the
        // radius down.
        int levelDiameter = Math.min(width, height) - (2 * margin);
        int levelRadius = levelDiameter / 2;

        boolean enabled = isEnabled();

        //First draw the cross hairs, so the circle outline is drawn over their ends
        g2d.setStroke(strokeCrossHair);
        g2d.setColor(enabled ? crossHairColor : disabledColor);
        g2d.drawLine(-levelRadius, 0, levelRadius, 0);
        g2d.drawLine(0, -levelRadius, 0, levelRadius);

        //Second draw the level (circle)
        g2d.setStroke(strokeLevel);
        g2d.setColor(enabled ? strokeLevelColor : disabledColor);
        g2d.drawOval(-levelRadius, -levelRadius, levelDiameter, levelDiameter);

        //Third draw the bubble. Its centre moves at most levelRadius - bubbleRadius, so a
        //normalised vector lying in the xy-plane puts the bubble against the circle.
        int bubbleDiameter = Math.max(bubbleMinDiameter, levelDiameter / 5);
        int bubbleRadius = bubbleDiameter / 2;
        // Clamped at 0 so that a bubble as large as the circle stays centred instead of moving the
        // wrong way. For example, levelDiameter 52 gives a bubble of max(6, 10) = 10, radius 5,
        // and maxOffset 21.
        int maxOffset = Math.max(0, levelRadius - bubbleRadius);

        // The zero (invalid) vector normalises to the zero vector, so its bubble stays centred.
        Vector3 normalised = Vector3.normalize(acceleration);
        // Normalised components lie in [-1, 1], so the bubble centre stays within maxOffset of the
        // centre on each axis.
        int bubbleX = (int)Math.round(normalised.getX() * maxOffset);
        int bubbleY = (int)Math.round(normalised.getY() * maxOffset);

        g2d.setColor(enabled ? bubbleColor : disabledColor);
        g2d.fillOval(bubbleX - bubbleRadius, bubbleY - bubbleRadius, bubbleDiameter, bubbleDiameter);

        // Only the copy made above is disposed; the Graphics passed in stays with Swing.
        g2d.dispose();
    }

    /**
     * Stores the acceleration vector and repaints this component. A null vector is shown as the
     * invalid (zero) vector.
     *
     * @param acceleration the acceleration vector measured by the sensor
     */
    public void updateTilt(Vector3 acceleration) {
        this.acceleration = (acceleration == null) ? Vector3.INVALID_VECTOR : acceleration;
        repaint();
    }
}
