/*
 * Builds the data-logging tab of the main window. The user picks a target file through a save
 * dialog, chooses a sampling interval and averaging, then starts or stops a DataLoggingThread that
 * writes sensor readings to a CSV or Excel file. fileLocationMouseClicked records filePath,
 * fileName and isExcelFile. logBtnActionPerformed then checks the selected sensors, settles the
 * overwrite question and asks whether a live chart must be paused. startLogging writes the
 * headers, locks the settings and launches the thread, and stopLogging terminates it and restores
 * the idle labels. UserInterfaceManager holds the selected sensors and the sensors-being-logged
 * list, and this panel only renders them.
 */
package evnelia.app;

import evnelia.app.models.SensorBeingLogged;
import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.DataLoggingThread;
import evnelia.utils.DateAndTimeUtils;
import evnelia.utils.FileAccess;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This is the UI related to the data logging tab of the program main window.
 */
public class TabDataLogging extends javax.swing.JPanel {
    
    /*
    UI Components
    */ 
    private JPanel LogData;
    /**
     * Acts as a status lamp, not as a control: it has no listener, rollover is off, and
     * setButtonState swaps its icon and text between the red OFF and green ON states.
     */
    private JButton LoggingOnOff;
    private JCheckBox avgOverInterval;
    private JTextField fileLocation;
    private JLabel irrSensorSelected;
    private JFileChooser jFileChooser1;
    private JInternalFrame jInternalFrame1;
    private JLabel jLabel51;
    private JLabel jLabel52;
    private JLabel jLabel53;
    private JLabel jLabel54;
    private JLabel jLabel56;
    private JLabel jLabel57;
    private JLabel jLabel59;
    private JPanel jPanel21;
    private JPanel jPanel27;
    private JPanel jPanel8;
    private JScrollPane jScrollPane6;
    /**
     * Its own selected state is never read; isLogging alone decides whether a click starts or
     * stops logging.
     */
    private JToggleButton logBtn;
    private JButton openFileLocationBtn;
    private JLabel selectedSensorBeingLogged;
    /**
     * Its viewport starts as sesPnl4 and is replaced by a freshly built panel on every call to
     * setScrollLayoutLogging.
     */
    private JScrollPane sensorBeingLogged;
    private JPanel sesPnl4;
    private JPanel sesPnl5;
    private JLabel tempSensorSelected;
    /**
     * The item order here must match the index switch in getSelectedPause, which turns the
     * selected index into milliseconds.
     */
    private JComboBox<String> updateInterval;
    
    // Other private fields
    private File toSave;
    /**
     * The file name exactly as entered in the chooser, before any date suffix or extension is
     * appended; it is handed to the logging thread together with filePath.
     */
    private String initialFileName;
    /**
     * The final name with extension, and for Excel possibly a date suffix, joined to filePath to
     * form toSave.
     */
    private String fileName;
    /**
     * The directory part of the chosen file, kept with its trailing separator because it is cut
     * from the absolute path by length.
     */
    private String filePath;
    /**
     * True from startLogging until stopLogging; it drives the start/stop branch and whether
     * disconnects touch the logged-sensor list.
     */
    private boolean isLogging;
    /**
     * Only composed and shown in the text field; toSave is built separately from filePath and
     * fileName when logging starts.
     */
    private String fileLocationPath;
    
    // The logging thread
    private DataLoggingThread thread;
    
    // File type variables
    private String sheetName;
    /**
     * True only when the Excel filter was active in the chooser at the time of the last file pick;
     * it fixes the output format for the next run.
     */
    private boolean isExcelFile;
    
    // filters for writing to xlsx or csv file
    FileFilter filterExcel;
    /**
     * Both filters are compared with equals against the chooser's current filter, so they must be
     * the very instances added in setFiltersCSVExcel.
     */
    FileFilter filterCSV;

    /**
     * initComponents must run first, because initOwnComponents and setFiltersCSVExcel dereference
     * components that it creates.
     */
    public TabDataLogging() {
        initComponents();
        initOwnComponents();
        setFiltersCSVExcel();
        isLogging = false;
        thread = null;
        isExcelFile = false;
    }
    
    /**
     * Applies styling after the generated layout code so it overrides the generated settings, and
     * puts the logging lamp in its OFF state.
     */
    private void initOwnComponents() {
        // simple initialization code for the UI
        logBtn.setToolTipText("Log the data collected by the selected sensor indefinitely");
        
        // styling for labels
        tempSensorSelected.setFont(new Font("Dialog", 1, 12));
        // The two value labels are bold and blue so the live readings stand out from the static
        // captions beside them.
        tempSensorSelected.setForeground(Constants.DEFAULT_BLUE);
        irrSensorSelected.setFont(new Font("Dialog", 1, 12));
        irrSensorSelected.setForeground(Constants.DEFAULT_BLUE);
        
        // hide the vertical scrollbar until sensors are being logged
        sensorBeingLogged.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        
        // Set the initial logging indicator light state
        SetComponentsToSensorValues.setButtonState(getClass(), LoggingOnOff, "red-off-circle.png", "OFF");
    }
    
    /**
     * Exposes the "Sensor(s) selected" scroll pane so other code can fill it with the sensors
     * available for logging.
     */
    public JScrollPane getConnectedSensorsScrollList() {
        return this.jScrollPane6;
    }
    
    public JScrollPane getSensorsBeingLoggedScrollList() {
        return this.sensorBeingLogged;
    }
    
    /**
     * sesPnl5 is the initial viewport of the "Sensor(s) selected" pane returned by
     * getConnectedSensorsScrollList.
     */
    public JPanel getSesPnl() {
        return sesPnl5;
    }
    
    /**
     * Stays null until a file is confirmed in logBtnActionPerformed or askOverwrite; picking a
     * file in the chooser alone does not set it.
     */
    public File getSaveFile() {
        return toSave;
    }
    
    /**
     * Adds the xlsx and csv filters beside the chooser's existing accept-all filter; choosing
     * accept-all leads to the CSV branch in fileLocationMouseClicked.
     */
    private void setFiltersCSVExcel() {
        filterExcel = new FileNameExtensionFilter("Excel Workbook (*.xlsx)", "xlsx");
        filterCSV = new FileNameExtensionFilter("CSV (Comma delimited) (*.csv)", "csv");
        jFileChooser1.addChoosableFileFilter(filterExcel);
        jFileChooser1.addChoosableFileFilter(filterCSV);
    }
    
    // Returns whether or not the UI is handling the logging and writing of the
    // data.
    public boolean isLogging() {
        return isLogging;
    }
    
    // Returns whether the data will be averaged over the given time interval.
    public boolean averagingEnabled() {
        // Reads the checkbox live, but the checkbox is disabled while logging, so the value stays
        // fixed during a run.
        return this.avgOverInterval.isSelected();
    } 
    
    /**
     * Changes only the displayed text; filePath, fileName and toSave are left as they were.
     */
    public void updateFileDataLogging(File file) {
        fileLocation.setText(file.getAbsolutePath());
    }

    /**
     * Generated layout code. In the GroupLayout calls, -2 is GroupLayout.PREFERRED_SIZE and -1 is
     * GroupLayout.DEFAULT_SIZE, so a triple such as (-2, 331, -2) pins a component at a 331-pixel
     * preferred size.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        LogData = new JPanel();
        jInternalFrame1 = new JInternalFrame();
        // Created bare here; the xlsx and csv filters are added after this method returns, in
        // setFiltersCSVExcel.
        jFileChooser1 = new JFileChooser();
        jPanel27 = new JPanel();
        fileLocation = new JTextField();
        jLabel56 = new JLabel();
        updateInterval = new JComboBox<>();
        avgOverInterval = new JCheckBox();
        jLabel57 = new JLabel();
        logBtn = new JToggleButton();
        jPanel8 = new JPanel();
        LoggingOnOff = new JButton();
        jLabel51 = new JLabel();
        openFileLocationBtn = new JButton();
        jPanel21 = new JPanel();
        jLabel52 = new JLabel();
        jLabel53 = new JLabel();
        jLabel54 = new JLabel();
        jLabel59 = new JLabel();
        irrSensorSelected = new JLabel();
        tempSensorSelected = new JLabel();
        selectedSensorBeingLogged = new JLabel();
        sensorBeingLogged = new JScrollPane();
        sesPnl4 = new JPanel();
        jScrollPane6 = new JScrollPane();
        sesPnl5 = new JPanel();

        LogData.setBackground(new Color(255, 255, 255));
        LogData.setMaximumSize(new Dimension(1019, 32767));
        LogData.setPreferredSize(new Dimension(1019, 539));

        // Never shown; it only serves as the parent for showSaveDialog, and the outer layout gives
        // it zero width and height.
        jInternalFrame1.setVisible(false);

        GroupLayout jInternalFrame1Layout = new GroupLayout(jInternalFrame1.getContentPane());
        jInternalFrame1.getContentPane().setLayout(jInternalFrame1Layout);
        jInternalFrame1Layout.setHorizontalGroup(
            jInternalFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jInternalFrame1Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jFileChooser1, -2, -1, -2)
                .addContainerGap())
        );
        jInternalFrame1Layout.setVerticalGroup(
            jInternalFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jInternalFrame1Layout.createSequentialGroup()
                .addComponent(jFileChooser1, -2, -1, -2)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        jPanel27.setBackground(new Color(255, 255, 255));
        jPanel27.setBorder(BorderFactory.createTitledBorder(null, "Log settings", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        jPanel27.setForeground(new Color(255, 255, 255));
        jPanel27.setMaximumSize(new Dimension(634, 184));
        jPanel27.setMinimumSize(new Dimension(634, 184));
        jPanel27.setName(""); // NOI18N
        jPanel27.setOpaque(false);
        jPanel27.setPreferredSize(new Dimension(634, 184));

        fileLocation.setFont(new Font("Verdana", 0, 11)); // NOI18N
        fileLocation.setText("Choose a location");
        fileLocation.setMaximumSize(new Dimension(114, 24));
        // The field is made read-only further down, so a mouse click, not typing, is how the user
        // opens the save dialog.
        fileLocation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                fileLocationMouseClicked(evt);
            }
        });

        jLabel56.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel56.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel56.setText("Update interval:");

        updateInterval.setFont(new Font("Verdana", 0, 11)); // NOI18N
        updateInterval.setModel(new DefaultComboBoxModel<>(new String[] { "1 second", "5 seconds", "30 seconds", "1 minute", "10 minutes", "30 minutes", "1 hour", "2 hours" }));
        // Index 4 is "10 minutes", which getSelectedPause maps to 600000 ms.
        updateInterval.setSelectedIndex(4);
        updateInterval.setToolTipText("");
        updateInterval.setFocusable(false);

        avgOverInterval.setBackground(new Color(255, 255, 255));
        avgOverInterval.setFont(new Font("Verdana", 0, 11)); // NOI18N
        avgOverInterval.setText("Average over interval");
        avgOverInterval.setToolTipText("");

        jLabel57.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel57.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel57.setText("File name and location:");

        logBtn.setBackground(new Color(255, 255, 255));
        logBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        logBtn.setText("Start logging to file");
        logBtn.setFocusable(false);
        logBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                logBtnActionPerformed(evt);
            }
        });
        logBtn.setSelected(false);

        GroupLayout jPanel27Layout = new GroupLayout(jPanel27);
        jPanel27.setLayout(jPanel27Layout);
        jPanel27Layout.setHorizontalGroup(
            jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel27Layout.createSequentialGroup()
                .addGap(41, 41, 41)
                .addGroup(jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel27Layout.createSequentialGroup()
                        .addComponent(jLabel57, -2, 138, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fileLocation, -2, 331, -2))
                    .addGroup(jPanel27Layout.createSequentialGroup()
                        .addComponent(jLabel56, -2, 138, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(updateInterval, 0, -1, Short.MAX_VALUE)
                            .addGroup(jPanel27Layout.createSequentialGroup()
                                .addComponent(avgOverInterval, -2, 207, -2)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(jPanel27Layout.createSequentialGroup()
                        .addGap(189, 189, 189)
                        .addComponent(logBtn, -2, 216, -2)))
                .addContainerGap(129, Short.MAX_VALUE))
        );
        jPanel27Layout.setVerticalGroup(
            jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel27Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(jPanel27Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fileLocation, -2, -1, -2)
                    .addComponent(jLabel57))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel27Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel56)
                    .addComponent(updateInterval, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(avgOverInterval)
                .addGap(18, 18, 18)
                .addComponent(logBtn)
                .addContainerGap(42, Short.MAX_VALUE))
        );

        // Read-only so that the path can only come from the chooser, keeping filePath and fileName
        // in step with what is shown.
        fileLocation.setEditable(false);
        // Averaging starts switched on, and that value is passed to canStartDataLogging and to the
        // logging thread.
        avgOverInterval.setSelected(true);
        jPanel8.setBackground(new Color(255, 255, 255));
        jPanel8.setBorder(BorderFactory.createTitledBorder(null, "Log status", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
        jPanel8.setMaximumSize(new Dimension(155, 118));
        jPanel8.setMinimumSize(new Dimension(155, 118));
        LoggingOnOff.setBackground(new Color(255, 255, 255));
        LoggingOnOff.setFont(new Font("Verdana", 0, 11)); // NOI18N
        LoggingOnOff.setText("OFF");
        LoggingOnOff.setFocusable(false);
        LoggingOnOff.setRolloverEnabled(false);

        jLabel51.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel51.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel51.setText("Logging:");

        openFileLocationBtn.setBackground(new Color(255, 255, 255));
        openFileLocationBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        openFileLocationBtn.setText("Open file location");
        openFileLocationBtn.setFocusable(false);
        openFileLocationBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openFileLocationBtnActionPerformed(evt);
            }
        });
        // Disabled until startLogging creates a run with a known toSave, and disabled again by
        // stopLogging.
        openFileLocationBtn.setEnabled(false);

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel8Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(jLabel51)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(LoggingOnOff, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel8Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(openFileLocationBtn)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(LoggingOnOff, -2, 24, -2)
                    .addComponent(jLabel51))
                .addGap(18, 18, 18)
                .addComponent(openFileLocationBtn)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        jPanel21.setBackground(new Color(255, 255, 255));
        jPanel21.setBorder(BorderFactory.createTitledBorder(null, "Last data read from sensor", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        jPanel21.setMaximumSize(new Dimension(214, 118));
        jPanel21.setMinimumSize(new Dimension(214, 118));
        jPanel21.setPreferredSize(new Dimension(214, 118));

        jLabel52.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel52.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel52.setText("Irradiance:");

        jLabel53.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel53.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel53.setText("Temperature:");

        jLabel54.setFont(new Font("Verdana", 0, 9)); // NOI18N
        jLabel54.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel54.setText("[\u00b0C]");

        jLabel59.setFont(new Font("Verdana", 0, 9)); // NOI18N
        jLabel59.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel59.setText("[W/m\u00b2]");

        irrSensorSelected.setHorizontalAlignment(SwingConstants.CENTER);
        irrSensorSelected.setText("---");

        tempSensorSelected.setHorizontalAlignment(SwingConstants.CENTER);
        tempSensorSelected.setText("---");

        selectedSensorBeingLogged.setFont(new Font("Verdana", 1, 11)); // NOI18N
        selectedSensorBeingLogged.setHorizontalAlignment(SwingConstants.CENTER);
        selectedSensorBeingLogged.setText("Sensor: None");

        GroupLayout jPanel21Layout = new GroupLayout(jPanel21);
        jPanel21.setLayout(jPanel21Layout);
        jPanel21Layout.setHorizontalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel21Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(selectedSensorBeingLogged, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .addGroup(jPanel21Layout.createSequentialGroup()
                        .addGroup(jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel21Layout.createSequentialGroup()
                                .addComponent(jLabel53, -2, 83, -2)
                                .addGap(18, 18, 18)
                                .addComponent(tempSensorSelected)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel54))
                            .addGroup(jPanel21Layout.createSequentialGroup()
                                .addComponent(jLabel52, -2, 83, -2)
                                .addGap(18, 18, 18)
                                .addComponent(irrSensorSelected)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel59)))
                        .addGap(0, 10, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel21Layout.setVerticalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel21Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectedSensorBeingLogged)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel21Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel52)
                    .addComponent(irrSensorSelected)
                    .addComponent(jLabel59))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel21Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel53)
                    .addComponent(tempSensorSelected)
                    .addComponent(jLabel54))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        sensorBeingLogged.setBackground(new Color(255, 255, 255));
        sensorBeingLogged.setBorder(BorderFactory.createTitledBorder(null, "Sensor(s) being logged", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        sensorBeingLogged.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // With the policy set to NEVER and the bar removed, long sensor entries are clipped rather
        // than scrolled sideways.
        sensorBeingLogged.setHorizontalScrollBar(null);
        sensorBeingLogged.setPreferredSize(new Dimension(318, 275));

        sesPnl4.setBackground(new Color(255, 255, 255));
        sesPnl4.setMinimumSize(new Dimension(311, 272));
        sesPnl4.setPreferredSize(new Dimension(318, 275));

        GroupLayout sesPnl4Layout = new GroupLayout(sesPnl4);
        sesPnl4.setLayout(sesPnl4Layout);
        sesPnl4Layout.setHorizontalGroup(
            sesPnl4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 318, Short.MAX_VALUE)
        );
        sesPnl4Layout.setVerticalGroup(
            sesPnl4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 275, Short.MAX_VALUE)
        );

        // sesPnl4 is only a placeholder; setScrollLayoutLogging replaces this viewport with the
        // real list.
        sensorBeingLogged.setViewportView(sesPnl4);

        jScrollPane6.setBackground(new Color(255, 255, 255));
        jScrollPane6.setBorder(BorderFactory.createTitledBorder(null, "Sensor(s) selected", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        jScrollPane6.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane6.setHorizontalScrollBar(null);
        jScrollPane6.setMaximumSize(new Dimension(340, 275));
        jScrollPane6.setMinimumSize(new Dimension(340, 275));
        jScrollPane6.setPreferredSize(new Dimension(340, 275));

        sesPnl5.setBackground(new Color(255, 255, 255));
        sesPnl5.setMaximumSize(new Dimension(20000, 20000));

        GroupLayout sesPnl5Layout = new GroupLayout(sesPnl5);
        sesPnl5.setLayout(sesPnl5Layout);
        sesPnl5Layout.setHorizontalGroup(
            sesPnl5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 367, Short.MAX_VALUE)
        );
        sesPnl5Layout.setVerticalGroup(
            sesPnl5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 306, Short.MAX_VALUE)
        );

        jScrollPane6.setViewportView(sesPnl5);

        GroupLayout LogDataLayout = new GroupLayout(LogData);
        LogData.setLayout(LogDataLayout);
        // Places "Sensor(s) selected" in a left column. The right column has the log settings on
        // top, next to the zero-sized internal frame, and below them the status,
        // sensors-being-logged and last-reading panels side by side.
        LogDataLayout.setHorizontalGroup(
            LogDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LogDataLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane6, -2, 340, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(LogDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(LogDataLayout.createSequentialGroup()
                        .addComponent(jInternalFrame1, -2, 0, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel27, -1, 661, Short.MAX_VALUE))
                    .addGroup(LogDataLayout.createSequentialGroup()
                        .addComponent(jPanel8, -2, -1, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sensorBeingLogged, -2, 0, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel21, -2, 227, -2)))
                .addContainerGap())
        );
        // The fixed 205-pixel bottom gap leaves empty space below the panels inside LogData's
        // preferred height.
        LogDataLayout.setVerticalGroup(
            LogDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LogDataLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LogDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(LogDataLayout.createSequentialGroup()
                        .addComponent(jPanel27, -2, 198, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(LogDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel8, -1, -1, Short.MAX_VALUE)
                            .addComponent(sensorBeingLogged, -2, 0, Short.MAX_VALUE)
                            .addComponent(jPanel21, -1, 124, Short.MAX_VALUE)))
                    .addGroup(LogDataLayout.createSequentialGroup()
                        .addComponent(jInternalFrame1, -2, 0, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane6, -1, 328, Short.MAX_VALUE)))
                .addGap(205, 205, 205))
        );

        // The tab itself just holds LogData at its preferred size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(LogData, -2, -1, -2)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(LogData, GroupLayout.Alignment.TRAILING, -2, -1, -2)
        );
    }// </editor-fold>

    /**
     * The enabled check keeps the dialog from opening while setLogSettingsEnabled(false) has
     * locked the settings during a run.
     */
    private void fileLocationMouseClicked(MouseEvent evt) {
        if (fileLocation.isEnabled()) {
            int choice = jFileChooser1.showSaveDialog(jInternalFrame1);
            
            if (choice == JFileChooser.APPROVE_OPTION) {
                // Strips the name off the absolute path by length. For example,
                // "/home/u/data/run.csv" minus the 7 characters of "run.csv" leaves
                // "/home/u/data/", with its trailing separator.
                filePath = jFileChooser1.getSelectedFile().getAbsolutePath().substring(0, jFileChooser1.getSelectedFile().getAbsolutePath().length() - jFileChooser1.getSelectedFile().getName().length());
                
                fileName = jFileChooser1.getSelectedFile().getName();
                initialFileName = fileName;
                // The filter active when the dialog closed, not the typed extension, picks the
                // format; typing "a.csv" under the Excel filter yields "a.csv_<date>.xlsx".
                if (jFileChooser1.getFileFilter().equals(filterExcel)) {
                    isExcelFile = true;
                    // For Excel a name without ".xlsx" gets "_" plus the current date and then
                    // ".xlsx", so "run" becomes "run_<date>.xlsx". A name already ending in
                    // ".xlsx" is kept as is, with no date.
                    if (!fileName.endsWith(".xlsx")) {
                        fileName += "_" + DateAndTimeUtils.getCurrentDate();
                        fileName += ".xlsx";
                    }
                } else {
                    isExcelFile = false;
                    // CSV names only get the extension, never a date, so "run" becomes "run.csv".
                    if (!fileName.endsWith(".csv")) {
                        fileName += ".csv";
                    }
                    // Reached when the accept-all filter was active; the file is still treated as
                    // CSV, and the user is told how to choose Excel instead.
                    if (!jFileChooser1.getFileFilter().equals(filterCSV)) {
                        HelperMethods.showMessage("Default: CSV Format",
                                "If you would like to save to an Excel Workbook format instead of the default CSV \n" +
                                "format, select the Excel Workbook format in the file location above.", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                // Only shown to the user here; toSave is created later from filePath and fileName
                // when logging starts.
                fileLocationPath = filePath + fileName;
                fileLocation.setText(fileLocationPath);
            }
        }
    }

    /**
     * Opens the directory containing toSave in the platform file browser through Desktop; before
     * any save file exists the click does nothing.
     */
    private void openFileLocationBtnActionPerformed(ActionEvent evt) {
        if (toSave != null) {
            try {
                File dirToOpen = new File(toSave.getParent());
                Desktop.getDesktop().open(dirToOpen);
            } catch (IOException ex) {
                ex.getMessage();
            }
        }
    }

    private void logBtnActionPerformed(ActionEvent evt) {
        // Start branch. It requires at least one selected sensor, resolves whether the target may
        // be written, then checks whether a live chart's averaging blocks logging.
        if (!isLogging) {
            // First, determine whether there is a sensor selected for data logging
            ArrayList<Sensor> sensorsSelected = UserInterfaceManager.getSelectedSensorsDataLogging();
            if (!sensorsSelected.isEmpty()) {
                // Step1: see if the file name already exists
                boolean overwrite = true; // by default, assume that we can write to the file
                // When the file exists, toSave is set only if the user agrees in askOverwrite. A
                // refusal leaves overwrite false, so neither start path below runs and logging
                // stays off.
                boolean fileExists = FileAccess.fileExists(filePath, fileName);
                
                if (fileExists) {
                    overwrite = askOverwrite();
                } else {
                    // Check if the user forgot to browse to a file location
                    if (filePath == null || fileName == null) {
                        // Reached only for a new file when no file was ever picked in the chooser;
                        // the start is abandoned before anything is written.
                        HelperMethods.showMessage("No File Name and Location", "Please select a file name and location first.", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }

                    // A new file is always allowed: overwrite stays true, and toSave now points at
                    // the chosen path.
                    toSave = new File(filePath, fileName);
                    fileLocation.setText(toSave.getAbsolutePath());
                }
                
                // Step2: See if we are allowed to start writing now (because the data cannot be averaged
                // over the interval and displayed at the same time).
                if (UserInterfaceManager.canStartDataLogging(avgOverInterval.isSelected())) {
                    if (overwrite) { // if the current file can be overwritten, go ahead
                        startLogging(sensorsSelected);
                    }
                } else if (overwrite) { // cannot start writing to file now, prompt the user to pause the live chart first
                    int ans = JOptionPane.showConfirmDialog(this, "There is still a live chart active that is averaging the data over the given interval.\n"
                                                 + "In order to start logging, the live chart needs to be paused.\n\n"
                                                 + "Pause the live chart?\n", "Live Chart Active", JOptionPane.YES_NO_OPTION);

                    if (ans == JOptionPane.YES_OPTION) {
                        // Pause the live chart
                        UserInterfaceManager.pauseLiveChart();
                        // The chart is paused before startLogging, so the blocking condition
                        // checked above no longer applies when the thread begins.
                        startLogging(sensorsSelected);
                    }
                }
            } else {
                HelperMethods.showMessage("No Sensor Selected", "Please select a sensor first.", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // check to see if the user forgot to select a file name and location
            if (toSave != null || isLogging) {
                // then, stop logging
                stopLogging();
            } else {
                HelperMethods.showMessage("No File Selected", "Please select a file location first.", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
    
    /**
     * Method that lets the user decide whether they want to overwrite the file
     * 'fileName' under the directory 'filePath' if it already exists.
     * 
     * Update the name of the File object and its path.
     * 
     * @return true if user agrees to write to the file; false otherwise.
     */
    private boolean askOverwrite() {
        // On Yes, toSave and the displayed path point at the existing file, which will be written
        // again. On No, both keep their previous values.
        int ans = JOptionPane.showConfirmDialog(this, "A file with the specified file name already exists in the directory.\n"
                                                     + "Overwrite the existing file?\n\n", "File Already Exists", JOptionPane.YES_NO_OPTION);
        if (ans == JOptionPane.YES_OPTION) {
            toSave = new File(filePath, fileName);
            fileLocation.setText(toSave.getAbsolutePath());
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Order matters here. The headers are written to toSave first, then the controls are locked
     * and isLogging is set, the list of logged sensors is rebuilt, and only then is the thread
     * started with the same sheet name used for the headers.
     */
    private void startLogging(ArrayList<Sensor> sensorsSelected) {

        // Get the current date, construct a sheet name to be used then create the initial
        // headers of the CSV or Excel file, depending on the file chosen
        sheetName = "Log_data__" + DateAndTimeUtils.getCurrentDate();
        // Column labels given to writeHeaders for the two quantities recorded per sensor.
        String[] values = new String[] {"Irradiance [W/m^2]", "Temperature [degr Cels]"};
        FileAccess.writeHeaders(sensorsSelected, toSave, sheetName, values, true);

        updateUiToStartWritingNow();
        // Enabled only now, because toSave is guaranteed non-null once a run has started.
        openFileLocationBtn.setEnabled(true);
        isLogging = true;

        // determine the time interval for the thread
        int interval = getSelectedPause(updateInterval);
        
        // update the UI to show selected sensors being logged
        UserInterfaceManager.clearSensorBeingLoggedList();
        // The list was cleared just above, so it holds only the sensors of this run.
        setSensorBeingLogged(sensorsSelected);
        
        // Start a new data logging thread and continuously writes data to the file
        thread = new DataLoggingThread(toSave, interval, tempSensorSelected, irrSensorSelected, isExcelFile, 
                                            sheetName, selectedSensorBeingLogged, avgOverInterval.isSelected(),
                                            initialFileName, filePath);
        thread.start();
    }
    
    /**
     * Stops logging to file, stops the DataLoggingThread thread (if 
     * applicable), empties the list of sensors to be logged and updates
     * the data logging UI.
     */
    public void stopLogging() {
        // thread is null until the first start, so stopping before any run only resets the UI.
        if (thread != null) {
            thread.terminate();
        }
        // Unlocks file, interval and averaging so the next run can use new settings.
        setLogSettingsEnabled(true); // enable the 'Log settings'
        openFileLocationBtn.setEnabled(false);
        logBtn.setText("Start logging to file");
        isLogging = false;
        // Mirrors updateUiToStartWritingNow, which turns the lamp green and shows ON.
        SetComponentsToSensorValues.setButtonState(LoggingOnOff, "red-off-circle.png", "OFF");
        
        // reset the labels used for displaying the selected sensor's data
        selectedSensorBeingLogged.setText("Sensor: None");
        // The value labels return to the same "---" placeholders that initComponents sets.
        irrSensorSelected.setText("---");
        tempSensorSelected.setText("---");
        
        // clear the contents of the 'Sensor being logged' list
        UserInterfaceManager.clearSensorBeingLoggedList();
        // Re-renders the pane from the list after clearing, so the entries of the finished run
        // disappear from view.
        setScrollLayoutLogging(UserInterfaceManager.getSensorsBeingLogged(), sensorBeingLogged);
        // Tells UserInterfaceManager that logging is off, undoing the setLoggingActive(true) call
        // made when the run started.
        UserInterfaceManager.setLoggingActive(false);
    }
    
    /**
     * Handles any changes to the data logging UI when a given sensor gets
     * disconnected.
     * 
     * @param sensor the Sensor that got disconnected
     */
    public void sensorGotDisconnected(Sensor sensor) {
        // While idle there is no list of logged sensors to update, so a disconnect is ignored
        // here.
        if (isLogging) {
            // only remove the sensor from the list that allows to select the sensor 
            // whose data will be displayed on the UI
            UserInterfaceManager.removeSensorBeingLogged(sensor); 
        }
    }
    
    /**
     * Locks the settings so that file, interval and averaging cannot change under a running
     * thread; logBtn stays enabled so the run can be stopped.
     */
    private void updateUiToStartWritingNow() {
        setLogSettingsEnabled(false); // disable the 'Log settings'

        logBtn.setText("Stop logging to file");
        isLogging = true;
        
        SetComponentsToSensorValues.setButtonState(LoggingOnOff, "green-on-circle.png", "ON");
        UserInterfaceManager.setLoggingActive(true);
    }
    
    /**
     * Covers only the three settings controls; logBtn and openFileLocationBtn are handled
     * separately.
     */
    private void setLogSettingsEnabled(boolean enabled) {
        fileLocation.setEnabled(enabled);
        updateInterval.setEnabled(enabled);
        avgOverInterval.setEnabled(enabled);
    }

    // Returns the selected update interval in milliseconds.
    public int getSelectedPause(JComboBox cb) {
        // The switch follows the combo box order: indices 0 to 7 give 1 s, 5 s, 30 s, 1 min, 10
        // min, 30 min, 1 h and 2 h. For example, index 3 yields 60 × 1000 = 60000 ms.
        int selectedPause = cb.getSelectedIndex();
        int pause;

        switch (selectedPause) {
            case 0:
                pause = 1000;
                break;
            case 1:
                pause = 5000;
                break;
            case 2:
                pause = 30000;
                break;
            case 3:
                pause = 60000;
                break;
            case 4:
                pause = 600000;
                break;
            case 5:
                pause = 1800000;
                break;    
            case 6:
                pause = 3600000;
                break;
            case 7:
                pause = 7200000;
                break;
            default:
                // No selection (index -1) or any index past 7 falls back to 1800000 ms, thirty
                // minutes.
                pause = 1800000;
                break;
        }

        return pause;
    }
    
    private void setSensorBeingLogged(ArrayList<Sensor> selectedSensors) {
        // initOwnComponents hid the vertical bar; from the first run on, it appears when the list
        // outgrows the pane.
        sensorBeingLogged.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // add the selected sensors
        for (Sensor sensor : selectedSensors) {
            // Each chosen sensor is registered with UserInterfaceManager, which owns the list that
            // is rendered below.
            UserInterfaceManager.addSensorBeingLogged(sensor);
        }
        
        // set the first sensor in the list as the selected sensor
        UserInterfaceManager.setFirstSensorBeingLoggedSelected();

        // display the list of sensors being logged
        setScrollLayoutLogging(UserInterfaceManager.getSensorsBeingLogged(), sensorBeingLogged);
    }
    
    /**
     * Builds a new panel on each call and sets it as the viewport, dropping the old one.
     * Horizontally the entries share one parallel column between container gaps; vertically they
     * are stacked with related gaps. An empty list gives a blank white panel.
     */
    private void setScrollLayoutLogging(ArrayList<SensorBeingLogged> entries, JScrollPane scrollpane) {
        JPanel scrollList = new JPanel();
        scrollList.setBackground(Color.WHITE);
        GroupLayout sensorLoggingLayout = new GroupLayout(scrollList);
        scrollList.setLayout(sensorLoggingLayout);
        GroupLayout.Alignment alignment = GroupLayout.Alignment.LEADING;
        
        // horizontal alignment object
        GroupLayout.ParallelGroup hor = sensorLoggingLayout.createParallelGroup(alignment); 
        // vertical alignment object
        GroupLayout.ParallelGroup ver = sensorLoggingLayout.createParallelGroup(alignment); 
        // horizontal alignment object: for horizontal alignment of all elements
        GroupLayout.SequentialGroup horSeq = sensorLoggingLayout.createSequentialGroup(); 
        // vertical alignment object: for vertical alignment of each element
        GroupLayout.SequentialGroup verSeq = sensorLoggingLayout.createSequentialGroup(); 

        horSeq.addContainerGap();

        // line up the panels on the 'horizontal axis'
        GroupLayout.ParallelGroup horSeqPar = sensorLoggingLayout.createParallelGroup();

        for (int i = 0; i < entries.size(); i++) {
            // Adding every entry to one parallel group gives them a common left edge and column.
            horSeqPar.addComponent(entries.get(i));
        }

        horSeq.addGroup(horSeqPar);

        horSeq.addContainerGap();

        verSeq.addContainerGap();

        for (int i = 0; i < entries.size(); i++) {

            // Minimum and maximum equal to the preferred size pin each entry at its preferred
            // height, so rows do not stretch to fill a tall pane.
            verSeq.addComponent(entries.get(i), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE);
            // The gap also follows the last entry, so the bottom spacing is this related gap plus
            // the closing container gap.
            verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }

        verSeq.addContainerGap();

        // line up each vertical list of panels on the 'vertical axis'
        hor.addGroup(horSeq);
        sensorLoggingLayout.setHorizontalGroup(hor);
        ver.addGroup(verSeq);
        sensorLoggingLayout.setVerticalGroup(ver);
        scrollpane.setViewportView(scrollList);
    }
}
