/*
 * The SHUTDOWN thread that notifies listeners. It copies the given listeners, puts any live thread
 * that itself implements ShutdownListener in front of them, then calls shutdown on each in turn.
 * RuntimeExceptions are logged and skipped. Before the first call and after each one it pings the
 * ShutdownMonitor, which, when started, forces exit if a single call stays quiet for over 20
 * seconds.
 */
package ga.monitor;

import ga.log4j.GA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * Notify all current and previous listeners in run()
 * 
 * Monitor active threads and report 
 */
class ShutdownProcess extends Thread
{

    private List mListeners;
    private ShutdownMonitor mMonitor;
    private boolean mUseMonitor;

    
    public ShutdownProcess(Iterator anIterator, boolean useMonitor){
        super("SHUTDOWN");
        mListeners = new ArrayList();
        while (anIterator.hasNext()){
            mListeners.add(anIterator.next());
        }
        mUseMonitor = useMonitor;
        // Always created, but started only when mUseMonitor is true.
        mMonitor = new ShutdownMonitor();
    }
    
    public void start() {
        if (mUseMonitor) {
            // Started before this thread so the monitor's quiet count covers the whole
            // notification run.
            mMonitor.start();
        }
        super.start();
    }
    
    public void run(){
        GA.sysmessage.info("started");
        
        GA.sysmessage.info("scanning threads");
        ThreadGroup root = null;
        ThreadGroup scan = getThreadGroup();
        while (scan != null) {
            root = scan;
            scan = scan.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() * 2];
        int tcount = root.enumerate(threads, true);
        for (int i = 0; i < tcount; i++) {
            // Threads already in the list are not added twice, and threads that are found go to
            // the front, so they are notified before registered listeners.
            if (threads[i] instanceof ShutdownListener && !mListeners.contains(threads[i])) {
                mListeners.add(0, threads[i]);
            }
        }
        
        mMonitor.notifyActivity();
        GA.sysmessage.info("notifying Listeners");
        Iterator listeners = mListeners.iterator();
        while (listeners.hasNext()){
            ShutdownListener sl = (ShutdownListener)listeners.next();
            GA.sysmessage.debug("Notifying " + sl.getClass().getName());
            try {
                sl.shutdown();
            } catch (RuntimeException e) {
                GA.sysmessage.error("Listener failed: " + sl.getClass().getName(), e);
            }
            
            // Resets the monitor's quiet count after each listener returns.
            mMonitor.notifyActivity();
        }
        
        GA.sysmessage.info("complete");
    }
}
