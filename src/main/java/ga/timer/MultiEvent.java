/*
 * Shares one TimedEvent's schedule among many TimeListeners. getNextEvent delegates to the wrapped
 * event, and doTimedEvent calls timeIntervalPassed on each listener.
 */
package ga.timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import safe.list.SafeListIterator;

/**
 * Supports multiple timer listeners on a timed event source
 *
 */
public class MultiEvent implements TimedEvent {
    
    private TimedEvent mEvent;
    private List mListeners;
    
    public MultiEvent(TimedEvent anEvent) {
        mEvent = anEvent;
        mListeners = new ArrayList();
    }
    
    public synchronized void addListener(TimeListener aListener) {
        // The equals check keeps each listener once.
        if (mListeners.contains(aListener)) {
            return;
        }
        
        mListeners.add(aListener);
    }
    
    
    public synchronized void removeListener(TimeListener aListener) {
        mListeners.remove(aListener);
    }
    
    
    public void doTimedEvent() {
        // The iterator is obtained under the lock, but listeners run without it, so a listener can
        // add or remove listeners.
        Iterator i = getListeners();
        while (i.hasNext()) {
            ((TimeListener)i.next()).timeIntervalPassed();
        }
    }
    
    
    public Date getNextEvent() {
        return mEvent.getNextEvent();
    }
    
    private synchronized Iterator getListeners() {
        return new SafeListIterator(mListeners);
    }
}
