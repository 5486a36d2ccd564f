package ga.log4j;

import org.apache.log4j.Logger;

/**
 * The library's loggers. Plain static fields: while log4j configures itself from inside the first
 * use of this class, code run by that configuration sees them as null (see Config).
 */
public class GA {

  /**
   * Fetched once when this class loads; log4j hands out the same Logger for a name, so
   * getLogger("app") elsewhere gives this one.
   */
  public static final Logger app = Logger.getLogger("app");
  public static final Logger config = Logger.getLogger("config");
  public static final Logger crypto = Logger.getLogger("crypto");
  public static final Logger misc = Logger.getLogger("misc");
  public static final Logger sysmessage = Logger.getLogger("sysmessage");
  public static final Logger timer = Logger.getLogger("timer");

}
