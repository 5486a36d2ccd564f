/*
 * Checks EventTimer with CountingEvent, an IntervalEvent that counts its runs and releases a latch
 * on the first. The shared instance must run an added event. Private timers, shut down at the end,
 * show three things: a single-shot event runs once and is then dropped, adding the same event
 * object twice keeps one entry, and a removed event never runs.
 */
package ga.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class EventTimerTest {

    private static class CountingEvent extends IntervalEvent {
        final AtomicInteger mRuns = new AtomicInteger();
        final CountDownLatch mRan = new CountDownLatch(1);

        CountingEvent(int sec, boolean singleShot) {
            super(0, 0, sec, singleShot);
        }

        public void doTimedEvent() {
            mRuns.incrementAndGet();
            mRan.countDown();
        }
    }

    @Test
    public void runsAddedIntervalEvent() throws Exception {
        CountingEvent event = new CountingEvent(1, true);
        EventTimer.getInstance().addTimedEvent("interval", event);
        assertTrue(event.mRan.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void singleShotRunsOnceAndIsDropped() throws Exception {
        // a timer of its own, so that other tests' events don't count
        EventTimer timer = new EventTimer();
        // due at once: its first date is its creation, and past dates are not skipped
        CountingEvent event = new CountingEvent(0, true);
        timer.addTimedEvent("single", event, false);
        assertTrue(event.mRan.await(5, TimeUnit.SECONDS));
        // The pause gives a wrongly repeated run time to show up in the count before it is
        // checked.
        Thread.sleep(200);
        assertEquals(1, event.mRuns.get());
        assertEquals(0, timer.getEventCount());
        timer.shutdown();
    }

    @Test
    public void sameEventIsRefusedTwiceAndRemovedOneDoesNotRun() throws Exception {
        EventTimer timer = new EventTimer();
        CountingEvent event = new CountingEvent(1, false);
        timer.addTimedEvent("repeat", event);
        // The same object under a new name is refused, so the count stays 1.
        timer.addTimedEvent("repeat again", event);
        assertEquals(1, timer.getEventCount());
        timer.removeTimedEvent(event);
        assertEquals(0, timer.getEventCount());
        // 1.5 seconds is longer than the one-second interval, so a run would have happened had the
        // removal not taken effect.
        assertFalse(event.mRan.await(1500, TimeUnit.MILLISECONDS));
        timer.shutdown();
    }
}
