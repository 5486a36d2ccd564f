/*
 * Holds a process-wide shutdown flag and a list of weakly held shutdown listeners. Listeners
 * register through addShutdownListener. The first shutdown call sets the flag, collects the
 * listeners that are still reachable in reverse registration order, and hands them to a
 * ShutdownProcess thread, optionally watched by a ShutdownMonitor that can end the JVM.
 * getActiveThreadCount walks to the root thread group, then logs and counts live non-daemon
 * threads. isShutdown reads the flag without ever creating the instance.
 */
package ga.monitor;

import ga.log4j.GA;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages system shutdown.
 *
 */
public class GASystem {

    /**
     * Created lazily by getInstance, and setInstance can replace it; isShutdown reports false
     * while it is null.
     */
    private static GASystem sInstance = null;
    /**
     * Set only by _testSoftShutdownOnly, which makes the no-argument shutdown run without the
     * monitor.
     */
    private boolean mSoftShutdown = false;
    /**
     * Volatile so the static isShutdown, which takes no lock, sees the value written inside
     * synchronized shutdown.
     */
    public volatile boolean mShutdown;
    /**
     * Holds WeakReference wrappers, so a listener reachable only from here can be collected;
     * cleared references are pruned in removeShutdownListener and shutdown.
     */
    private List mShutdownListeners = new ArrayList();
    
    public static GASystem getInstance() {
        if (sInstance == null) {
            sInstance = new GASystem();
        }
        return sInstance;
    }
    
    public static void setInstance(GASystem aSystem) {
        sInstance = aSystem;
    }
    
    public static boolean isShutdown() {
        if (sInstance == null) {
            return false;
        }
        return sInstance.mShutdown;
    }
    
    public static int getActiveThreadCount() {
        int count = 0;
        ThreadGroup root = null;
        // Follows parent links until null, so root ends as the top-level group and the recursive
        // enumerate covers every thread.
        ThreadGroup scan = Thread.currentThread().getThreadGroup();
        while (scan != null) {
            root = scan;
            scan = scan.getParent();
        }
        // enumerate stores at most the array length and returns the count stored, so doubling
        // activeCount leaves room for threads started in between.
        Thread[] threads = new Thread[root.activeCount() * 2];
        int tcount = root.enumerate(threads, true);
        for (int i = 0; i < tcount; i++) {
            if (threads[i].isAlive()) {
                if (threads[i].isDaemon()) {
                    GA.sysmessage.debug(threads[i].getClass().getName() + " " + threads[i].getName() + " [daemon]");
                } else {
                    GA.sysmessage.debug(threads[i].getClass().getName() + " " + threads[i].getName());
                }

                if (!threads[i].isDaemon()) {
                    count++;
                }
            }
        }
        GA.sysmessage.info("active threads:" + count);
        return count;
    }

    protected GASystem() {
        mShutdown = false;
    }

    public synchronized void addShutdownListener(ShutdownListener aListener) {
        // Removing first keeps a single entry per listener object, and it also drops cleared
        // references.
        removeShutdownListener(aListener);
        GA.sysmessage.debug("Adding Shutdown Listener " + aListener.getClass().getName());
        // A listener added after shutdown began is called at once on the caller's thread and is
        // not stored.
        if (mShutdown) {
            aListener.shutdown();
        } else {
            mShutdownListeners.add(new WeakReference(aListener));
        }
    }

    public synchronized void removeShutdownListener(ShutdownListener aListener) {
        Iterator i = mShutdownListeners.iterator();
        while (i.hasNext()) {
            Object r = ((Reference) i.next()).get();
            if (r == aListener || r == null) {
                i.remove();
            }
        }
    }

    public synchronized void shutdown(boolean useMonitor) {
        GA.sysmessage.info("Initiating shutdown");
        // Later calls only log, so listeners are collected and the thread is started once.
        if (mShutdown) {
            return;
        }
        mShutdown = true;
        ArrayList aList = new ArrayList();
        Iterator i = mShutdownListeners.iterator();
        while (i.hasNext()) {
            Object r = ((Reference) i.next()).get();
            if (r != null) {
                // Inserting at index 0 reverses the order; registrations A, B, C are notified as
                // C, B, A.
                aList.add(0, r);
            } else {
                i.remove();
            }
        }
        Thread t = new ShutdownProcess(aList.iterator(), useMonitor);
        t.start();
    }

    /**
     * shutdown with shutdown monitor on by default, unless in test mode.
     */
    public void shutdown() {
        shutdown(!mSoftShutdown);
    }

    public void shutdown(String reason) {
        logShutdownReason(reason);
        shutdown();
    }

    public void shutdown(String reason, boolean useMonitor) {
        logShutdownReason(reason);
        shutdown(useMonitor);
    }

    private static void logShutdownReason(String reason) {
        GA.app.fatal("=============================");
        GA.app.fatal("Shutdown because: " + reason);
        GA.app.fatal("=============================");
    }

    /**
     * Put GASystem into test mode - soft shutdowns that do not force JVM
     * shutdown.
     */
    public void _testSoftShutdownOnly() {
        mSoftShutdown = true;
    }

}
