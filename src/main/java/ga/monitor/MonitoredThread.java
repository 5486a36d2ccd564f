package ga.monitor;

import java.util.Date;

/**
 * A thread that reports whether it is waiting and when its wait mode last changed.
 */
public class MonitoredThread extends Thread implements SyncActivityMonitor {

    /**
     * Volatile so a monitoring thread sees the latest values without locking.
     */
    private volatile boolean mWaitMode = false;
    private volatile Date mLastActivity = new Date();

    public MonitoredThread(String aName) {
        super(aName);
    }

    /**
     * Every call stamps mLastActivity, even one that leaves the mode unchanged.
     */
    public void setWaitMode(boolean aWaitMode) {
        mWaitMode = aWaitMode;
        mLastActivity = new Date();
    }

    public boolean getWaitMode() {
        return mWaitMode;
    }

    public Date getLastActivity() {
        return mLastActivity;
    }
}
