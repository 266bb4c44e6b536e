/*
 * Checks getSelectedInterval for every updateIntervalCB index, and for indexes outside that range,
 * which must return the 1000 ms default.
 */
package evnelia.app;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class TabLiveChartGetSelectedIntervalTest {

    /**
     * JUnit creates one test instance per parameter row, so a full TabLiveChart with all its
     * widgets and its default chart is built for each row.
     */
    private final TabLiveChart tabLiveChart = new TabLiveChart();
    private final int input;
    private final int expected;

    @Parameterized.Parameters
    public static Collection<Object[]> data() {

        // Each row is {input, expected}, passed in that order to the constructor.
        return Arrays.asList(new Object[][]{
                //inputs:
                //0 = 1 second
                //1 = 2 seconds
                //2 = 5 seconds
                //3 = 10 seconds
                //4 = 30 seconds
                //5 = 1 minute
                //6 = 1 second
                //-1 = 1 second
                //123k = 1 second
                {0, 1000}, {1, 2000}, {2, 5000}, {3, 10000}, {4, 30000},
                {5, 60000}, {6, 1000}, {-1, 1000}, {123000, 1000}

        });
    }

    public TabLiveChartGetSelectedIntervalTest(int input, int expected) {
        this.input = input;
        this.expected = expected;
    }

    @Test
    public void testGetInterval() {
        int result = tabLiveChart.getSelectedInterval(input);
        Assert.assertEquals(expected, result);
    }
}
