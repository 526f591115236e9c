/*
 * Mirrors messages to Android logcat under the fixed tag "VK$" and, for the file-backed variants,
 * also queues them on the FileLogger singleton with a short level prefix. The tag-taking and
 * exception-taking variants write to logcat only. A cleanup routine runs on a fresh background
 * thread. It logs the free space on the data partition, then deletes log files in each level's
 * directory whose names contain the year-month from sixty days back.
 */
package com.brirolor.serialcommunication.logging;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理日志
 */
public final class DebugLog {
  public static Object sharedObject;
  private static final String TAG = "VK$";

  private static void verbose(String debugInfo) {
    String prefix = "v VK$";
    Log.v(TAG, debugInfo);
    // Verbose output is queued at INFO level, so it lands in the same file as info lines; only the
    // "v" prefix tells them apart there.
    FileLogger.getInstance().enqueue(FileLogger.LogLevel.INFO, prefix,
            debugInfo);
  }

  /**
   * Logcat only; nothing reaches the file queue.
   */
  private static void verboseWithTag(String tag, String debugInfo) {
    Log.v(tag, debugInfo);
  }

  public static void info(String debugInfo) {
    String prefix = "i VK$";

    Log.i(TAG, debugInfo);
    FileLogger.getInstance().enqueue(FileLogger.LogLevel.INFO, prefix,
            debugInfo);
  }

  private static void infoWithTag(String tag, String debugInfo) {
    Log.i(tag, debugInfo);
  }

  private static void error(String debugInfo) {

    String prefix = "e VK$";
    Log.e(TAG, debugInfo);
    FileLogger.getInstance().enqueue(FileLogger.LogLevel.ERROR, prefix,
            debugInfo);
  }

  private static void errorWithTag(String tag, String debugInfo) {
    Log.e(tag, debugInfo);
  }

  /**
   * The stack trace goes to logcat only and is never written to a log file.
   */
  private static void errorWithException(String debugInfo, Exception exception) {
    Log.e(TAG, debugInfo, exception);
  }

  /**
   * 控制台打印log，并写入本地文件
   */
  private static void logByLevel(int levelCode, String debugInfo) {
    //INFO
    if (levelCode == FileLogger.LogLevel.INFO.code) {
      // Only codes 1 (INFO) and 4 (ERROR) match, so WARN's code 2 or any other value is dropped,
      // reaching neither logcat nor the file.
      Log.i(TAG, debugInfo);
      FileLogger.getInstance().enqueue(FileLogger.LogLevel.INFO,
              "i VK$", debugInfo);

      //ERROR
    } else if (levelCode == FileLogger.LogLevel.ERROR.code) {  //4 error
      Log.e(TAG, debugInfo);
      FileLogger.getInstance().enqueue(FileLogger.LogLevel.ERROR,
              "e VK$", debugInfo);
    }// end if
  }

  /**
   * 日志清理
   */
  private static void scheduleLogCleanup() {
    Thread thread = new Thread(new Runnable() {
      // 1024 × 1024 × 1024 = 1,073,741,824 bytes, the threshold isMemoryLow compares against and
      // the figure shown after the slash in the space log line.
      private static final long MIN_FREE_BYTES = 1024L * 1024L * 1024L;
      // 1000 × 60 × 60 × 24 × 60 = 5,184,000,000 ms, i.e. sixty days; the long literals keep the
      // product from overflowing int.
      private static final long RETENTION_MILLIS = 1000L * (60L * (60L * (24L * 60L)));

      @Override
      public final void run() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBytes = blockSize * statFs.getAvailableBlocksLong();
        StringBuilder builder = new StringBuilder();
        info(builder.append("VKPrintLogger#MemoryChecked isMemorylowed : ").append(availableBytes).append("/").append(MIN_FREE_BYTES).toString());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        // Steps back sixty days, so a run in mid-March yields a date in mid-January and a
        // "yyyy-MM" string for January. Only files named for that single month match in this run.
        Date date = new Date(System.currentTimeMillis() - RETENTION_MILLIS);
        String month = dateFormat.format(date);
        info("VKPrintLogger#checkLog date:" + month);
        for (FileLogger.LogLevel level : FileLogger.LogLevel.values()) {
          info("VKPrintLogger#checkLog begin path:" + FileLogger.logDir + level.code);
          // FileLogger keeps each level in a directory named by its code, e.g. logDir + "4" for
          // ERROR.
          File file = new File(FileLogger.logDir + level.code);
          if (file.exists()) {
            File[] files = file.listFiles();
            info("VKPrintLogger#checkLog size: " + files.length);
            for (File logFile : files) {
              // FileLogger names files VKDEBUG-yyyy-MM-dd[-n].txt, so a substring match on
              // "yyyy-MM" catches every day and every rollover file of that month.
              if (logFile.getName().contains(month)) {
                info("VKPrintLogger#checkLog rm file name : " + logFile.getName());
                logFile.delete();
              }
            }
          } else {
            info("VKPrintLogger#checkLog path not exists");
          }
        }
      }

      // Returns true when less than 1 GiB is free on the data partition.
      private static boolean isMemoryLow() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBytes = statFs.getAvailableBlocksLong() * blockSize;
        info("VKPrintLogger#MemoryChecked isMemorylowed : " + availableBytes + "/1073741824");
        return availableBytes < MIN_FREE_BYTES;
      }

      private static long getAvailableBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        return statFs.getAvailableBlocksLong() * blockSize;
      }
    });
    thread.start();
  }
}
