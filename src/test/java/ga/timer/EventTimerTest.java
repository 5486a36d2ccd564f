package ga.timer;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventTimerTest {

    @Test
    public void runsAddedIntervalEvent() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        EventTimer.getInstance().addTimedEvent("interval", new IntervalEvent(0, 0, 1, true) {
            public void doTimedEvent() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
