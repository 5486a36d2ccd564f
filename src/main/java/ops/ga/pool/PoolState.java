package ops.ga.pool;

/**
 * Pool lifecycle states, moving from INIT through RUNNING and SHUTTING_DOWN to SHUTDOWN.
 */
public class PoolState
{
   /**
    * INIT = Beim Start
    */
   public static final int INIT = 0;

   /**
    * RUNNING = Wenn der Pool bereit ist neue Aufträge
    * aufzunehmen
    */
   public static final int RUNNING = 1;

   /**
    * SHUTTING_DOWN = Wenn der Pool sich gerade heruntergefahren wird.
    */
   public static final int SHUTTING_DOWN = 2;

   /**
    * SHUTDOWN = Beendet
    */
   public static final int SHUTDOWN = 3;
}
