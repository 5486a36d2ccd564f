package ga.log4j;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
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

  private static String read(File aDir, String aIndex) throws Exception
  {
    String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
    return new String(Files.readAllBytes(new File(aDir, "ams_" + day + "_" + aIndex + ".log").toPath()));
  }

  @Test
  public void flushesAtConfiguredLevel() throws Exception
  {
    // the tests' config sets the flush level to WARN
    File dir = mTemp.newFolder();
    AMSAppender appender = newAppender(dir);
    appender.doAppend(event(Level.INFO, "first"));
    assertEquals("", read(dir, "00"));
    appender.doAppend(event(Level.WARN, "second"));
    assertEquals("INFO - first\nWARN - second\n", read(dir, "00"));
    appender.close();
  }
}
