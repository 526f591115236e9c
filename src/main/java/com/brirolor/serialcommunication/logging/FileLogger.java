/*
 * Buffers log entries from any thread in a shared list and writes them to text files from one
 * background thread, which starts when the lazily created singleton is built. enqueue appends to
 * the list under the list's own lock, then opens a ConditionVariable. Under the same lock, the
 * writer thread sorts all pending entries into per-level buckets. When the list is empty, it
 * closes the condition and blocks instead. Each non-empty bucket is appended to a dated file
 * inside a directory named after its level code. A file rolls over to a numbered name once it
 * reaches 5 MiB.
 */
package com.brirolor.serialcommunication.logging;

import android.os.ConditionVariable;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FileLogger
{
  private ConditionVariable wakeup;
  private List<LogEntry> pendingEntries = new ArrayList<>(); //等待入库的记录
  private LogWriterThread writerThread = new LogWriterThread();
  /**
   * 5 × 1024 × 1024 = 5,242,880 bytes; a file at or above this size is not appended to again.
   */
  public static final int maxFileSize = 5 * 1024 * 1024;
  public static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/brirolor/log/";
  public static final String logFileSuffix = "/VKDEBUG"; //本地文件后缀

  /**
   * Runs once, from InstanceHolder, so the writer thread starts on the first getInstance call.
   */
  FileLogger()
  {
    this.wakeup = new ConditionVariable(false);
    this.writerThread
            .start();
  }

  public static FileLogger getInstance()
  {
    // The holder class is initialised on first access under the JVM's class-initialisation lock,
    // which creates exactly one instance.
    return InstanceHolder.instance;
  }

  public final void enqueue(FileLogger.LogLevel level, String tag, String message)
  {
    // The writer reads and drains this same list under this monitor. It closes the condition only
    // while holding the lock and seeing an empty list, so the open that follows an add always
    // wakes it or keeps it from blocking.
    synchronized (this.pendingEntries)
    {
      this.pendingEntries.add(new LogEntry(level, tag, message));
    }
    //解除阻塞
    this.wakeup.open();
  }

  /**
   * Code 1 maps to INFO, 4 to ERROR, and anything else, including unknown codes, to WARN.
   */
  private void enqueueByCode(int code, String tag, String content)
  {
    LogLevel logLevel;
    if (code == LogLevel.INFO.getCode()) {
      logLevel = LogLevel.INFO;
    } else if (code == LogLevel.ERROR.getCode()) {
      logLevel = LogLevel.ERROR;
    } else {
      logLevel = LogLevel.WARN;
    }
    enqueue(logLevel, tag, content);
  }

  static void createLogDir()
  {
    File file = new File(logDir);
    if (!file.exists())
      file.mkdirs();
  }

  /**
   * The codes 1, 2 and 4 name both the per-level subdirectories and the bucket keys.
   */
  public static enum LogLevel
  {
    INFO(1),
    WARN(2),
    ERROR(4);

    int code;

    private LogLevel(int code)
    {
      this.code = code;
    }

    private int getCode()
    {
      return this.code;
    }
  }

  private static final class InstanceHolder
  {
    private static final FileLogger instance = new FileLogger();
  }

  final class LogEntry
  {

    String tag;
    String message;
    FileLogger.LogLevel level;

    public LogEntry(FileLogger.LogLevel level, String tag, String message) {
      this.level = level;
      this.tag = tag;
      this.message = message;
    }

    @Override
    public final String toString() {
      // The file line becomes "<timestamp> tag:message"; with prefix "i VK$" and message "x" this
      // part reads "i VK$:x".
      return this.tag + ":" + this.message;
    }
  }

  final class LogWriterThread extends Thread {
    Map<Integer, List<FileLogger.LogEntry>> buckets;

    LogWriterThread() {
      this.buckets = new HashMap<>(FileLogger.LogLevel.values().length);
    }

    @Override
    public final void run() {
      super.run();
      // Creates only the base directory; per-level directories are made in buildLogFilePath.
      createLogDir();

      for (; ; ) {
        boolean isEmpty;

        // Lists stay in the map and are only emptied, so a level with no entries this round is
        // skipped by the isEmpty check below.
        clearBuckets(this.buckets);
        synchronized (FileLogger.this.pendingEntries) {
          if (isQueueEmpty()) {
            // Closing while the lock is held means an entry enqueued after this check opens the
            // condition afterwards, and block then returns at once.
            FileLogger.this.wakeup.close();
            isEmpty = true;
          } else {
            isEmpty = false;
            FileLogger.LogEntry entry;
            while (!isQueueEmpty()) {
              // remove(0) takes the oldest entry first, so entries keep their enqueue order within
              // each level.
              entry = takeEntry();
              List<FileLogger.LogEntry> bucket = this.buckets.get(entry.level.getCode());

              if (bucket == null) {
                bucket = new ArrayList<>();
                this.buckets.put(entry.level.getCode(), bucket);
              }
              bucket.add(entry);
            }
          }
        }

        if (isEmpty) {
          FileLogger.this.wakeup.block();

        } else {
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

          // One timestamp is computed per batch, so every line written in this round carries the
          // time of writing, not of enqueueing.
          String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
          Iterator<List<FileLogger.LogEntry>> iterator = this.buckets.values().iterator();
          while (iterator.hasNext()) {
            List<FileLogger.LogEntry> entries = iterator.next();
            if (!entries.isEmpty()) {
              // Each bucket holds one level only, so its first entry's level picks the file.
              FileLogger.LogWriterThread.writeEntries(timestamp, buildLogFilePath(timestamp, entries.get(0).level), entries);
            }
          }
        }
      }
    }

    private static void doNothing() {
    }

    private static void clearBuckets(Map<Integer, List<FileLogger.LogEntry>> map) {
      for (FileLogger.LogLevel level : FileLogger.LogLevel.values()) {
        List<FileLogger.LogEntry> list = map.get(level.getCode());
        if ((list != null) && (!list.isEmpty()))
          list.clear();
      }
    }

    /**
     * FileLogger log 队列是否为空
     */
    private boolean isQueueEmpty() {
      return FileLogger.this.pendingEntries
              .isEmpty();
    }

    private FileLogger.LogEntry takeEntry() {
      return FileLogger.this.pendingEntries
              .remove(0);
    }

    private void drainQueue(Map<Integer, List<FileLogger.LogEntry>> map) {
      while (!isQueueEmpty()) {
        FileLogger.LogEntry entry = takeEntry();
        List<FileLogger.LogEntry> bucket = map.get(entry.level.getCode());
        if (bucket == null) {
          bucket = new ArrayList<>();
          map.put(entry.level.getCode(), bucket);
        }
        bucket.add(entry);
      }
    }

    private static String buildLogFilePath(String timestamp, FileLogger.LogLevel level) {
      String dirPath = FileLogger.logDir + level.getCode();
      File dir = new File(dirPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      String basePath = dirPath + FileLogger.logFileSuffix;
      // The first ten characters of "yyyy-MM-dd HH:mm:ss" give the date, which yields one file per
      // day, e.g. logDir + "4/VKDEBUG-yyyy-MM-dd.txt".
      String datedPath = basePath + "-" + timestamp.substring(0, 10);
      String filePath = datedPath + ".txt";

      // If the daily file has reached 5 MiB, the loop tries -1, -2 and so on until a name is
      // missing or still under the limit. The size is checked before writing, so one batch can
      // push a file past it.
      int count = 1;
      while (!canAppend(filePath)) {
        filePath = datedPath + "-" + count + ".txt";
        count++;
      }

      return filePath;
    }

    private static boolean canAppend(String path) {
      boolean result = true;
      File file = new File(path);
      if (file.exists()) {
        //文件已存在
        long length = file.length();
        if (length >= FileLogger.maxFileSize) {
          result = false;
        }
      } else {
        result = true;
      }

      return result;
    }

    private static void writeEntries(String timestamp, String logFilePath, List<FileLogger.LogEntry> logEntries) {

      FileWriter fileWriter = null;

      BufferedWriter bufferedWriter = null;
      try {
        // Opens in append mode, adding to whatever the chosen file already holds.
        fileWriter = new FileWriter(logFilePath, true);
        bufferedWriter = new BufferedWriter(fileWriter);
        Iterator<FileLogger.LogEntry> iterator = logEntries.iterator();
        while (iterator.hasNext()) {
          FileLogger.LogEntry entry = iterator.next();
          // The newline comes before each entry, so a new file starts with an empty line and the
          // last entry has no trailing newline.
          bufferedWriter.newLine();

          bufferedWriter.write(timestamp + " " + entry.toString());
        }
        bufferedWriter.flush();
      } catch (IOException e) {
        // The failure is only printed; this batch's entries are not retried, because the buckets
        // are cleared on the next loop.
        e.printStackTrace();
      } finally {
        if (bufferedWriter != null) {
          try {
            bufferedWriter.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (fileWriter != null) {
          try {
            fileWriter.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
