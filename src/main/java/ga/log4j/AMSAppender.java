/*
 * Writes formatted log4j events to a file named by a base path, the local date and a two-digit
 * sequence, and reopens it when the day changes or the size limit is reached. The setters stage
 * options, and activateOptions copies them into the live fields. The next append then opens a file
 * through reconfigAppender. append counts events to decide when to flush, then writes either under
 * the instance lock or, when sync is off, outside it with the writer reference taken inside.
 * Status messages are printed to standard output through an AMSLayout rather than written to the
 * log.
 */
package ga.log4j;

import ga.common.Config;
import ga.io.FileManage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class AMSAppender extends AppenderSkeleton
{
  /**
   * Base path; the date and the _NN.log suffix are appended to it.
   */
  private String mFileName;
  /**
   * Size limit compared with mFileSize; zero turns off size-based reopening.
   */
  private int mMaxSize;
  private int mFlush;
  private int mCount;
  private boolean mSync;
  /**
   * Epoch milliseconds of the next local midnight; zero forces a reopen on the next append.
   */
  private long mRollover;
  private Writer mFile;
  /**
   * Characters written to the current file, seeded with the file's length when it is opened.
   */
  private int mFileSize;
  /**
   * Set when the _XX slot is chosen, so size stops triggering reopens until the next reopen clears
   * it.
   */
  private boolean mNoSizeTest;
  /**
   * The mTemp fields are staged by the setters and take effect only when activateOptions copies
   * them.
   */
  private String mTempFileName;
  private int mTempMaxSize;
  private boolean mTempSync;
  private int mTempFlush;
  /**
   * Set while reconfigAppender runs; an append re-entering on the same thread queues its line in
   * mEventList instead of writing.
   */
  private boolean reloading;
  private ArrayList mEventList;
  private Level flushLevel;

  public AMSAppender()
  {
    mRollover = 0L;
    mFileName = "";
    mMaxSize = 0;
    mFile = null;
    mFileSize = 0;
    mFlush = 80;
    mTempFlush = 80;
    mNoSizeTest = false;
    mSync = true;
    mTempSync = true;
    reloading = false;
    mEventList = null;
    // Read only here, so the flush level is fixed for the life of the appender.
    flushLevel = getFlushLevel();
  }

  /**
   * Zeroing mRollover makes the next append close any open file and open one under the new name
   * and limits.
   */
  public synchronized void activateOptions()
  {
    mFileName = mTempFileName;
    mMaxSize = mTempMaxSize;
    mSync = mTempSync;
    mFlush = mTempFlush;
    mRollover = 0L;
  }

  public void setFileName(String aFile)
  {
    mTempFileName = aFile;
  }

  public void setSync(boolean aSync)
  {
    mTempSync = aSync;
  }

  public void setFlush(int aFlush)
  {
    mTempFlush = aFlush;
  }

  /**
   * Parses digits, then one optional unit: M multiplies by 1048576, k by 1024, and any other
   * character ends parsing. For example "10M" gives 10485760, "64k" gives 65536 and "5x" gives 5.
   */
  public void setMaxSize(String aSize)
  {
    mTempMaxSize = 0;
    for (int scan = 0; scan < aSize.length(); scan++)
    {
      char c = aSize.charAt(scan);
      if ((c >= '0') && (c <= '9'))
      {
        mTempMaxSize = (mTempMaxSize * 10 + c - '0');
        continue;
      }
      if ((c == 'm') || (c == 'M')) {
        mTempMaxSize *= 1048576;
      }
      if ((c != 'k') && (c != 'K'))
        return;
      mTempMaxSize *= 1024;

      return;
    }
  }

  /**
   * The event is formatted before the lock is taken; under the lock the file is checked for
   * rollover, queued lines are drained, and the counters pick whether to flush.
   */
  protected void append(LoggingEvent loggingEvent)
  {
    Writer tFile = null;
    String log = getLayout().format(loggingEvent);
    boolean flush = false;
    synchronized (this) {
      if (reloading)
      {
        if (mEventList == null) {
          mEventList = new ArrayList(8);
        }
        mEventList.add(log);
        return;
      }
      reloading = true;
      reconfigAppender();

      reloading = false;
      if (mEventList != null)
      {
        Iterator scan = mEventList.iterator();
        while (scan.hasNext()) {
          // Queued lines are each flushed, since they were held back during a reopen.
          myAppend((String)scan.next(), mFile, true);
        }
        mEventList = null;
      }
      mFileSize += log.length();
      mCount += 1;
      // With mFlush 80, every 80th event flushes; between those, any event at or above flushLevel
      // flushes at once. With mFlush 1 or less, mCount always reaches it, so every event flushes.
      if (mCount >= mFlush) {
        mCount = 0;
        flush = true;
      } else if (mFlush > 1) {
        if (loggingEvent.getLevel().isGreaterOrEqual(flushLevel)) {
          flush = true;
        }
      }

      if (mSync) {
        myAppend(log, mFile, flush);
        return;
      }
      // The writer is captured under the lock so the write below runs without holding it.
      tFile = mFile;
    }

    myAppend(log, tFile, flush);
  }

	/**
	 * Any value other than DEBUG, WARN or ERROR, including lowercase spellings, yields INFO.
	 */
	private Level getFlushLevel() {
		String level = Config.getStrConfig("ops.log4j.appender.flush_level",
				"INFO");
		System.out.println("LEVEL: " + level);
		if ("DEBUG".equals(level))
			return Level.DEBUG;
		if ("WARN".equals(level))
			return Level.WARN;
		if ("ERROR".equals(level))
			return Level.ERROR;
		return Level.INFO;
	}

  /**
   * Closes the file when it is due to roll, then, if no file is open, picks the day's name and
   * sequence suffix and opens that file for appending.
   */
  private void reconfigAppender()
  {
    long now = System.currentTimeMillis();
    boolean reload = false;
    if ((mFileSize >= mMaxSize) && (mMaxSize > 0) && (!mNoSizeTest))
    {
      reload = true;
    }
    // The initial zero makes the first call always reload.
    if (mRollover <= now) {
      reload = true;
    }
    if (reload)
    {
      if (mFile != null) {
        try {
          mFile.close();
        }
        catch (IOException ex)
        {
        }
        mFile = null;
      }

      // next rollover at the start of the following day
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(now);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      c.add(Calendar.DATE, 1);
      mRollover = c.getTimeInMillis();
    }

    // A null file, left by a close here or by an earlier failed open, makes every append retry
    // opening.
    if (mFile != null) {
      return;
    }
    gaMisc(Level.INFO, "Resetting AMS log4j Appender", null);

    mNoSizeTest = false;

    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(now);
    StringBuffer sb = new StringBuffer();
    sb.append(mFileName);
    addNumeric(sb, c.get(Calendar.YEAR), 4);
    // Calendar.MONTH is zero-based, so the switch maps it to the two digits 01 to 12.
    switch (c.get(Calendar.MONTH))
    {
    case Calendar.JANUARY:
      sb.append("01");
      break;
    case Calendar.FEBRUARY:
      sb.append("02");
      break;
    case Calendar.MARCH:
      sb.append("03");
      break;
    case Calendar.APRIL:
      sb.append("04");
      break;
    case Calendar.MAY:
      sb.append("05");
      break;
    case Calendar.JUNE:
      sb.append("06");
      break;
    case Calendar.JULY:
      sb.append("07");
      break;
    case Calendar.AUGUST:
      sb.append("08");
      break;
    case Calendar.SEPTEMBER:
      sb.append("09");
      break;
    case Calendar.OCTOBER:
      sb.append("10");
      break;
    case Calendar.NOVEMBER:
      sb.append("11");
      break;
    case Calendar.DECEMBER:
      sb.append("12");
    }

    addNumeric(sb, c.get(Calendar.DAY_OF_MONTH), 2);

    // End of base path plus date; each candidate suffix is cut back to this length.
    int sbLength = sb.length();

    int lastExist = -1;
    int lastOK = -1;

    // scan the day's files _00 .. _99 and _XX for the last existing and last usable one
    for (int indx = 0; indx <= 100; indx++)
    {
      sb.setLength(sbLength);
      if (indx == 100)
        sb.append("_XX");
      else {
        sb.append('_');
        addNumeric(sb, indx, 2);
      }
      sb.append(".log");
      String name = sb.toString();

      File test = new File(name);
      if (test.exists())
      {
        lastExist = indx;
        // Usable means a readable, writable regular file below mMaxSize, or of any size when
        // mMaxSize is zero.
        if ((test.isFile()) && (test.canWrite()) && (test.canRead()) && 
          ((test.length() < mMaxSize) || (mMaxSize == 0)))
        {
          lastOK = indx;
        }
      }

    }

    int fileIndx = 0;
    // The highest existing file is reused if usable; otherwise the index after it is taken, capped
    // at the _XX slot. With _00 and _01 present and _01 full, lastOK 0 differs from lastExist 1,
    // so _02 opens; with no files, lastOK is -1 and _00 opens.
    if ((lastOK != lastExist) || (lastOK < 0))
    {
      fileIndx = lastExist + 1;
      if (fileIndx > 100)
        fileIndx = 100;
    }
    else {
      fileIndx = lastOK;
    }
    if (fileIndx == 100) {
      mNoSizeTest = true;
    }
    sb.setLength(sbLength);
    if (fileIndx == 100)
      sb.append("_XX");
    else {
      sb.append('_');
      addNumeric(sb, fileIndx, 2);
    }
    sb.append(".log");

    String name = sb.toString();
    File test = new File(name);
    try
    {
      System.out.println("call FileManage.createNewFile(name)");
      // Creates the parent folders; the true flag skips the file name itself.
      FileManage.createDirectory(name, true);

      test.createNewFile();

      // Seeded with the existing length because the writer appends, so the limit counts what the
      // file already holds.
      mFileSize = (int)test.length();
      mFile = new BufferedWriter(new FileWriter(name, true));
      gaMisc(Level.INFO, "logging to " + name, null);
    }
    catch (FileNotFoundException ex)
    {
      // On failure mFile stays null and lines go to standard output until a later append opens a
      // file.
      gaMisc(Level.ERROR, "cannot log to " + name + ": " + ex.getMessage(), null);
    }
    catch (IOException ex)
    {
      gaMisc(Level.ERROR, "cannot log to " + name, ex);
    }
  }

  /**
   * Writes one formatted line; a write error or a missing writer prints the line to standard
   * output instead of throwing.
   */
  private void myAppend(String log, Writer aFile, boolean flush)
  {
    if (aFile != null) 
      try {
        aFile.write(log);
        if (flush) aFile.flush(); 
      } catch (IOException ex) {
        System.out.println("AMSAppender:caught IOException: " + log);
      }
    else
      System.out.println("AMSAppender:mFile was null: " + log);
  }

  /**
   * Repeated calls do nothing; a later append opens a file again because mFile is null.
   */
  public synchronized void close()
  {
    if (mFile == null) {
      return;
    }
    try
    {
      mFile.close();
    } catch (IOException ex) {
    }
    mFile = null;
  }

  public boolean requiresLayout() {
    return true;
  }

  /**
   * Writes the low length digits of value, zero-padded, with magnitude starting at 10 to the power
   * length minus one. Value 7 with length 2 gives "07"; 123 with length 2 gives "23".
   */
  private void addNumeric(StringBuffer sb, int value, int length)
  {
    int magnitude = 1;
    for (; length > 1; length--) magnitude *= 10;
    while (true) {
      sb.append((char)('0' + value / magnitude % 10));
      if (magnitude == 1) break;
      magnitude /= 10;
    }
  }

  /**
   * Prints a status event, formatted by a fresh AMSLayout, to standard output rather than writing
   * it through this appender.
   */
  private void gaMisc(Level level, Object msg, Throwable th)
  {
    System.out.print(
      new AMSLayout().format(
      new LoggingEvent("org.apache.log4j.Category", 
      GA.misc, level, msg, th)));
  }
}
