/*
 * Watchdog daemon thread for shutdown. It wakes every second, and when no notifyActivity call
 * arrived during that second it logs the live non-daemon threads. After more than 20 consecutive
 * quiet seconds it calls System.exit(1).
 */
package ga.monitor;

import ga.log4j.GA;

/**
 * Class to monitor system shutdown 
 *
 */
public class ShutdownMonitor extends Thread {
    
    private boolean mActivityNotify;
    private int mLastCount = 0;
    /**
     * Top-level thread group, found in the constructor by climbing parent links, so counts cover
     * every thread.
     */
    private ThreadGroup mRoot;
    
    public ShutdownMonitor() {
        super("shutdown monitor");
        // Daemon, so this thread alone does not keep the JVM running.
        setDaemon(true);

        ThreadGroup scan = getThreadGroup();
        while (scan != null) {
            mRoot = scan;
            scan = scan.getParent();
        }
    }
    
    /**
     * The lock lets wait release it; notifyActivity needs the same lock, so its flag write can
     * only land while run is waiting.
     */
    public synchronized void run() {
        int stable = 0;
        
        while(true) {
            // Cleared before each wait; only a notifyActivity during the wait sets it again.
            mActivityNotify = false;
            try {
                this.wait(1000);
            } catch (InterruptedException ex) {
                break;
            }
            if (mActivityNotify == false) {
                activeThreadCount(true);
                // Counts consecutive quiet seconds; the 21st quiet wake-up forces exit with status
                // 1, and any activity resets the count to zero.
                if ( ++stable > 20 ) {
                    GA.sysmessage.fatal("shutdown - Shutdown forced");
                    System.exit(1);
                }
            }
            else {
                stable = 0;
            }
        }
    }
    
    public synchronized void notifyActivity() {
        mActivityNotify = true;
        notify();
    }
    
    public void activeThreadCount() {
        activeThreadCount(false);
    }
    
    private void activeThreadCount(boolean aPrint) {
        Thread[] threads = new Thread[mRoot.activeCount() * 2];
        int tcount = mRoot.enumerate(threads, true);
        int count = 0;
        for (int i = 0; i < tcount; i++) {
            // Counts live non-daemon threads other than this monitor.
            if (threads[i].isAlive() && !threads[i].isDaemon() && threads[i] != this) {
                if (aPrint) {
                    GA.sysmessage.debug("Thread:" + threads[i].getName());
                }
                count++;
            }
        }
        if (aPrint) {
            GA.sysmessage.info("active threads:" + count);
        }
        // In quiet mode, a count that differs from the last call triggers a printing recount, so
        // the log names the threads present.
        if (count != mLastCount && !aPrint) {
            activeThreadCount(true);
        }
        mLastCount = count;
    }
    
}
