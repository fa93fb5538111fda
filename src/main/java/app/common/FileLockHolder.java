/*
 * Keeps one exclusive file lock in static fields shared by the whole process, so that separate
 * processes can take turns on the lock file. acquireLock creates the file and a read-write channel
 * on first use, then blocks in lock() until the lock is granted. releaseLock frees the lock first
 * and then closes the channel.
 */
package app.common;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLockHolder {
  private static FileChannel lockChannel = null;
  private static FileLock fileLock = null;
  private static File lockFile = null;

  public static synchronized void acquireLock() {
    if (lockFile == null) {
      lockFile = new File(app.oaid.OaidFiles.getLockFilePath());
    }

    if (!lockFile.exists()) {
      try {
        lockFile.createNewFile();
      } catch (Exception e) {
        return;
      }
    }

    if (lockChannel == null) {
      try {
        lockChannel = (new RandomAccessFile(lockFile, "rw")).getChannel();
      } catch (Exception e) {
        return;
      }
    }
    // Any failure here leaves fileLock null, so a later releaseLock only closes the channel.
    try {
      fileLock = lockChannel.lock();
    } catch (Throwable ignored) {
    }
  }

  public static synchronized void releaseLock() {
    if (fileLock != null) {
      try {
        fileLock.release();
      } catch (Exception ignored) {
      } finally {
        fileLock = null;
      }
    }
    if (lockChannel != null) {
      try {
        lockChannel.close();
      } catch (Exception ignored) {
      } finally {
        lockChannel = null;
      }
    }
  }
}
