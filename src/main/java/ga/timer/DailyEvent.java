package ga.timer;

import java.util.Calendar;
import java.util.Date;

/**
 * Creates an Event that runs once a day (or a single event run) at a fixed
 * time
 */
public class DailyEvent extends TimedAdaptor  {

    private Date mDate;
    private boolean mSingleShot;
    
    /** Create a DailyEvent
     * @param hour hour of day
     * @param min minute
     * @param sec second
     * @param singleShot if true, run once
     */
    public DailyEvent(int hour, int min, int sec, boolean singleShot){

        // The first run is today at the given time, or tomorrow if that time has already passed.
        // Example: built at 14:00 for 09:00, the first run is tomorrow 09:00.
        mSingleShot = singleShot;
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, 0);
        mDate = cal.getTime(); 

        if(now.compareTo(mDate) > 0) {
            cal.add(Calendar.DATE, 1);
            mDate = cal.getTime(); 
        }

    }

    
    
    /**
     * Each call advances the stored date, so every call uses up one occurrence. Single-shot
     * returns null from the second call on, which drops it from the timer.
     */
    public Date getNextEvent() {
        Date ret = mDate;
        if (mSingleShot) {
            mDate = null;
        }
        else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            cal.add(Calendar.DATE, 1);
            mDate = cal.getTime(); 
        }
        return ret;
    }
}
