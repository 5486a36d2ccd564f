/*
 * Checks how GASystem tells its shutdown listeners. Each system's first listener, mLast, counts
 * down a latch. Listeners are told newest first, so mLast is told last, and a passed wait on the
 * latch means every other listener has already run. Recorder logs its name together with the
 * thread it ran on. This shows that notices come on a thread named SHUTDOWN, while a listener
 * added after shutdown is told at once on the caller's thread.
 */
package ga.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GASystemTest {

    /**
     * Synchronized because Recorder adds to it from the SHUTDOWN thread while the test thread
     * reads it.
     */
    private final List<String> mNotified = Collections.synchronizedList(new ArrayList<String>());

    private class Recorder implements ShutdownListener {
        private final String mName;

        Recorder(String aName) {
            mName = aName;
        }

        public void shutdown() {
            mNotified.add(mName + "@" + Thread.currentThread().getName());
        }
    }

    private final CountDownLatch mAllNotified = new CountDownLatch(1);
    private final ShutdownListener mLast = new ShutdownListener() {
        public void shutdown() {
            mAllNotified.countDown();
        }
    };

    /** A soft-shutdown system whose first listener, so the last notified, is mLast. */
    private GASystem softSystem() {
        GASystem system = new GASystem();
        system._testSoftShutdownOnly();
        system.addShutdownListener(mLast);
        return system;
    }

    @Test
    public void notifiesNewestFirstOnShutdownThreadPastAFailingOneAndSkipsRemoved() throws Exception {
        GASystem system = softSystem();
        Recorder first = new Recorder("first");
        Recorder removed = new Recorder("removed");
        Recorder last = new Recorder("last");
        system.addShutdownListener(first);
        // A listener that throws must not stop the listeners registered before it from being told.
        system.addShutdownListener(new ShutdownListener() {
            public void shutdown() {
                throw new IllegalStateException("listener fails");
            }
        });
        system.addShutdownListener(removed);
        system.addShutdownListener(last);
        system.removeShutdownListener(removed);
        system.shutdown();
        assertTrue(mAllNotified.await(5, TimeUnit.SECONDS));
        // The order is newest first, last and then first, with the throwing listener between them
        // and removed skipped.
        assertEquals(Arrays.asList("last@SHUTDOWN", "first@SHUTDOWN"), mNotified);
    }

    @Test
    public void listenerAddedAfterShutdownIsNotifiedAtOnce() throws Exception {
        GASystem system = softSystem();
        system.shutdown();
        assertTrue(mAllNotified.await(5, TimeUnit.SECONDS));
        system.addShutdownListener(new Recorder("late"));
        // Told on the test thread itself, because shutdown has already happened.
        assertEquals(Arrays.asList("late@" + Thread.currentThread().getName()), mNotified);
    }

    @Test
    public void liveListeningThreadIsNotifiedWithoutRegistering() throws Exception {
        final CountDownLatch notified = new CountDownLatch(1);
        // Never added as a listener: a live thread that implements ShutdownListener is told all
        // the same.
        class ListeningThread extends Thread implements ShutdownListener {
            public void run() {
                try {
                    notified.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }

            public void shutdown() {
                notified.countDown();
            }
        }
        Thread thread = new ListeningThread();
        thread.start();
        softSystem().shutdown();
        assertTrue(mAllNotified.await(5, TimeUnit.SECONDS));
        assertEquals(0, notified.getCount());
        thread.join();
    }
}
