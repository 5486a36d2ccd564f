package ga.monitor;

/** data object for resource monitoring
 * 
 * Basicly a name/value pair of strings.
 * Has an optional status that describes wheter the statistic is in an informational, normal, warning, abnormal or error state
 */
public class Statistic implements Cloneable {
    
    /**
     * Severity codes; any other value, including UNDEF, prints as its number in toString.
     */
    public static final int UNDEF = -1;
    public static final int INFO = 0;
    public static final int NORMAL = 1;
    public static final int WARNING = 2;
    public static final int ABNORMAL = 3;
    public static final int ERROR = 4;
    
    
    //--------------------------------------------------------
    //
    // Data
    //
    //--------------------------------------------------------
    private String mName;
    private String mValue;
    private int mSeverity;

    
    //--------------------------------------------------------
    //
    // Constructors
    //
    //--------------------------------------------------------
    public Statistic(String aName, String aValue, int aSeverity) {
        mName = aName;
        mValue = aValue;
        mSeverity = aSeverity;
    }

    /**
     * A shallow copy; the strings are shared.
     */
    public Object clone() {
        return new Statistic(mName, mValue, mSeverity);
    }
    
    /** build a Statistic with an INFO severity
     * @param   aName Statisitc Name
     * @param   aValue The reported Statistic value
     */
    public Statistic(String aName, String aValue){
        this(aName, aValue, INFO);
    }
    
    /**
     * Value null, which getValue reports as an empty string.
     */
    public Statistic(String aName){
        this (aName, null);
    }
    
    
    
    //--------------------------------------------------------
    //
    // Public methods
    //
    //--------------------------------------------------------
    public String getName() { return mName; }
    /**
     * Never returns null; a missing value reads as "".
     */
    public String getValue(){ return (mValue == null) ? "" : mValue; }
    public int getSeverity() {return mSeverity;}
    
    /**generate a string representation of the object.
     * 
     * The format is comma-delimited:
     * className:[name,value,SEVERITY]
     * @return a String representation of the Statistic object
     */
    public String toString(){
        // Example: name "hits", value "5", severity 2 gives
        // "ga.monitor.Statistic:[hits,5,WARNING]".
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append(":[" );
        sb.append(getName());
        sb.append(',');
        sb.append(getValue());
        sb.append(',');
        
        switch(getSeverity()){
            case INFO: sb.append("INFO"); break;
            case NORMAL: sb.append("NORMAL"); break;
            case WARNING: sb.append("WARNING"); break;
            case ABNORMAL: sb.append("ABNORMAL"); break;
            case ERROR: sb.append("ERROR"); break;
            default: sb.append(getSeverity());
        }
        sb.append(']');
        return sb.toString();
    }
    
}
