package ga.timer;

import java.util.Calendar;
import java.util.Date;

/**
 * Creates a timed event that runs every specified interval
 *
 */
public class IntervalEvent extends TimedAdaptor {

    private Date mDate;
    private boolean mSingleShot;
    private int mHourIncr;
    private int mMinIncr;
    private int mSecIncr;
    
    /**Create a IntervealEvent
     * @param hour interval hour
     * @param min  interval min
     * @param sec  interval sec
     * @param singleShot if true, run once
     */
    public IntervalEvent(int hour, int min, int sec, boolean singleShot) {
        mDate = new Date();
        mHourIncr = hour;
        mMinIncr = min;
        mSecIncr = sec;
        mSingleShot = singleShot;
    }

    /**
     * The first date is one interval after construction. Each call adds the interval to the last
     * date, not to the current time, so a late timer catches up through past dates. Example:
     * 0,15,0 gives a date every 15 minutes.
     */
    public Date getNextEvent() {
        if (mDate == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        cal.add(Calendar.HOUR_OF_DAY, mHourIncr);
        cal.add(Calendar.MINUTE, mMinIncr);
        cal.add(Calendar.SECOND, mSecIncr);
        mDate = cal.getTime();
        
        Date ret = mDate;
        if (mSingleShot) {
            mDate = null;
        } 
        
        return ret;
    }

}
