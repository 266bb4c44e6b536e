/*
 * Shows one sensor as a row with a check box, name and serial number, used in sensor lists for the
 * live chart or for data logging. Clicks on the inner panel toggle the check box unless the
 * activity matching this entry's Type is running, which isLocked reads from static flags on
 * UserInterfaceManager. Mouse enter and exit events and check box state changes all go through
 * recolour, which picks the inner panel's background from the hover flag and the selection. Both
 * constructors must run initComponents before setFont or any label text, because those calls use
 * the components it creates.
 */
package evnelia.app.models;

import evnelia.app.UserInterfaceManager;
import evnelia.utils.Constants;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SensorEntrySmall extends JPanel {
  //--------------------------------------------------------------------------------------------------
  // 0. Variables
  //--------------------------------------------------------------------------------------------------
  public enum Type {
    /**
     * Picks which running activity locks the entry: DATA_LOGGING_TYPE checks loggingActive and
     * LIVE_CHART_TYPE checks liveChartActive.
     */
    LIVE_CHART_TYPE, DATA_LOGGING_TYPE
  }

  /**
   * Set by the enter handlers of both the inner panel and the check box and cleared by their exit
   * handlers, so recolour sees hover over either one.
   */
  private boolean isHoveredOver;
  private Type type;
  private String name;
  private String serialNumber;
  private int listIndex;
  private JCheckBox checkBox;
  /**
   * Inner panel that carries the coloured background and receives the mouse events; the outer
   * panel stays grey around it.
   */
  private JPanel sensorEntrySmall;
  private JLabel sensorName;
  private JLabel sensorSerialNumber;

  //--------------------------------------------------------------------------------------------------
  // 1. Constructors
  //--------------------------------------------------------------------------------------------------
  public SensorEntrySmall() {
    initComponents();
    // Runs after initComponents so the labels exist, and overrides the Dialog font that
    // initComponents gives sensorName last.
    setFont();
  }

  /**
   * Shows listIndex as given on the check box, while updateAllValues later shows listIndex + 1.
   */
  public SensorEntrySmall(String name, String serialNumber, int listIndex, Type type) {
    this.name = name;
    this.serialNumber = serialNumber;
    this.listIndex = listIndex;
    this.type = type;
    initComponents();
    setFont();

    sensorName.setText(name);
    sensorSerialNumber.setText(serialNumber);
    checkBox.setText(Integer.toString(listIndex));
  }

  //--------------------------------------------------------------------------------------------------
  // 2. Getters and setters
  //--------------------------------------------------------------------------------------------------
  public JPanel getSensorEntrySmall() {
    return sensorEntrySmall;
  }

  public JCheckBox getCheckBox() {
    return checkBox;
  }

  public int getListIndex() {
    return listIndex;
  }

  public void setListIndex(int index) {
    listIndex = index;
  }

  public boolean isSelected() {
    return checkBox.isSelected();
  }

  /**
   * With a null type, as left by the no-argument constructor, neither branch matches and the entry
   * is never locked.
   */
  private boolean isLocked() {
    boolean locked = false;
    if (type == Type.DATA_LOGGING_TYPE && UserInterfaceManager.loggingActive)
      locked = true;
    else if (type == Type.LIVE_CHART_TYPE && UserInterfaceManager.liveChartActive)
      locked = true;
    return locked;
  }

  public void setSensorName(String newName) {
    sensorName.setText(newName);
  }

  public void setSensorNumber(String newNumber) {
    checkBox.setText(newNumber);
  }

  public void setSensorSerialNumber(String newNumber) {
    sensorSerialNumber.setText(newNumber);
  }

  //--------------------------------------------------------------------------------------------------
  // 3. Util methods
  //--------------------------------------------------------------------------------------------------
  private void setFont() {
    // sensorName ends up in bold Verdana 12 here, replacing the Dialog font set in initComponents.
    sensorName.setFont(new Font("Verdana", Font.BOLD, 12));
    sensorSerialNumber.setFont(new Font("Verdana", Font.PLAIN, 11));
  }

  /**
   * The outer panel keeps its own grey background, so only the inner row and its children change
   * colour.
   */
  private void setBackgroundEntry(Color color) {
    sensorEntrySmall.setBackground(color);
    sensorName.setBackground(color);
    checkBox.setBackground(color);
    sensorSerialNumber.setBackground(color);
  }

  //--------------------------------------------------------------------------------------------------
  // 4. Overridden methods and layout
  //--------------------------------------------------------------------------------------------------
  @Override
  public String toString() {
    // For an entry built with the no-argument constructor both fields are null, giving "null
    // (null)".
    return name + " (" + serialNumber + ")";
  }

  private void initComponents() {

    sensorEntrySmall = new JPanel();
    sensorSerialNumber = new JLabel();
    sensorName = new JLabel();
    checkBox = new JCheckBox();

    // Light grey outer background framing the inner panel, visible in the gaps the outer layout
    // adds.
    setBackground(new Color(210, 210, 210));
    setForeground(new Color(210, 210, 210));

    sensorEntrySmall.setBackground(Constants.DEFAULT_BG_COLOR);
    sensorEntrySmall.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        sensorEntrySmallMouseClicked(evt);
      }

      public void mouseEntered(MouseEvent evt) {
        sensorEntrySmallMouseEntered(evt);
      }

      public void mouseExited(MouseEvent evt) {
        sensorEntrySmallMouseExited(evt);
      }
    });

    sensorSerialNumber.setFont(new Font("Verdana", Font.PLAIN, 11));
    sensorSerialNumber.setForeground(new Color(100, 100, 100));
    // These initial texts stay visible when the no-argument constructor is used, since it sets no
    // name or serial.
    sensorSerialNumber.setText("2301");

    sensorName.setFont(new Font("Verdana", Font.BOLD, 12));
    sensorName.setForeground(new Color(100, 100, 100));
    sensorName.setFont(new Font("Dialog", Font.BOLD, 12)); // NOI18N
    sensorName.setText("SR20-D1");

    checkBox.setBackground(Constants.DEFAULT_BG_COLOR);
    checkBox.setFont(new Font("Verdana", Font.PLAIN, 11));
    checkBox.setForeground(new Color(100, 100, 100));
    checkBox.setText("1");
    checkBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        checkBoxStateChanged(evt);
      }
    });
    checkBox.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent evt) {
        checkBoxMouseEntered(evt);
      }

      public void mouseExited(MouseEvent evt) {
        checkBoxMouseExited(evt);
      }
    });
    // Prevents the focus border from being painted on the check box.
    checkBox.setFocusPainted(false); // stops border from appearing before it should

    GroupLayout sensorEntrySmallLayout = new GroupLayout(sensorEntrySmall);
    sensorEntrySmall.setLayout(sensorEntrySmallLayout);
    // Row order is check box, name, then serial number, with a trailing gap of at least 148 pixels
    // that can grow.
    sensorEntrySmallLayout.setHorizontalGroup(
        sensorEntrySmallLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
                sensorEntrySmallLayout.createSequentialGroup().addContainerGap()
                    .addComponent(checkBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(sensorName)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(sensorSerialNumber).addContainerGap(148, Short.MAX_VALUE)));
    sensorEntrySmallLayout.setVerticalGroup(
        sensorEntrySmallLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
            GroupLayout.Alignment.TRAILING,
            sensorEntrySmallLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(sensorName,
                GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE).addComponent(checkBox,
                GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE).addComponent(sensorSerialNumber,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
            .addComponent(sensorEntrySmall, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap()));
    // Outer vertical layout puts a top gap of at least 16 pixels above the inner panel, which
    // keeps its preferred height.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addContainerGap(16, Short.MAX_VALUE).addComponent(sensorEntrySmall,
                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
  }

  //--------------------------------------------------------------------------------------------------
  // 5. Event methods
  //--------------------------------------------------------------------------------------------------
  private void sensorEntrySmallMouseEntered(MouseEvent evt) {
    isHoveredOver = true;
    recolour();
  }

  private void sensorEntrySmallMouseExited(MouseEvent evt) {
    isHoveredOver = false;
    recolour();
  }

  /**
   * Only clicks on the inner panel check isLocked; while the matching activity runs, those clicks
   * leave the check box unchanged.
   */
  private void sensorEntrySmallMouseClicked(MouseEvent evt) {
    if (!isLocked()) {
      // Changing the selection also fires the change listener, so recolour runs again after this
      // call; the extra call repaints the same colour.
      checkBox.setSelected(!checkBox.isSelected());
      recolour();
    }
  }

  /**
   * Runs on any model change of the check box, including pressed and rollover state as well as
   * selection.
   */
  private void checkBoxStateChanged(ChangeEvent evt) {
    recolour();
  }

  private void checkBoxMouseEntered(MouseEvent evt) {
    isHoveredOver = true;
    recolour();
  }

  private void checkBoxMouseExited(MouseEvent evt) {
    isHoveredOver = false;
    recolour();
  }

  //--------------------------------------------------------------------------------------------------
  // 6. Colouring
  //--------------------------------------------------------------------------------------------------
  private void recolour() {
    // While locked nothing is repainted, so the row keeps whatever background it had when the lock
    // started.
    if (!isLocked()) {
      // Hover wins over selection: a checked row under the mouse shows HOVER_BG_COLOR and returns
      // to CHECKED_BG_COLOR on exit.
      if (isSelected()) {
        if (!isHoveredOver)
          setBackgroundEntry(Constants.CHECKED_BG_COLOR);
        else
          setBackgroundEntry(Constants.HOVER_BG_COLOR);
      } else if (!isHoveredOver)
        setBackgroundEntry(Constants.DEFAULT_BG_COLOR);
      else
        setBackgroundEntry(Constants.HOVER_BG_COLOR);
    }
  }

  //--------------------------------------------------------------------------------------------------
  // 7. Updating
  //--------------------------------------------------------------------------------------------------
  public void updateAllValues() {
    // Shows the one-based position, for example listIndex 0 is shown as "1"; call it after
    // setListIndex when entries are reordered.
    setSensorNumber(Integer.toString(listIndex + 1));
  }

}
