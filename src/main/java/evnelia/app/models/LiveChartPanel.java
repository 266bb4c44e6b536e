/*
 * Plots one line per sensor on a live time-series chart that a LiveChartThread feeds. The
 * constructor builds one TimeSeries per sensor, in the order of the sensor list, adds them to a
 * collection and puts a JFreeChart in a ChartPanel in the center of the panel.
 * startLiveChartThread must run before isPaused, setInterval, setAveraging, pause or resume,
 * because those use the thread field, which stays null until then. Each addDataPoints call
 * timestamps one value per series and widens the y-axis whenever a value comes within the margin
 * of a bound.
 */
package evnelia.app.models;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.Sensor;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.LiveChartThread;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class LiveChartPanel extends JPanel {
    
    private LiveChartThread liveChartThread;
    
    private TimeSeriesCollection dataset;
    /**
     * Index i here matches index i of the sensor list and of the array passed to addDataPoints.
     */
    private ArrayList<TimeSeries> sensorSeries;
    private JFreeChart chart;
    private static final String TITLE = " ";
    /**
     * The y-axis bounds start at -1 and 1, and setNewRange only ever moves them outward.
     */
    private double posRange = 1;
    private double negRange = -1;
    /**
     * Margin kept between the plotted extremes and the axis bounds.
     */
    private final double DEFAULT_GAP = 0.5;
    
    private final int interval;
    private final ArrayList<Sensor> sensors;
    private final boolean avgOverInterval;

    /**
     * Only stores interval, sensors and averaging for later thread creation; the thread does not
     * start here.
     */
    public LiveChartPanel(int interval, ArrayList<Sensor> sensors, int maxTime, boolean avgOverInterval) {
        HelperMethods.print("Creating a new LiveChart plot with " + sensors.size() + " sensor(s) and maximum time data points are shown: " + maxTime, UserInterfaceManager.liveGraphVerbose);
        initComponents();

        sensorSeries = new ArrayList<TimeSeries>();
        dataset = new TimeSeriesCollection();
        setDataSeries(sensors, maxTime);
        setDataset();
        // Replaces the GroupLayout set by initComponents, so that createChart can add the
        // ChartPanel at BorderLayout.CENTER.
        setLayout();
        createChart(dataset);
        this.interval = interval;
        this.sensors = sensors;
        this.avgOverInterval = avgOverInterval;
    }
    
    public boolean isPaused(){
        return liveChartThread.isPaused();
    }

    private void setDataSeries(ArrayList<Sensor> sensors, int maxTime) {
        for (Sensor sensor: sensors) {
            String sensorName = HelperMethods.getSensorNameWithSerialNumber(sensor, " ");
            TimeSeries newSensorSeries = new TimeSeries(sensorName, Second.class);
            // The series uses Second periods, so maxTime counts seconds: JFreeChart drops items
            // older than maxTime seconds behind the newest one.
            newSensorSeries.setMaximumItemAge(maxTime);
            sensorSeries.add(newSensorSeries);
        }
    }

    private void setDataset() {
        for (TimeSeries ts : sensorSeries) {
            dataset.addSeries(ts);
        }
    }

    private void setLayout() {
        setLayout(new BorderLayout());
    }

    private void createChart(XYDataset dataset) {
        // create a chart...
        boolean legend = true;
        boolean tooltips = true;
        boolean urls = false;
        chart = ChartFactory.createTimeSeriesChart(
                TITLE,
                "Time",
                "Irradiance [W/m\u00b2]",
                dataset,
                legend,
                tooltips,
                urls);
        final XYPlot plot = chart.getXYPlot();
        XYItemRenderer renderer = createRenderer();
        plot.setRenderer(renderer);
        ValueAxis domain = plot.getDomainAxis();
        domain.setAutoRange(true);
        ValueAxis range = plot.getRangeAxis();
        range.setRange(negRange, posRange);
        add(new ChartPanel(chart), BorderLayout.CENTER);
    }
    
    private XYItemRenderer createRenderer() {
        // Draws lines only, with no shape at each data point.
        XYItemRenderer renderer = new XYLineAndShapeRenderer(true, false);
        
        // Colours are set for series indices 0 to 11 only; any further sensors get the renderer's
        // default paints.
        renderer.setSeriesPaint(0 , Constants.DEFAULT_BLUE);      
        renderer.setSeriesPaint(1 , Color.green);
        renderer.setSeriesPaint(2 , Color.red);   
        renderer.setSeriesPaint(3 , new Color(250, 218, 94));   
        renderer.setSeriesPaint(4 , new Color(38, 76, 0));   
        renderer.setSeriesPaint(5 , new Color(255, 112, 0));   
        renderer.setSeriesPaint(6 , new Color(51, 0, 102));   
        renderer.setSeriesPaint(7 , new Color(0, 186, 255));   
        renderer.setSeriesPaint(8 , new Color(120, 120, 120));   
        renderer.setSeriesPaint(9 , new Color(178, 102, 255));   
        renderer.setSeriesPaint(10 , new Color(255, 38, 147));   
        renderer.setSeriesPaint(11 , new Color(255, 170, 0));   

        renderer.setStroke(new BasicStroke(1.25f));
        return renderer;
    }

    public void startLiveChartThread() {
        // A new thread is built on each call from the constructor's interval and averaging values.
        // Values passed later to setInterval or setAveraging went only to the previous thread.
        liveChartThread = new LiveChartThread(this, interval, sensors, avgOverInterval);
        liveChartThread.start();
    }
    
    public void stopLiveChartThread() {
        // The null check lets stop be called even if start never ran.
        if (liveChartThread != null) {
            liveChartThread.terminate();
        }
    }

    public void setInterval(int interval) {
        liveChartThread.setInterval(interval);
    }
    
    public void setAveraging(boolean averageOverInterval){
        liveChartThread.setAveraging(averageOverInterval);
    }
    
    public void addDataPoints(double[] newDataPoints) {
        // All series share one timestamp per call. A second call within the same second adds an
        // existing period, which TimeSeries.add rejects with an exception.
        Second now = new Second();
    
        for (int i = 0; i < sensorSeries.size(); i++) {
            // An exact 0 is stored as null, which the renderer draws as a break in the line.
            if(newDataPoints[i] == 0) { //When the value is 0 it will create a gap in the graph instead of plotting it
                sensorSeries.get(i).add(now, null);
            } else {
                // For example, with posRange at 1, the value 0.7 exceeds 0.5, so posRange becomes
                // 1.2. With negRange at -1, the value -3 is below -0.5, so negRange becomes -3.5.
                if (newDataPoints[i] > (posRange - DEFAULT_GAP)) {
                    setNewRange(newDataPoints[i], false);
                } else if (newDataPoints[i] < (negRange + DEFAULT_GAP)) {
                    setNewRange(newDataPoints[i], true);
                }
                sensorSeries.get(i).add(now, newDataPoints[i]);
            }
        } 
    }
    
    /**
     * newRange is the data value itself; the gap is added here on the side that was crossed.
     */
    private void setNewRange(double newRange, boolean newNegative) {
        if(newNegative) {
            negRange = newRange - DEFAULT_GAP;
        } else {
            posRange = newRange + DEFAULT_GAP;
        }
        final XYPlot plot = chart.getXYPlot();
        ValueAxis range = plot.getRangeAxis();
        range.setRange(negRange, posRange);
    }
    
    public void pause() {
        liveChartThread.pause();
    }

    public void resume() {
        liveChartThread.continueThread(); 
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
