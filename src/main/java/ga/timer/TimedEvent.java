package ga.timer;

import java.util.Date;

/**
 * Interface for requesting notification by the timer
 *
 */
public interface TimedEvent {
    
    /**
     * Get the next event to run. implementatons of this method should consult
     * the internal state of the timer event in order to pick the next event.
     *
     * @return a date representing the next occruance for this event.
     */
    public Date getNextEvent();
    
    /**
     * Perform the action required at the time of the event.
     */
    public void doTimedEvent();

}
