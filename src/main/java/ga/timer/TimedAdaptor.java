/*
 * Base TimedEvent with no next date and no action.
 */
package ga.timer;

import java.util.Date;

public class TimedAdaptor implements TimedEvent {

    public TimedAdaptor() {
    }

    public Date getNextEvent() {
        return null;
    }

    public void doTimedEvent() {
    }

}
