package ga.timer;

/**
 * Interface for processing time events.
 *
 */
public interface TimeListener {

    /**
     * Called on the timer thread.
     */
    public void timeIntervalPassed();

}
