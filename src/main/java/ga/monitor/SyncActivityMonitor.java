package ga.monitor;

import java.util.Date;

/**
 * Interface for a utility class to report activity on a syncronized resource
 *
 */
public interface SyncActivityMonitor {
    /**
     * @return True if last known activity on this resource was a 'Wait'
     */
    public boolean getWaitMode();
    /**
     * @return The date of the last known activity on this resource
     */
    public Date getLastActivity();
}
