/*
 * Drives AMSAppender with hand-made events into a temporary folder and reads back the daily files
 * it names ams_, then the date, then an index. It checks when buffered lines reach disk and when
 * the appender moves on to the next numbered file.
 */
package ga.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AMSAppenderTest
{
  @Rule
  public TemporaryFolder mTemp = new TemporaryFolder();

  private AMSAppender newAppender(File aDir)
  {
    AMSAppender appender = new AMSAppender();
    appender.setFileName(aDir.getPath() + "/ams_");
    appender.setLayout(new SimpleLayout());
    appender.activateOptions();
    return appender;
  }

  private static LoggingEvent event(Level aLevel, String aMessage)
  {
    return new LoggingEvent(Logger.class.getName(), Logger.getLogger("test"), aLevel, aMessage, null);
  }

  private static File logFile(File aDir, String aIndex)
  {
    String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
    return new File(aDir, "ams_" + day + "_" + aIndex + ".log");
  }

  private static String read(File aDir, String aIndex) throws Exception
  {
    return new String(Files.readAllBytes(logFile(aDir, aIndex).toPath()));
  }

  @Test
  public void flushesAtConfiguredLevel() throws Exception
  {
    // the tests' config sets the flush level to WARN
    File dir = mTemp.newFolder();
    AMSAppender appender = newAppender(dir);
    appender.doAppend(event(Level.INFO, "first"));
    // INFO is below the flush level, so file 00 already exists but is still empty.
    assertEquals("", read(dir, "00"));
    appender.doAppend(event(Level.WARN, "second"));
    // The WARN event writes out the buffered INFO line together with itself.
    assertEquals("INFO - first\nWARN - second\n", read(dir, "00"));
    appender.close();
  }

  @Test
  public void opensNextFileOnceMaxSizeIsReached() throws Exception
  {
    String[] sizes = { "10K", "2M" };
    int[] bytes = { 10240, 2097152 };
    for (int i = 0; i < sizes.length; i++)
    {
      File dir = mTemp.newFolder();
      AMSAppender appender = newAppender(dir);
      appender.setMaxSize(sizes[i]);
      // Called a second time after setMaxSize, because newAppender already activated the appender
      // without it.
      appender.activateOptions();
      // SimpleLayout writes "INFO - " + message + "\n": this line is one byte under MaxSize
      char[] message = new char[bytes[i] - 9];
      Arrays.fill(message, 'x');
      appender.doAppend(event(Level.INFO, new String(message)));
      // This line takes file 00 past MaxSize but still goes into it; the switch happens only for
      // the event after it.
      appender.doAppend(event(Level.INFO, "reaches MaxSize"));
      assertFalse(logFile(dir, "01").exists());
      appender.doAppend(event(Level.INFO, "next file"));
      // The test reads the sizes only after close, which it relies on to write out the buffered
      // INFO lines.
      appender.close();
      // File 00 holds the first line plus the whole second one, for example 10239 + 23 = 10262
      // bytes for 10K.
      assertEquals(bytes[i] - 1 + "INFO - reaches MaxSize\n".length(), logFile(dir, "00").length());
      assertEquals("INFO - next file\n", read(dir, "01"));
    }
  }
}
