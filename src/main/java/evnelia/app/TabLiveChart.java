/*
 * Builds the Swing tab that shows a live sensor chart, with settings for update interval,
 * averaging and total time shown, start/clear and pause/resume buttons, a scrollable sensor panel,
 * and a container that holds either a running LiveChartPanel or an idle default one. The start
 * button gets the selected sensors from UserInterfaceManager and checks the 12-sensor limit and
 * whether logging allows a chart. startLiveChart then builds and starts a chart and swaps it in,
 * and clearing pauses it and swaps the default back. The liveChartActive flag and the pause
 * button's text together hold the chart state that every handler reads.
 */
package evnelia.app;

import evnelia.app.models.LiveChartPanel;
import evnelia.commlib.Sensor;
import evnelia.utils.HelperMethods;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This class models the tab in the user interface containing the Live Graph.
 */
public class TabLiveChart extends JPanel {
    /**
     * The chart created by the latest startLiveChart. It is null until the first start, and it
     * keeps pointing at that chart after stopLiveChart shows the default chart again.
     */
    private LiveChartPanel liveChartPanel;
    /**
     * True from startLiveChart until stopLiveChart. Handlers use it to decide whether
     * liveChartPanel holds a started chart; pausing does not clear it, since the pause state lives
     * in the chart and the button text.
     */
    private boolean liveChartActive;
    /**
     * Idle chart built once in the constructor and shown whenever no chart is active; this class
     * never calls startLiveChartThread on it.
     */
    private LiveChartPanel defaultLiveChart;

    /**
     * Simple UI constructor.
     */
    public TabLiveChart() {
        // initComponents has to run first, because setupDefaultLiveChart calls setLiveChart, which
        // works on liveChartContainer created there.
        initComponents();
        setupDefaultLiveChart();
    }

    /**
     * Get the scroll list of connected sensors.
     *
     * @return the scroll list.
     */
    public JScrollPane getConnectedSensorsScrollList() {
        return jScrollPane4;
    }

    /**
     * Get the panel in the scroll list containing the sensors.
     *
     * @return the panel.
     */
    public JPanel getSesPnl() {
        return sesPnl2;
    }

    /**
     * Check whether the Live Graph is running.
     *
     * @return true if it is.
     */
    public boolean isLiveChartActive() {
        // Running means started and not paused. When liveChartActive is false, the && stops before
        // liveChartPanel is read, so the null panel before a first start is never dereferenced
        // here.
        if (liveChartActive && !liveChartPanel.isPaused()) {
            return true;
        }
        return false;
    }

    /**
     * Check whether averaging over the update interval is selected.
     *
     * @return true if it is.
     */
    public boolean averagingEnabled() {
        // Read when a chart starts, and passed to UserInterfaceManager.canStartLiveChart to decide
        // whether logging allows the chart.
        return avgOverInterval.isSelected();
    }

    /**
     * Setup the default Live Graph.
     */
    private void setupDefaultLiveChart() {
        //setting a default LiveChartPanel; this is the Live Graph shown when no
        //"actual" live chart is set.
        defaultLiveChart = new LiveChartPanel(1000, new ArrayList<>(), 3600, false);
        // The default uses a 1000 ms interval, no sensors, 3600 seconds shown and no averaging.
        // setLiveChart only displays it and does not store it in liveChartPanel.
        setLiveChart(defaultLiveChart);
    }

    /**
     * Set a (new) live chart.
     *
     * @param liveChartPanel the new Live Graph.
     */
    public void setLiveChart(LiveChartPanel liveChartPanel) {
        // Removing everything drops the jPanel24 placeholder or the chart shown before. The panel
        // passed in is not stored in a field, so startLiveChart assigns liveChartPanel itself.
        liveChartContainer.removeAll();
        // The GroupLayout from initComponents is replaced by a BorderLayout, so the single chart
        // added without a constraint goes to the center and fills the container.
        liveChartContainer.setLayout(new BorderLayout());
        liveChartContainer.add(liveChartPanel);
        // The container is laid out again and then repainted.
        liveChartContainer.revalidate();
        liveChartContainer.repaint();
    }

    /**
     * Pause the Live Graph when it's running.
     */
    public void pauseLiveChart() {
        // liveChartPanel is null until a chart has been started, so the check avoids calling pause
        // before the first start.
        if (liveChartPanel != null) {
            liveChartPanel.pause();
        }
        // The pause call above is followed by a toggle that flips on the button text. It only runs
        // with "Pause" showing, where it pauses again and shows "Resume"; with "Resume" showing the
        // chart is already paused and the button is left as it is.
        if ("Pause".equals(pauseResumeBtn.getText())) {
            pauseResumeButtonChanged();
        }
    }

    /**
     * Changes the state of the pause/resume button in the UI, based on whether
     * the chart is paused or resumed and pauses/resumes the Live Graph if needed.
     */
    private void pauseResumeButtonChanged() {
        // The button text is the only record of the pause state here. "Pause" means the chart runs
        // and a click pauses it; any other text resumes the chart and restores "Pause".
        if ("Pause".equals(pauseResumeBtn.getText())) {
            if (liveChartPanel != null) {
                liveChartPanel.pause();
            }
            pauseResumeBtn.setText("Resume");
        } else {
            if (liveChartPanel != null) {
                liveChartPanel.resume();
            }
            pauseResumeBtn.setText("Pause");
        }
    }

    /**
     * Creates every widget, sets fonts, colours and default selections, wires the listeners and
     * nests the panels with GroupLayout. In the size triples, -1 is the default size, -2 the
     * preferred size and 32767 means no upper bound.
     */
    private void initComponents() {

        LiveChart = new JPanel();
        jPanel22 = new JPanel();
        jLabel55 = new JLabel();
        avgOverInterval = new JCheckBox();
        updateIntervalCB = new JComboBox<>();
        jLabel56 = new JLabel();
        maxTimeShownCB = new JComboBox<>();
        liveChartContainer = new JPanel();
        jPanel24 = new JPanel();
        jPanel33 = new JPanel();
        startClearBtn = new JButton();
        pauseResumeBtn = new JButton();
        jScrollPane4 = new JScrollPane();
        sesPnl2 = new JPanel();

        LiveChart.setBackground(new Color(255, 255, 255));
        LiveChart.setMaximumSize(new Dimension(1019, 32767));
        LiveChart.setPreferredSize(new Dimension(1019, 550));

        jPanel22.setBackground(new Color(255, 255, 255));
        jPanel22.setBorder(BorderFactory.createTitledBorder(null, "Time settings", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        jPanel22.setPreferredSize(new Dimension(340, 121));

        jLabel55.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel55.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel55.setText("Update interval:");

        avgOverInterval.setBackground(new Color(255, 255, 255));
        avgOverInterval.setFont(new Font("Verdana", 0, 11)); // NOI18N
        avgOverInterval.setText("Average over interval");
        avgOverInterval.setToolTipText("Averages the data retrieved by the sensor(s) over the given update interval");
        avgOverInterval.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                avgOverIntervalItemStateChanged(evt);
            }
        });
        avgOverInterval.setFocusPainted(false);
        // Selecting the box here fires avgOverIntervalItemStateChanged once during construction.
        // liveChartActive is still false then, so the handler does nothing, and averaging starts
        // out switched on.
        avgOverInterval.setSelected(true);

        updateIntervalCB.setFont(new Font("Verdana", 0, 11)); // NOI18N
        // The item order must match the index cases in getSelectedInterval; for example, index 3,
        // "10 seconds", maps to 10000 ms. Index 0 is selected by default, so a new chart updates
        // every 1000 ms unless changed.
        updateIntervalCB.setModel(new DefaultComboBoxModel<>(new String[] { "1 second", "2 seconds", "5 seconds", "10 seconds", "30 seconds", "1 minute" }));
        updateIntervalCB.setFocusable(false);
        // Unlike maxTimeShownCB, this box has a listener, so the interval can also be changed on a
        // chart that is already active.
        updateIntervalCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                updateIntervalCBItemStateChanged(evt);
            }
        });

        jLabel56.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel56.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel56.setText("Total time shown:");
        jLabel56.setToolTipText("If set to, for example, 1 hour, the last hour of the data will always be shown.");

        maxTimeShownCB.setFont(new Font("Verdana", 0, 11)); // NOI18N
        // getSelectedMaxTime matches these labels literally. A label with no matching case there
        // falls back to one hour.
        maxTimeShownCB.setModel(new DefaultComboBoxModel<>(new String[] { "10 minutes", "30 minutes", "1 hour", "6 hours", "12 hours" }));
        // Index 2 is "1 hour", so a chart started without touching this box shows the last 3600
        // seconds.
        maxTimeShownCB.setSelectedIndex(2);
        maxTimeShownCB.setFocusable(false);
        maxTimeShownCB.setToolTipText("If set to, for example, 1 hour, always the last hour of the data will be shown.");

        // Two rows, each a 138 px label, an 18 px gap and a 154 px combo box, with the averaging
        // checkbox between them, kept 88 px from the right edge.
        GroupLayout jPanel22Layout = new GroupLayout(jPanel22);
        jPanel22.setLayout(jPanel22Layout);
        jPanel22Layout.setHorizontalGroup(
            jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel22Layout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .addComponent(avgOverInterval)
                .addGap(88, 88, 88))
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel22Layout.createSequentialGroup()
                        .addComponent(jLabel55, -2, 138, -2)
                        .addGap(18, 18, 18)
                        .addComponent(updateIntervalCB, -2, 154, -2))
                    .addGroup(jPanel22Layout.createSequentialGroup()
                        .addComponent(jLabel56, -2, 138, -2)
                        .addGap(18, 18, 18)
                        .addComponent(maxTimeShownCB, -2, 154, -2)))
                .addContainerGap(13, 32767))
        );
        jPanel22Layout.setVerticalGroup(
            jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel22Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel55)
                    .addComponent(updateIntervalCB, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(avgOverInterval)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel22Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel56)
                    .addComponent(maxTimeShownCB, -2, -1, -2))
                .addGap(0, 16, 32767))
        );

        liveChartContainer.setBackground(new Color(255, 255, 255));
        liveChartContainer.setBorder(BorderFactory.createTitledBorder(null, "Live chart", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        // The minimum and maximum fix the chart area at 635 by 527 px. The much smaller preferred
        // height does not apply, because the outer layout gives this container a fixed 522 px.
        liveChartContainer.setMaximumSize(new Dimension(635, 527));
        liveChartContainer.setMinimumSize(new Dimension(635, 527));
        liveChartContainer.setPreferredSize(new Dimension(635, 28));

        // jPanel24 is an empty placeholder that fills the container until setLiveChart removes it.
        GroupLayout jPanel24Layout = new GroupLayout(jPanel24);
        jPanel24.setLayout(jPanel24Layout);
        jPanel24Layout.setHorizontalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 639, 32767)
        );
        jPanel24Layout.setVerticalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, 32767)
        );

        GroupLayout liveChartContainerLayout = new GroupLayout(liveChartContainer);
        liveChartContainer.setLayout(liveChartContainerLayout);
        liveChartContainerLayout.setHorizontalGroup(
            liveChartContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(liveChartContainerLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel24, -1, -1, 32767)
                .addContainerGap())
        );
        liveChartContainerLayout.setVerticalGroup(
            liveChartContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(liveChartContainerLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel24, -1, -1, 32767)
                .addGap(15, 15, 15))
        );

        jPanel33.setBackground(new Color(255, 255, 255));
        jPanel33.setBorder(BorderFactory.createTitledBorder(null, "Live chart operations", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        jPanel33.setForeground(new Color(255, 255, 255));
        jPanel33.setPreferredSize(new Dimension(340, 76));

        startClearBtn.setBackground(new Color(255, 255, 255));
        startClearBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        startClearBtn.setText("Start Live Chart");
        startClearBtn.setFocusable(false);
        // The same button starts a chart or clears it. startClearBtnActionPerformed picks the
        // action from liveChartActive, and setLiveChartActive changes the text to match.
        startClearBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startClearBtnActionPerformed(evt);
            }
        });

        pauseResumeBtn.setBackground(new Color(255, 255, 255));
        pauseResumeBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        pauseResumeBtn.setText("Pause");
        pauseResumeBtn.setFocusable(false);
        pauseResumeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pauseResumeBtnActionPerformed(evt);
            }
        });
        // Disabled until setLiveChartActive(true) enables it, so pause/resume cannot be pressed
        // while no chart is active.
        pauseResumeBtn.setEnabled(false);

        GroupLayout jPanel33Layout = new GroupLayout(jPanel33);
        jPanel33.setLayout(jPanel33Layout);
        jPanel33Layout.setHorizontalGroup(
            jPanel33Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel33Layout.createSequentialGroup()
                .addContainerGap(16, 32767)
                .addComponent(startClearBtn, -2, 143, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pauseResumeBtn, -2, 143, -2)
                .addGap(16, 16, 16))
        );
        jPanel33Layout.setVerticalGroup(
            jPanel33Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel33Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel33Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startClearBtn)
                    .addComponent(pauseResumeBtn))
                .addContainerGap(15, 32767))
        );

        jScrollPane4.setBackground(new Color(255, 255, 255));
        jScrollPane4.setBorder(BorderFactory.createTitledBorder(null, "Sensor(s) selected", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191))); // NOI18N
        jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane4.setHorizontalScrollBar(null);
        jScrollPane4.setMaximumSize(new Dimension(340, 322));
        jScrollPane4.setMinimumSize(new Dimension(340, 322));
        jScrollPane4.setPreferredSize(new Dimension(340, 322));

        sesPnl2.setBackground(new Color(255, 255, 255));
        sesPnl2.setMaximumSize(new Dimension(20000, 20000));

        GroupLayout sesPnl2Layout = new GroupLayout(sesPnl2);
        sesPnl2.setLayout(sesPnl2Layout);
        sesPnl2Layout.setHorizontalGroup(
            sesPnl2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 330, 32767)
        );
        sesPnl2Layout.setVerticalGroup(
            sesPnl2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, 32767)
        );

        // sesPnl2 is the scrolled content and is handed out by getSesPnl. Nothing in this class
        // adds sensor entries to it.
        jScrollPane4.setViewportView(sesPnl2);

        GroupLayout LiveChartLayout = new GroupLayout(LiveChart);
        LiveChart.setLayout(LiveChartLayout);
        // The left column stacks the sensor list, the time settings at 123 px and the operations
        // at 65 px. The chart container sits to their right, 661 px wide or wider and fixed at 522
        // px high.
        LiveChartLayout.setHorizontalGroup(
            LiveChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LiveChartLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LiveChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane4, -1, -1, -2)
                    .addComponent(jPanel33, -1, -1, -2)
                    .addComponent(jPanel22, -2, 339, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(liveChartContainer, -1, 661, 32767)
                .addContainerGap())
        );
        LiveChartLayout.setVerticalGroup(
            LiveChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LiveChartLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LiveChartLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(liveChartContainer, -2, 522, -2)
                    .addGroup(GroupLayout.Alignment.LEADING, LiveChartLayout.createSequentialGroup()
                        .addComponent(jScrollPane4, -1, -1, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel22, -2, 123, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel33, -2, 65, -2)))
                .addContainerGap(22, 32767))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(LiveChart, -1, -1, 32767)
        );
        // The leading gap, from zero to unbounded, pushes LiveChart to the bottom when the tab is
        // taller than the panel's preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 32767)
                .addComponent(LiveChart, -2, -1, -2))
        );
    }

    /**
     * Start a new Live Graph for the selected sensor(s).
     *
     * @param selectedSensors the selected sensor(s).
     */
    private void startLiveChart(ArrayList<Sensor> selectedSensors) {
        // Marks the chart active before it exists. This method only runs on the event dispatch
        // thread, from the button handler or invokeLater, so no handler can see the flag before
        // liveChartPanel is replaced below.
        setLiveChartActive(true);
        int selectedInterval = updateIntervalCB.getSelectedIndex();

        // The settings are read once; for example, index 2 with "6 hours" gives a 5000 ms interval
        // and 21600 seconds shown. Total time cannot change later, because setLiveChartActive has
        // just disabled its box.
        liveChartPanel = new LiveChartPanel(getSelectedInterval(selectedInterval),
                selectedSensors, getSelectedMaxTime(), avgOverInterval.isSelected());
        // The chart's update thread is started before setLiveChart puts the panel on screen.
        liveChartPanel.startLiveChartThread();
        setLiveChart(liveChartPanel);
        UserInterfaceManager.setLiveChartActive(true);
    }

    /**
     * Stop the live chart.
     */
    public void stopLiveChart() {
        // Clearing pauses the chart rather than discarding it, then shows the default chart.
        // liveChartPanel keeps the paused chart until the next start replaces it.
        this.setLiveChartActive(false);
        if (liveChartPanel != null) {
            liveChartPanel.pause();
        }
        this.setLiveChart(defaultLiveChart);
        UserInterfaceManager.setLiveChartActive(false);
    }

    /**
     * Sets the state of the live chart in multiple parts of the user interface.
     *
     * @param active true if the live graph is enabled and started.
     */
    private void setLiveChartActive(boolean active){
        // Keeps UserInterfaceManager, the pause button, the total-time box and the start/clear
        // button text in step with liveChartActive.
        UserInterfaceManager.setLiveChartActive(active);
        pauseResumeBtn.setEnabled(active);

        //don't allow to change maximum time shown if the live chart is running.
        maxTimeShownCB.setEnabled(!active);

        if (active) {
            liveChartActive = true;
            startClearBtn.setText("Clear chart");
        } else {
            liveChartActive = false;
            startClearBtn.setText("Start live chart");
            // The text is reset to "Pause" because the next chart runs as soon as it starts, even
            // if this one was left paused.
            pauseResumeBtn.setText("Pause");
        }
    }

    /**
     * Returns the JOptionPane answer. Closing the dialog gives CLOSED_OPTION, which every caller
     * treats like No, since each acts only on YES_OPTION.
     */
    private int askToStopLogging() {
        int ans = JOptionPane.showConfirmDialog(this,
                "You are still logging with averaging enabled in the Data Logging tab.\n" +
                        "In order to start the new live chart, logging needs to be stopped.\n\n" +
                        "Stop logging?\n\n", "Logging Active",
                JOptionPane.YES_NO_OPTION);

        return ans;
    }

    /**
     * Same answer rules as askToStopLogging; startClearBtnActionPerformed stops the chart only on
     * YES_OPTION.
     */
    private int askToCloseLiveChart() {
        int ans = JOptionPane.showConfirmDialog(this,
                "This will close the currently active live chart.\n\n" +
                        "Close the Live Chart?\n\n",
                "Confirm", JOptionPane.YES_NO_OPTION);

        return ans;
    }

    /**
     * When the interval of the live chart is changed while it is running,
     * the new interval is passed on to the running live chart.
     *
     * @param evt itemstate from the interface.
     */
    private void updateIntervalCBItemStateChanged(ItemEvent evt) {
        // Only an active chart is updated, paused or not; when no chart is active, the choice is
        // read when the next chart starts. The value comes from the box's current index, not from
        // the event, so choosing "30 seconds" (index 4) sets 30000 ms.
        if (liveChartActive) {
            int interval = getSelectedInterval(updateIntervalCB.getSelectedIndex());
            liveChartPanel.setInterval(interval);
        }
    }

    /**
     * Pauses or resumes the running live chart, asking to stop logging first
     * if the live chart can't run alongside it.
     *
     * @param evt action event from the interface.
     */
    private void pauseResumeBtnActionPerformed(ActionEvent evt) {
        // Does nothing unless a chart is active. The same logging check guards both pausing and
        // resuming, and on No both the chart and the button text stay as they were.
        if (liveChartActive) {
            if (UserInterfaceManager.canStartLiveChart(averagingEnabled())) {
                pauseResumeButtonChanged();
            } else {
                int ans = askToStopLogging();
                if (ans == JOptionPane.YES_OPTION) {
                    // Logging is stopped first; the toggle then pauses or resumes exactly as it
                    // would have without the conflict.
                    UserInterfaceManager.stopLogging();
                    pauseResumeButtonChanged();
                }
            }
        }
    }

    /**
     * Applies the averaging box to an active chart; when no chart is active the change is ignored,
     * and the next start reads the box. If UserInterfaceManager allows it, the setting goes
     * straight to the chart. If not and the chart is running, the user is asked to stop logging. A
     * paused chart takes the setting without a question.
     */
    private void avgOverIntervalItemStateChanged(ItemEvent evt) {
        if(liveChartActive) {
            boolean averageOverInterval = avgOverInterval.isSelected();
            // averagingEnabled() reads the same box state as averageOverInterval, so the check is
            // made for the value just chosen.
            if (UserInterfaceManager.canStartLiveChart(averagingEnabled())) {
                liveChartPanel.setAveraging(averageOverInterval);
            }
            else if (!liveChartPanel.isPaused()) {
                int ans = askToStopLogging();

                if (ans == JOptionPane.YES_OPTION) {
                    UserInterfaceManager.stopLogging();
                    liveChartPanel.setAveraging(averageOverInterval);
                    // On Yes, the chart gets the value read before the dialog and the box is
                    // ticked.
                    avgOverInterval.setSelected(true);
                }
                else {
                    // On No, the box is unticked and the chart's averaging setting is left as it
                    // was.
                    avgOverInterval.setSelected(false);
                }
            }
            else {
                liveChartPanel.setAveraging(averageOverInterval);
            }
        }
    }

    private void startClearBtnActionPerformed(ActionEvent evt) {
        // The selected sensors are fetched before the method branches on whether a chart is
        // active.
        ArrayList<Sensor> selectedSensors = UserInterfaceManager.getSelectedSensorsLiveChart();

        if (!liveChartActive) {
            //check if amount of sensors selected in the currently selected session
            //isn't higher than the maximum (=12) allowed for the live chart.
            //if that is the case, show an error.
            if (selectedSensors.size() > 12) {
                HelperMethods.showMessage("More Than Maximum",
                        "The maximum amount of sensors possible for\n" +
                                "using the live chart is 12.",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            else if(!selectedSensors.isEmpty()) {
                // Only 1 to 12 sensors reach this point: 13 were stopped by the limit above, and 0
                // leads to the message below.
                if (UserInterfaceManager.canStartLiveChart(averagingEnabled())) {
                    startLiveChart(selectedSensors);
                }
                else {
                    int ans = askToStopLogging();
                    // On No or a closed dialog, no chart starts and the tab stays idle.
                    if (ans == JOptionPane.YES_OPTION) {
                        UserInterfaceManager.stopLogging();
                        //start the live chart later on the swing event dispatch
                        //thread, after logging has been stopped.
                        SwingUtilities.invokeLater(() -> startLiveChart(selectedSensors));
                    }
                }
            }
            else {
                HelperMethods.showMessage("No Sensor Selected",
                        "Please select a sensor first.",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else if (liveChartActive) {
            // Clearing needs confirmation, and the chart is stopped only on YES_OPTION.
            int ans = askToCloseLiveChart();
            if (ans == JOptionPane.YES_OPTION) {
                stopLiveChart();
            }
        }
    }

    /**
     * Select the interval for the live chart.
     *
     * @param intervalFromCB interval from the ComboBox indicating the desired value
     * @return interval in milliseconds.
     */
    public int getSelectedInterval(int intervalFromCB) {
        // Maps a position in updateIntervalCB to milliseconds, following the box's item order, so
        // index 5, "1 minute", returns 60000. Any index outside 0 to 5, including -1 for no
        // selection, returns the 1000 ms default.
        int interval;
        switch (intervalFromCB) {
            case 0:
                interval = 1000;
                break;
            case 1:
                interval = 2000;
                break;
            case 2:
                interval = 5000;
                break;
            case 3:
                interval = 10000;
                break;
            case 4:
                interval = 30000;
                break;
            case 5:
                interval = 60000;
                break;
            default:
                interval = 1000;
                break;
        }
        return interval;
    }

    /**
     * Get the maximum amount of time (in seconds) the live graph can contain values.
     *
     * @return the amount of seconds.
     */
    private int getSelectedMaxTime() {
        // Matches the selected label, not its index, and returns seconds: "6 hours" gives 60 * 60
        // * 6 = 21600 and "12 hours" gives 43200. An unmatched label falls back to 3600, one hour.
        int minute = 60, maxTime;
        String selectedTime = maxTimeShownCB.getItemAt(maxTimeShownCB.getSelectedIndex());

        switch (selectedTime) {
            case "10 minutes":
                maxTime = minute * 10;
                break;
            case "30 minutes":
                maxTime = minute * 30;
                break;
            case "1 hour":
                maxTime = minute * 60;
                break;
            case "6 hours":
                maxTime = minute * 60 * 6;
                break;
            case "12 hours":
                maxTime = minute * 60 * 12;
                break;
            default:
                maxTime = minute * 60;
        }
        return maxTime;
    }

    /**
     * Widgets created in initComponents; none of them exist until the constructor has called it.
     */
    private JPanel LiveChart;
    private JCheckBox avgOverInterval;
    private JLabel jLabel55;
    private JLabel jLabel56;
    private JPanel jPanel22;
    private JPanel jPanel24;
    private JPanel jPanel33;
    private JScrollPane jScrollPane4;
    private JPanel liveChartContainer;
    /**
     * Read only when a chart starts, since this box has no listener.
     */
    private JComboBox<String> maxTimeShownCB;
    private JButton pauseResumeBtn;
    private JPanel sesPnl2;
    private JButton startClearBtn;
    private JComboBox<String> updateIntervalCB;
}
