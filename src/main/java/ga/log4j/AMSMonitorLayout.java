/*
 * Formats a log4j event as "HH:MM:SS.mmm," followed by the message and a newline, with the time
 * measured from local midnight. Each call allocates a fresh buffer of init_size chars. init_size
 * grows to the longest line so far, so later lines of that length need no second allocation.
 * getTimeOfDay caches the midnight offset until an expiry, and recomputes it at the next day, or
 * sooner around a day that is not 86400000 ms long.
 */
package ga.log4j;

import java.util.Calendar;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class AMSMonitorLayout extends Layout
{
  /**
   * Starting buffer length, raised to the longest line formatted so far.
   */
  private int init_size;
  private long day_offset;
  private long time_expire;

  public AMSMonitorLayout()
  {
    this.init_size = 1024;
  }

  public void activateOptions()
  {
  }

  @Override
  public String format(LoggingEvent loggingEvent) {
    // Never below 1024, so the 13-char time prefix always fits.
    char[] target = new char[this.init_size];
    int len = 0;
    long ms = getTimeOfDay();
    len = writeNumber(target, len, (int)(ms / 3600000L % 24L), 2);
    target[(len++)] = ':';
    len = writeNumber(target, len, (int)(ms / 60000L % 60L), 2);
    target[(len++)] = ':';
    len = writeNumber(target, len, (int)(ms / 1000L % 60L), 2);
    target[(len++)] = '.';
    len = writeNumber(target, len, (int)(ms % 1000L), 3);
    // A comma, not a space, separates the time from the message.
    target[(len++)] = ',';
    String msg = "";
    Object o = loggingEvent.getMessage();

    if (o != null) {
      msg = msg + o.toString() + '\n';
    }

    // An event with a null message yields only the time and comma, with no newline.
    if (msg.length() > 0) {
      if (len + msg.length() + 1 > target.length) {
        char[] newbuff = new char[len + msg.length() + 1];
        for (int scan = 0; scan < len; scan++) {
          newbuff[scan] = target[scan];
        }
        target = newbuff;
        // For example, a 2000-char message needs 2014 chars, so init_size becomes 2014 for later
        // calls.
        if (target.length > this.init_size) {
          this.init_size = target.length;
        }
      }
      len = writeString(target, len, msg);
    }
    return new String(target, 0, len);
  }

  private int writeString(char[] buffer, int ofs, String src) {
    if (src == null) {
      return ofs;
    }
    int src_len = src.length();
    if (src_len == 0) {
      return ofs;
    }
    src.getChars(0, src_len, buffer, ofs);
    return ofs + src_len;
  }

  /**
   * Fills len digits from right to left, zero-padded, so 45 with len 3 gives "045".
   */
  private int writeNumber(char[] buffer, int ofs, int number, int len) {
    for (int scan = len - 1; scan >= 0; scan--) {
      buffer[(ofs + scan)] = (char)('0' + number % 10);
      number /= 10;
    }
    return ofs + len;
  }

  /**
   * Returns milliseconds since local midnight; the cached offset is used until time_expire, and
   * after that midnight and the next expiry are recomputed.
   */
  private long getTimeOfDay()
  {
    long now = System.currentTimeMillis();
    synchronized (this) {
      if (now < this.time_expire) {
        return now - this.day_offset;
      }
    }

    Calendar c = Calendar.getInstance();
    now = c.getTimeInMillis();
    // Hour, minute, second and millisecond are subtracted to give local midnight.
    long new_offset = now - c.get(Calendar.HOUR_OF_DAY) * 3600000 - c.get(Calendar.MINUTE) * 60000
        - c.get(Calendar.SECOND) * 1000 - c.get(Calendar.MILLISECOND);

    c.add(Calendar.DATE, 1);
    // On a day not 86400000 ms long, the expiry steps down to an hour, a minute, a second or now,
    // whichever adds its exact length, so recomputation comes sooner.
    if (c.getTimeInMillis() - now != 86400000L) {
      System.out.println("WARNING: One Day != 86400000ms");
      c.setTimeInMillis(now);
      c.add(Calendar.HOUR, 1);
      if (c.getTimeInMillis() - now != 3600000L) {
        c.setTimeInMillis(now);
        c.add(Calendar.MINUTE, 1);
        if (c.getTimeInMillis() - now != 60000L) {
          c.setTimeInMillis(now);
          c.add(Calendar.SECOND, 1);
          if (c.getTimeInMillis() - now != 1000L) {
            c.setTimeInMillis(now);
          }
        }
      }
    }
    long new_expiry = c.getTimeInMillis();

    synchronized (this) {
      this.time_expire = new_expiry;
      this.day_offset = new_offset;
    }
    return now - this.day_offset;
  }

  private String getNewLineSeparatedString(String[] lines)
  {
    String newLineSeparatedString = "";

    String nl = System.getProperty("line.separator");
    System.out.println("getNewLineSeparatedString");
    for (int i = 0; i < lines.length; i++) {
      newLineSeparatedString = newLineSeparatedString + lines[i] + nl;
    }

    return newLineSeparatedString;
  }

  public boolean ignoresThrowable() {
    return false;
  }
}
