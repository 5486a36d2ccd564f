/*
 * Checks scheduling without waiting on real time: DailyEvent's next dates, MultiEvent's fan-out to
 * its listeners, and Midnight's sharing of one timer entry. Each listener made by listener(name)
 * records its name in mPassed when told.
 */
package ga.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class TimedEventsTest {

    private final List<String> mPassed = new ArrayList<String>();

    private TimeListener listener(final String aName) {
        return new TimeListener() {
            public void timeIntervalPassed() {
                mPassed.add(aName);
            }
        };
    }

    @Test
    public void dailyEventPastTimeIsFirstDueTomorrowThenDaily() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 1);

        // Midnight today has already passed, so the first date is tomorrow's midnight, and each
        // further call adds one day.
        DailyEvent daily = new DailyEvent(0, 0, 0, false);
        assertEquals(midnight.getTime(), daily.getNextEvent());
        midnight.add(Calendar.DATE, 1);
        assertEquals(midnight.getTime(), daily.getNextEvent());

        DailyEvent once = new DailyEvent(0, 0, 0, true);
        // A single-shot daily event gives one date and then null.
        once.getNextEvent();
        assertNull(once.getNextEvent());
    }

    @Test
    public void multiEventTellsAddedListenersOnly() {
        TimeListener kept = listener("kept");
        TimeListener removed = listener("removed");
        MultiEvent multi = new MultiEvent(new IntervalEvent(0, 0, 1, true));
        multi.addListener(kept);
        // Adding kept twice still tells it only once, as the expected list shows.
        multi.addListener(kept);
        multi.addListener(removed);
        multi.removeListener(removed);
        multi.doTimedEvent();
        assertEquals(Arrays.asList("kept"), mPassed);
    }

    @Test
    public void midnightRegistersOneDailyEventForAllListeners() {
        int before = EventTimer.getInstance().getEventCount();
        Midnight.add(listener("one"));
        Midnight.add(listener("two"));
        // Both Midnight listeners share one event on the shared timer, so the count grows by
        // exactly one.
        assertEquals(before + 1, EventTimer.getInstance().getEventCount());
    }
}
