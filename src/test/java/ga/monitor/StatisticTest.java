/*
 * Checks Statistic.toString: a known severity shows by name, an unknown one such as 9 as its
 * number, and a null value as empty.
 */
package ga.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticTest {

    @Test
    public void toStringNamesKnownSeverityAndNumbersUnknown() {
        assertEquals("ga.monitor.Statistic:[hits,5,WARNING]", new Statistic("hits", "5", Statistic.WARNING).toString());
        assertEquals("ga.monitor.Statistic:[load,,9]", new Statistic("load", null, 9).toString());
    }
}
