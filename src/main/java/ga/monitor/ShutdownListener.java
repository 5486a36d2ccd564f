package ga.monitor;

/**
 * Inteface to listen for Shutdown notification
 *
 */
public interface ShutdownListener {
    
    /**
     * May run on the SHUTDOWN thread, or on the caller's thread when added after shutdown.
     */
    public void shutdown();
    
}
