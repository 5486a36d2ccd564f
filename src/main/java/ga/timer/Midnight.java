package ga.timer;

/**
 * Main class for providing access to the midnight timer event for use by application and system objects.
 *
 */ 
public class Midnight {
    
    /**
     * Shared source for every listener; it repeats daily at 00:00:00 local time.
     */
    private static volatile MultiEvent midnight;
    
    /**
     * Add a time listener to the midnight timer event
     *
     * @param aListener the listener to add
     */
    public static void add(TimeListener aListener) {
        if (midnight == null) {
            initTimer();
        }
        midnight.addListener(aListener);
    }
    
    
    /**
     * Remove a time listener from the midnight timer event
     *
     * @param aListener the listener to remove
     */
    public static void remove(TimeListener aListener) {
        // Creates and registers the timer even when called only to remove a listener.
        if (midnight == null) {
            initTimer();
        }
        midnight.removeListener(aListener);
    }
    
    
    /**
     * The null check is repeated under the lock so only one daily event is ever registered.
     */
    private static synchronized void initTimer() {
        if (midnight == null) {
            midnight = new MultiEvent(new DailyEvent(0, 0, 0, false));
            EventTimer.getInstance().addTimedEvent("midnight", midnight);
        }
    }
    
}
