/*
 * Formats a log4j event as a line of time of day, trans MDC value, bracketed thread name, padded
 * level and logger name, then " - ", the message with a newline and any stack trace lines. The
 * header is built in a char buffer the instance keeps between calls, and its first nine chars are
 * rewritten only when the time changes. getTimeOfDay gives milliseconds since local midnight from
 * an offset cached until an expiry, so the calendar is consulted only near day boundaries or
 * daylight-saving shifts.
 */
package ga.log4j;

import java.util.Arrays;
import java.util.Calendar;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class AMSLayout extends Layout
{
  /**
   * Epoch milliseconds of the current local midnight, subtracted from the clock to get time of
   * day.
   */
  private long day_offset;
  /**
   * Epoch milliseconds after which day_offset is recomputed.
   */
  private long time_expire;
  /**
   * Time of day whose "HH:MM:SS." prefix the buffer currently holds.
   */
  private long todms = 0L;
  private char[] buf = new char[1024];

  public void activateOptions()
  {
  }

  @Override
  public String format(LoggingEvent loggingEvent)
  {
    // The header is 21 chars, up to 5 of level padding and the four names; the kept buffer grows to
    // hold it, keeping the cached time prefix.
    int head = 26 + String.valueOf(loggingEvent.getMDC("trans")).length() + loggingEvent.getLevel().toString().length()
        + String.valueOf(loggingEvent.getThreadName()).length() + String.valueOf(loggingEvent.getLoggerName()).length();
    if (head > this.buf.length) {
      this.buf = Arrays.copyOf(this.buf, head);
    }
    char[] target = this.buf;
    int len = 0;

    // the "HH:MM:SS." prefix is kept in the buffer and only rewritten when the time changes
    long ms = getTimeOfDay();
    // For example, ms 47107250 gives hour 13, minute 5 and second 7, written as "13:05:07.", and
    // then "250" for the milliseconds.
    if (ms != this.todms) {
      this.todms = ms;

      len = writeNumber(target, len, (int)(ms / 3600000L % 24L), 2);
      target[(len++)] = ':';
      len = writeNumber(target, len, (int)(ms / 60000L % 60L), 2);
      target[(len++)] = ':';
      len = writeNumber(target, len, (int)(ms / 1000L % 60L), 2);
      target[(len++)] = '.';
    }
    // The prefix is always nine chars, so the milliseconds start at index 9 whether or not it was
    // rewritten.
    len = 9;
    len = writeNumber(target, len, (int)(ms % 1000L), 3);
    target[(len++)] = ' ';

    Object trans = loggingEvent.getMDC("trans");
    // A null trans value writes nothing, but both spaces around it stay.
    if (trans != null) {
      len = writeString(target, len, trans.toString());
    }

    target[(len++)] = ' ';
    target[(len++)] = '[';
    len = writeString(target, len, loggingEvent.getThreadName());
    target[(len++)] = ']';
    target[(len++)] = ' ';
    String prior = loggingEvent.getLevel().toString();
    int plen = prior.length();
    len = writeString(target, len, prior);
    // Levels are padded to five chars, so "WARN" becomes "WARN " and "ERROR" is unchanged.
    while (plen < 5) {
      target[(len++)] = ' ';
      plen++;
    }
    target[(len++)] = ' ';
    len = writeString(target, len, loggingEvent.getLoggerName());
    target[(len++)] = ' ';
    target[(len++)] = '-';
    target[(len++)] = ' ';

    String msg = "";
    Object o = loggingEvent.getMessage();
    if (o != null) {
      msg = msg + o.toString() + '\n';
    }

    ThrowableInformation throwableInfo = loggingEvent.getThrowableInformation();

    if (throwableInfo != null) {
      // Each trace line ends with the platform line separator.
      msg = msg + getNewLineSeparatedString(throwableInfo.getThrowableStrRep());
    }

    // With neither message nor throwable, the line ends after "- " with no newline.
    if (msg.length() > 0) {
      // A larger buffer for the message is used for this call only and is not kept.
      if (len + msg.length() + 1 > target.length) {
        char[] newbuff = new char[len + msg.length() + 1];
        for (int scan = 0; scan < len; scan++) {
          newbuff[scan] = target[scan];
        }
        target = newbuff;
      }
      len = writeString(target, len, msg);
    }
    return new String(target, 0, len);
  }

  /**
   * Copies src at ofs and returns the new end; null or empty leaves ofs unchanged. The caller must
   * have sized the buffer.
   */
  private static final int writeString(char[] buffer, int ofs, String src) {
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
   * Fills len digits from right to left, zero-padded and dropping higher digits: 7 with len 3
   * gives "007".
   */
  private static final int writeNumber(char[] buffer, int ofs, int number, int len) {
    for (int scan = len - 1; scan >= 0; scan--) {
      buffer[(ofs + scan)] = (char)('0' + number % 10);
      number /= 10;
    }
    return ofs + len;
  }

  /**
   * Returns milliseconds since local midnight. While the clock is before time_expire, this is a
   * subtraction; otherwise midnight and the next expiry are recomputed from the calendar.
   */
  private final long getTimeOfDay()
  {
    long now = System.currentTimeMillis();
    synchronized (this) {
      if (now < this.time_expire) {
        return now - this.day_offset;
      }
    }

    Calendar c = Calendar.getInstance();
    now = c.getTimeInMillis();
    // Subtracting the hour, minute, second and millisecond gives the epoch time of local midnight.
    long new_offset = now - c.get(Calendar.HOUR_OF_DAY) * 3600000 - c.get(Calendar.MINUTE) * 60000
        - c.get(Calendar.SECOND) * 1000 - c.get(Calendar.MILLISECOND);

    c.add(Calendar.DATE, 1);
    // On a day not 86400000 ms long, as across a daylight-saving change, the expiry falls back to
    // one hour ahead, then one minute, then one second, and finally to now, so the offset is
    // recomputed sooner.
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

  /**
   * Joins the lines, ending each, including the last, with the platform separator.
   */
  private String getNewLineSeparatedString(String[] lines)
  {
    String newLineSeparatedString = "";

    String nl = System.getProperty("line.separator");
    for (int i = 0; i < lines.length; i++) {
      newLineSeparatedString = newLineSeparatedString + lines[i] + nl;
    }

    return newLineSeparatedString;
  }

  public boolean ignoresThrowable() {
    return false;
  }
}
