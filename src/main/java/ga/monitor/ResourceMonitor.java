package ga.monitor;

import java.util.List;

/** 
 * Monitors the performance of a resource
 */

public abstract class ResourceMonitor{
      
    /**Get the resource name.
     * @return  The resource name
     */ 
    public abstract String getResourceName();

    /**Get the resource type.
     * @return  The resource type
     */ 
    public String getResourceType(){ return mType; }
       
    /**
     * Get the resource Statistics
     * @return List  list of statistic objects.
     */
    public abstract List<Statistic> getStats ();
    
    /**
     * Reset the resource Statistics. Implementations control weather this is a
     * complete reset or a paged reset.
     */
    public abstract void resetStats ();
    
    /** Notify a resource stats collection ended 
     */
    public abstract void done ();
    
    /**
     * The type is fixed at construction and returned unchanged by getResourceType.
     */
    public ResourceMonitor(String aType){
        mType = aType;
    }
    
    private String mType;

}
