package evnelia.app.models;

import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/** 
 * A physical representation of the sensor, showing 9 diodes in a 3x3 layout.
 *
 */
public class ActiveDiodeMatrix extends JPanel {
    
    /**
     * Constant that represents the value an unknown channel could have
     */
    public static final int INVALID_VALUE = -1;
    
    /**
     * Indexed as diodes[column][row], where row 0 is drawn at the top. setActiveDiode keeps at
     * most one entry true.
     */
    private final boolean[][] diodes = new boolean[3][3]; //Matrix that represents the diodes, true if diode active and false if diode inactive
    
    private final int margin = 4; //4 pixels margin of the panel
    private final int marginBetweenSensorAndDiodes = 30; //in pixels
    
    private final int diodeSpacing = 2; //in pixels
    
    private final int connectorHeight = 16; //in pixels, the height of the cable, visible at the top of the sensor
    private final int connectorWidth = 14; //in pixels, the width of the cable, visible at the top of the sensor
    
    private final int distanceConnectorToSensorCircle = 1;
    
    private final float connectorStrokeWidth = 2f;
    
    private final BasicStroke strokeSensor = new BasicStroke(2f);
    private final BasicStroke strokeDiode = new BasicStroke(2f);
    
    private final Color strokeSensorColor = Constants.DEFAULT_BG_COLOR;
    
    private final Color inactiveDiodeColor = Constants.DEFAULT_BG_COLOR;
    private final Color activeDiodeColor = Constants.DEFAULT_BLUE;
    
    /**
     * Creates a new sensor panel showing 9 diodes in a 3x3 layout arranged within a circle.
     */
    public ActiveDiodeMatrix() {
        // Column 0, row 2 is diode number 3 in the lookup tables below.
        diodes[0][2] = true; //Default selection diode
    }
    
    /**
     * Draws a circle (sensor) with a connector (cable) and squares for the diodes. 
     * 
     * @param g Graphics object used to draw upon
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Works on a copy so the translate, scale and stroke changes do not leak into the Graphics
        // that Swing passes on to other painting.
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        int width = getWidth();
        int height = getHeight();
        
        //Draw the connector and circle centered in this panel
        g2d.translate(width/2, height/2); //Translate center of coordinate system to center of this panel
        // After this flip, positive y points up, so the connector drawn at +sensorRadius sits
        // above the circle and row 0 of the diodes is the top row.
        g2d.scale(1.0, -1.0); //Flip for correct orientation
        
        int widthAvailable = (getWidth()  - (2 * margin));
        // The connector height and stroke are reserved only vertically, so the circle plus the
        // cable fits in the height. For example, a 400x300 panel gives min(392, 266) = 266.
        int heightAvailable = getHeight() - (2 * margin) - connectorHeight - (int)connectorStrokeWidth;
        int sensorDiameter = Math.min(widthAvailable, heightAvailable);
        
        int sensorRadius = sensorDiameter / 2;
        
        //First draw the sensor (circle)
        g2d.setStroke(strokeSensor);
        g2d.setColor(strokeSensorColor);
        g2d.drawOval(-sensorRadius, -sensorRadius, sensorDiameter, sensorDiameter);

        //Second draw the connector (cable), h = 16 px distance between ends of the cable = 14 px
        //The cable should be slightly offset towards the circle, one px
        
        int topLeftX = -(connectorWidth / 2);
        int bottomLeftX = -(connectorWidth / 2);
        int bottomRightX = connectorWidth / 2;
        int topRightX = connectorWidth / 2;
        
        // Starting one pixel inside the radius makes the cable overlap the circle outline, so no
        // gap shows between them.
        int bottomConnectorY = (sensorRadius -distanceConnectorToSensorCircle);
        int topConnectorY = (sensorRadius - distanceConnectorToSensorCircle) + connectorHeight - (int)connectorStrokeWidth;
          
        //2px thick line
        g2d.drawLine(topLeftX, bottomConnectorY, bottomLeftX, topConnectorY);
        g2d.drawLine(topRightX, bottomConnectorY, bottomRightX, topConnectorY);
        g2d.drawLine(bottomLeftX, topConnectorY, bottomRightX, topConnectorY);
        
        // The diode block is a square inset from the circle. For example, a diameter of 266 gives
        // 266 - 4 - 60 = 202, so each diode is (202 - 4) / 3 = 66 px.
        int maxWidth = sensorDiameter - margin - (2 * marginBetweenSensorAndDiodes);
        int maxHeight = sensorDiameter - margin - (2 * marginBetweenSensorAndDiodes);
        int maxDiodeDimensInclMargin = Math.min(maxWidth, maxHeight);
        // Integer division can leave up to 2 px unused at the right and bottom edges of the block.
        int diodeDimen = (maxDiodeDimensInclMargin - (2 * diodeSpacing)) / 3;
        
        int startX = -(maxDiodeDimensInclMargin / 2);
        int startY = (maxDiodeDimensInclMargin / 2);
        
        //Draw the 9 squares depending on which diode is active
        for(int column = 0; column < diodes.length; column++) {
            for(int row = 0; row < diodes[0].length; row++) {
                boolean active = diodes[column][row];

                g2d.setStroke(strokeDiode);
                g2d.setColor(active ? activeDiodeColor : inactiveDiodeColor);
                
                int x = startX + (column * diodeDimen) + (column * diodeSpacing);
                // In the flipped space, y is the top edge of the square, so the fill starts
                // diodeDimen below it.
                int y = startY - (row * diodeDimen) -  (row * diodeSpacing);
  
                // On a very small panel diodeDimen can be zero or negative, and then nothing is
                // filled.
                g2d.fillRect(x, y - diodeDimen, diodeDimen, diodeDimen);
            }
        }
        g2d.dispose();
    }
    
    /**
     * Sets the active diode and repaints this component
     * 
     * @param rowFromSensor the row, counting from top to bottom
     * @param columnFromSensor the column, counting from left to right
     */
    public void setActiveDiode(int rowFromSensor, int columnFromSensor) {
        // Clearing first keeps exactly one diode lit.
        resetActiveDiodes();
        // The lookups below throw IllegalArgumentException for any number outside 1 to 9, after
        // the matrix has already been cleared.
        int diodeNumber = HelperMethods.getDiodeNumberFromRowAndColumn(rowFromSensor, columnFromSensor);
        int column = getArrayColumnFromDiodeNumber(diodeNumber);
        int row = getArrayRowFromDiodeNumber(diodeNumber);
        diodes[column][row] = true;
        repaint();
    }
    
    /**
     * Numbers 1 to 9 run down each column from the bottom. Row 2 is the lowest drawn row, so 1, 4
     * and 7 map to the bottom row.
     */
    private int getArrayRowFromDiodeNumber(int diodeNumber) {
        switch(diodeNumber) {
            case 1: return 2;
            case 2: return 1;
            case 3: return 0;
            case 4: return 2;
            case 5: return 1;
            case 6: return 0;
            case 7: return 2;
            case 8: return 1;
            case 9: return 0;
            default: throw new IllegalArgumentException("Unknown diode number: " + diodeNumber);
        }
    }
    
    /**
     * Each group of three consecutive numbers shares one column, from left to right.
     */
    private int getArrayColumnFromDiodeNumber(int diodeNumber) {
        switch(diodeNumber) {
            case 1: return 0;
            case 2: return 0;
            case 3: return 0;
            case 4: return 1;
            case 5: return 1;
            case 6: return 1;
            case 7: return 2;
            case 8: return 2;
            case 9: return 2;
            default: throw new IllegalArgumentException("Unknown diode number: " + diodeNumber);
        }
    }
    
    /**
     * Resets the active diode back to none
     */
    public void setNoActiveDiode() {
        resetActiveDiodes();
        repaint();
    }
    
    private void resetActiveDiodes() {
        for(int i = 0; i < diodes.length; i++) {
            for(int j = 0; j < diodes[0].length; j++) {
                diodes[i][j] = false;
            }
        }
    }
    
     @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
