/*
 * Runs one background thread that fires registered TimedEvents at the times they report. Each
 * event is wrapped in a TimedEventMonitor that holds its next due time in milliseconds.
 * addTimedEvent computes the first time, and each pass of the run loop fires due events, asks
 * calcNextEvent for their following time, and drops any whose time becomes 0. After a pass the
 * thread waits on its own monitor until the earliest due time, or with no timeout if none;
 * addTimedEvent (through mChanged) and shutdown (through mShutdown) wake it with notifyAll.
 */
package ga.timer;

import ga.log4j.GA;
import ga.monitor.MonitoredThread;
import ga.monitor.ShutdownListener;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import safe.list.SafeListIterator;

/**
 * Maintains a list of TimedEvents and calls the doTimedEvent() at the next
 * interval specified by getNextEvent();
 */
public class EventTimer extends MonitoredThread
    implements ShutdownListener {

    /**
     * Read without a lock in getInstance; newInstance checks again under the class lock, so
     * concurrent first callers share one timer.
     */
    private static EventTimer sInstance = null;
    private boolean mShutdown = false;
    private List<TimedEventMonitor> mEvents = new LinkedList<TimedEventMonitor>();
    /**
     * Earliest due time found before the last wait, 0 when nothing was scheduled; addTimedEvent
     * compares against it to decide whether to wake the loop.
     */
    private long mNextWakeUp = 0;
    /**
     * Set when an added event may fall due before the planned wake-up; the run loop then rescans
     * once instead of waiting.
     */
    private boolean mChanged;
    /**
     * getNextEvent calls per inner chunk in calcNextEvent.
     */
    private static int MAX_CHUNK_COUNT = 50;
    /**
     * Limit on outer chunks, so calcNextEvent asks for at most 50 * 100000 dates.
     */
    private static int MAX_CYCLE_COUNT = 100000;
    
    public static EventTimer getInstance() {
        EventTimer timer = sInstance;
        return timer != null ? timer : newInstance();
    }
    
    public static void setInstance(EventTimer aTimer) {
        sInstance = aTimer;
    }
    
    private static synchronized EventTimer newInstance() {
        if (sInstance == null) {
            sInstance = new EventTimer();
        }
        return sInstance;
    }
    
    protected EventTimer() {
        super("Event Timer");
        // The thread starts in the constructor, so each new instance begins scanning at once.
        this.start();
    }
    
    public void addTimedEvent(String aName, TimedEvent anEvent) {
        addTimedEvent(aName, anEvent, true);
    }
    
    public synchronized void addTimedEvent(String aName, TimedEvent anEvent, boolean ignorePastEvents) {
        GA.timer.info("try to add TimedEvent");
        
        // Identity check; a second add of the same object only logs an error.
        for (TimedEventMonitor tem: mEvents) {
            if (tem.mTimedEvent == anEvent) {
                GA.timer.error("TimedEvent already registered - " + aName);
                return;
            }
        }
        
        TimedEventMonitor tem = new TimedEventMonitor();
        tem.mName = aName;
        tem.mIgnorePastEvents = ignorePastEvents;
        tem.mTimedEvent = anEvent;
        tem.mNextEvent = 0;
        
        // A null first date leaves mNextEvent at 0, and the event is then not stored at all.
        calcNextEvent(System.currentTimeMillis(), tem);
        if (tem.mNextEvent == 0) {
            GA.timer.debug("TimedEvent added - " + tem.mName);
            return;
        }
        
        mEvents.add(tem);
        GA.timer.debug("TimedEvent added - " + tem.mName);
        
        // Wakes the loop only if the new event is due before the planned wake-up or nothing was
        // scheduled; when mChanged is already set, a rescan is already pending.
        if ((tem.mNextEvent < mNextWakeUp || mNextWakeUp == 0) && !mChanged) {
            mChanged = true;
            notifyAll();
        }
    }
    
    /**
     * Calculate the next event for the timed event monitor.
     *
     * @param now the current time
     * @param tem the monitor with the timed event
     */
    private void calcNextEvent(long now, TimedEventMonitor tem) {
        
        // How far in the past the last date of the previous chunk was; stays -1 until a chunk ends
        // on a past date.
        long cycleInPast = -1;
        int cycleCount = 0;
        boolean cycleFinish = false;
        
        // Repeatedly asks the timed event for its next date, skipping events in
        // the past when they are to be ignored.
        
        while (!cycleFinish && (cycleCount < MAX_CYCLE_COUNT)) {
            long inPast = -1;
            for (int chk = 0; chk < MAX_CHUNK_COUNT; chk++) {
                inPast = -1;
                
                Date date = null;
                
                try {
                    date = tem.mTimedEvent.getNextEvent();
                }
                catch (RuntimeException ex) {
                    GA.timer.error(tem.mName + ".getNextEvent threw " + ex.getMessage(), ex);
                }
                
                // An exception from getNextEvent also leaves date null; mNextEvent 0 tells callers
                // to drop the event.
                if (date == null) {
                    tem.mNextEvent = 0;
                    inPast = 0;
                    cycleFinish = true;
                    break;
                }
                
                tem.mNextEvent = date.getTime();
                
                // is next event in past?
                if (now > tem.mNextEvent) {
                    inPast = now - tem.mNextEvent;
                    GA.timer.warn("Next event for " + tem.mName + " is in the past:" + inPast / 1000 + " seconds");
                }
                
                // With past events not ignored, the first date is accepted even when overdue, and
                // the run loop fires it on its next check.
                if (!tem.mIgnorePastEvents) {
                    GA.timer.debug("calcNextEvent - not ignoring past events. this one next on timer list [" + tem.mName
                                            + "]  time " + tem.mNextEvent);
                    cycleFinish = true;
                    break;
                }
                
                // if it is, check for more in the past events...
                if (inPast > 0) {
                    GA.timer.debug("Ignoring past event for " + tem.mName + " overdue " + inPast / 1000 + " seconds");                    
                }
                
                // inPast stays -1 when the date equals now or is later, so such a date is
                // accepted.
                if (inPast < 0) { // next event is not in the past, it is now or in the future
                    cycleFinish = true;
                    break;
                }
                
                // Cleared while skipping, so if the search stops on a past date, mNextEvent ends
                // as 0 and the event is dropped.
                tem.mNextEvent = 0;
            }
            
            // if current event is still in the past, then repeat search up to MAX_CYCLE_COUNT
            if (inPast > 0) {
                if (cycleInPast > 0) {
                    if (inPast >= cycleInPast) {
                        // no improvement in difference in previous and current past event time
                        cycleFinish = true;
                        GA.timer.debug("calcNextEvent - previous inPast (" + cycleInPast + ") <= inPast (" + inPast +
                                        "). Stopping timed event search after " + (cycleCount + 1) + " cycles");
                        break;
                    }
                }
                GA.timer.debug("calcNextEvent - previous inPast (" + cycleInPast + ") > inPast (" + inPast +
                                        "). Repeating search for current timed event after " + cycleCount + " cycles");
                cycleInPast = inPast;
            }
            else if (inPast <= 0) {
                break;
            }
            cycleCount++;
        }
        
        if (cycleCount >= MAX_CYCLE_COUNT) {
            GA.timer.warn("Exceeded max cycle count [" + cycleCount + "] looking for current event [" + tem.mName + "]");
        }

        
        // Logs the time remaining as hour:min:sec.msec; 3725500 ms gives 3725 s, 62 min and 1
        // hour, printed as "name in 1:2:5.500".
        if (tem.mNextEvent > 0) {
            long l_msec = tem.mNextEvent - now;
            int sec = (int) (l_msec / 1000);
            int min = sec / 60;
            int hour = min / 60;
            
            int msec = (int) (l_msec % 1000);
            sec = sec % 60;
            min = min % 60;
            
            StringBuffer result = new StringBuffer();
            result.append(tem.mName);
            result.append(" in ");
            result.append(hour);
            result.append(':');
            result.append(min);
            result.append(':');
            result.append(sec);
            result.append('.');
            result.append(msec);
            GA.timer.debug(result.toString());
        }
    }
    
    /**
     * Current number of registered timed events
     *
     * @return event count
     */
    public synchronized int getEventCount() {
        GA.timer.debug("mEvents:" + mEvents);
        return mEvents.size();
    }
    
    /**
     * Remove a timed event listener
     *
     * @param anEvent the timed event to remove
     */
    public synchronized void removeTimedEvent(TimedEvent anEvent) {
        if (anEvent == null) {
            return;
        }
        
        // Identity match; every entry for that object is removed.
        Iterator scan = mEvents.iterator();
        while (scan.hasNext()) {
            TimedEventMonitor tem = (TimedEventMonitor)scan.next();
            if (tem.mTimedEvent == anEvent) {
                GA.timer.debug("TimedEvent removed - " + tem.mName);
                scan.remove();
            }
        }
    }
    
    public void run() {
        GA.timer.info("Event Timer Started");
        
        try {

            while (!mShutdown) {
                GA.timer.debug("Scanning TimedEvent list");
                this.setWaitMode(false);
                long now = System.currentTimeMillis();
            
                Iterator scan;

                // Safe list iterator allows us to modify list within loop
                // (safe but still useable)
                synchronized (this) {
                    // The iterator is built under the lock, but events fire without holding it, so
                    // event code can call addTimedEvent or removeTimedEvent.
                    scan = new SafeListIterator(mEvents);
                }
                
                while (scan.hasNext()) {
                    TimedEventMonitor tem = (TimedEventMonitor)scan.next();
                    
                    boolean runEvent = false;
                    boolean getNextEvent = false;
                    
                    // An entry with time 0 is only asked for a new date, not fired.
                    if (tem.mNextEvent == 0) {
                        getNextEvent = true;
                    } else if (now >= tem.mNextEvent) {
                        runEvent = true;
                        getNextEvent = true;
                    }
                
                    if (runEvent) {
                        GA.timer.info("running - " + tem.mName);
                        
                        try {
                            tem.mTimedEvent.doTimedEvent();
                        } catch (RuntimeException ex) {
                            GA.timer.error(tem.mName + ".doTimedEvent threw runtime exception ", ex);
                        }

                     }
                    
                    if (getNextEvent) {
                        // Gets the pass's start time, so a next date that fell due while earlier
                        // events ran counts as future and fires on the following pass.
                        calcNextEvent(now, tem);
                        if (tem.mNextEvent == 0) {
                            GA.timer.debug("TimedEvent removed - " + tem.mName);
                            synchronized (this) {
                                mEvents.remove(tem);
                            }
                        }
                    }
                }
                
                this.setWaitMode(true);
                synchronized (this) {
                    // continue rechecks the loop condition, which ends the loop.
                    if (mShutdown) {
                        continue;
                    }
                    
                    // Rescans at once, so an event added during the pass and due earlier is not
                    // slept past; the next pass waits normally.
                    if (mChanged) {
                        // changed since we started this loop
                        // don't wait and don't reset changed.
                        mChanged = false;
                        continue;
                    }
                    
                    mChanged = false;
                    
                    // The wake-up time is the smallest non-zero mNextEvent, and 0 means a wait
                    // with no timeout.
                    scan = mEvents.iterator();
                    mNextWakeUp = 0L;
                    while (scan.hasNext()) {
                        TimedEventMonitor tem = (TimedEventMonitor)scan.next();
                        
                        if (tem.mNextEvent == 0) {
                            GA.timer.error("Event with zero timer still in event list");
                            continue;
                        }

                        if (mNextWakeUp == 0L) {
                            mNextWakeUp = tem.mNextEvent;
                        } else if (tem.mNextEvent < mNextWakeUp) {
                            mNextWakeUp = tem.mNextEvent;
                        }
                    }
                    
                    try {
                        if (mNextWakeUp == 0) {
                            GA.timer.debug("Sleeping");
                            wait();
                        } else {
                            // A due time already passed gives waitFor of 0 or less, so the loop
                            // skips waiting and rescans.
                            long waitFor = mNextWakeUp - System.currentTimeMillis();
                            if (waitFor > 0) {
                                GA.timer.debug("Sleeping:" + waitFor);
                                wait(waitFor);
                            }
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt does not stop the timer; only mShutdown ends the loop.
                        GA.timer.error("Caught InterruptedException: Ignoring");
                    }
                } // Sync
            } // RUN LOOP
        } catch (RuntimeException ex) {
            // Any RuntimeException that escapes outside an event callback is logged and ends the
            // thread.
            GA.timer.fatal("Dying because of exception " + ex.getMessage(), ex);
        }

        
 
        GA.timer.info("Event Timer Stopped");
        
    }

    @Override
    public void shutdown() {
        GA.timer.info("Shutdown");
        // Set before notifyAll so the woken loop sees it at its shutdown check and exits.
        mShutdown = true;
        // Clear the singleton so a later getInstance() creates a fresh timer.
        sInstance = null;
        synchronized (this) {
            notifyAll();
        }
    }
}
