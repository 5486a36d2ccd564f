package ga.pool;

/**
 * An abstract representation of a Job
 *
 */
public abstract class AbstractJob  {
    
    /**
     * Perform the actual job
     */
    public abstract void doJob();
    
    /**
     * Get this Job's type Name.
     * @return The Job Type name
     */
    public String getJobType() { return "default"; }
    
}
