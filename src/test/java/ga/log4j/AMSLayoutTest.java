/*
 * Checks both line layouts on a WARN event that carries an exception. AMSLayout writes the time to
 * milliseconds, the trans MDC value, the thread in brackets, the level padded to five characters,
 * the logger, the message and then the stack trace. AMSMonitorLayout writes only the time and the
 * message, separated by a comma.
 */
package ga.log4j;

import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class AMSLayoutTest
{
  private static LoggingEvent event()
  {
    return new LoggingEvent(Logger.class.getName(), Logger.getLogger("layout.test"), Level.WARN, "hello",
        new IllegalStateException("boom"));
  }

  @Test
  public void amsLayoutWritesTimeTransThreadLevelLoggerMessageAndTrace()
  {
    MDC.put("trans", "T42");
    try
    {
      String line = new AMSLayout().format(event());
      String thread = Pattern.quote(Thread.currentThread().getName());
      assertTrue(line, line.matches("(?s)\\d\\d:\\d\\d:\\d\\d\\.\\d{3} T42 \\[" + thread
          + "\\] WARN  layout\\.test - hello\njava\\.lang\\.IllegalStateException: boom\\R\tat .*"));
    }
    finally
    {
      // Removed in finally so the MDC value cannot leak into later tests that run on this thread.
      MDC.remove("trans");
    }
  }

  @Test
  public void monitorLayoutWritesTimeAndMessageOnly()
  {
    String line = new AMSMonitorLayout().format(event());
    assertTrue(line, line.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3},hello\n"));
  }
}
