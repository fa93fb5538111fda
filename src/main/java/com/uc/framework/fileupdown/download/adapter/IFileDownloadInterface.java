/*
 * Contract each downloader adapter implements so the registry can drive them all the same way. It
 * covers listener wiring, per-record start, pause, delete and status queries, and bulk stop, clear
 * and cookie refresh.
 */
package com.uc.framework.fileupdown.download.adapter;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import app.download2.SpeedDetail;
import filetransfer.AppRuntime;
import filetransfer.BackupStats;

public interface IFileDownloadInterface {


  void setListener(AppRuntime listener);

  void unbind();

  void clear(boolean deleteTask);

  void pauseTask(FileDownloadRecord record);

  boolean startTask(FileDownloadRecord record, int within);

  void deleteTask(FileDownloadRecord record, boolean deleteFile);

  DownloadStatus getStatus(FileDownloadRecord record);

  void updateProgress(FileDownloadRecord record, long bytesWritten);

  boolean isActive();

  void stopAll();

  void setSessionListener(BackupStats listener);

  SpeedDetail getDownloadInfo(FileDownloadRecord record);

  void updateCookie(String cookie, long accountId, String threadId);

  boolean submitTask(FileDownloadRecord record);

  void onRecordChanged(FileDownloadRecord record);

  void onRecordError(FileDownloadRecord record, int errorCode);

  /**
   * Status seen by callers; the HTTP adapter's getStatus never yields RETRY and uses NOT_FOUND
   * both for missing tasks and for unmapped states.
   */
  enum DownloadStatus {
    NOT_FOUND,
    WAITING,
    RUNNING,
    PAUSED,
    FAILED,
    COMPLETE,
    RETRY
  }
}
