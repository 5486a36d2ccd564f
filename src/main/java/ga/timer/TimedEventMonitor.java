package ga.timer;

/**
 * Scheduling record EventTimer keeps for each registered TimedEvent.
 */
public class TimedEventMonitor {

    String mName;
    boolean mIgnorePastEvents;
    long mNextEvent;
    TimedEvent mTimedEvent;
    
    public String toString() {
        return mName;
    }
    
}
