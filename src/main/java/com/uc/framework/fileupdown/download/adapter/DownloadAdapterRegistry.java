/*
 * Routes download operations for a file-transfer session to one of several downloader adapters
 * held in a map keyed by library name. Per-record calls (status, progress, speed info) pick the
 * adapter from the record's dlRefLib. Lifecycle calls such as clear, stop, unbind, listener and
 * cookie updates go to every registered adapter. Batch deletion also goes to all adapters, but
 * treats each one differently by its type.
 */
package com.uc.framework.fileupdown.download.adapter;

import android.content.Context;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.http.BatchDeleteTask;
import com.uc.framework.fileupdown.download.adapter.http.HttpFileDownloadImpl;
import com.uc.quark.QuarkDownloader;

import java.util.HashMap;
import java.util.List;

import app.download2.ApolloFileDownloader;
import app.download2.SpeedDetail;
import filetransfer.AppRuntime;
import filetransfer.BackupDeviceStore;
import filetransfer.BackupStats;

public class DownloadAdapterRegistry {

  private final Context context;
  /**
   * Filled only in the constructor, with three keys; because it is a HashMap, broadcasts reach the
   * adapters in no fixed order.
   */
  private final HashMap<String, IFileDownloadInterface> impls = new HashMap<>();

  public DownloadAdapterRegistry(Context context, String businessTag, BackupDeviceStore deviceStore) {
    this.context = context;
    HttpFileDownloadImpl httpImpl = new HttpFileDownloadImpl(businessTag);
    impls.put("http", httpImpl);
    // The two apollo keys get separate ApolloFileDownloader instances over the same device store,
    // so every broadcast reaches both of them.
    impls.put("apollo", new ApolloFileDownloader(deviceStore));
    impls.put("apollo_non_video", new ApolloFileDownloader(deviceStore));
  }

  public void clearAll(boolean clearFiles) {
    for (IFileDownloadInterface value : impls.values()) {
      value.clear(clearFiles);
    }
  }

  /**
   * For the HTTP adapter, deletion is handed off as a posted BatchDeleteTask that uses
   * deviceIdentifier as the task-owner filter instead of being run here. Apollo adapters get
   * removeRecords called directly with the same list and flags.
   */
  public void deleteTasks(String deviceIdentifier, List<String> list, boolean inverse, boolean deleteFile) {
    for (IFileDownloadInterface value : impls.values()) {
      if (value instanceof HttpFileDownloadImpl) {
        HttpFileDownloadImpl httpImpl = (HttpFileDownloadImpl) value;
        QuarkDownloader.getInstance().post(new BatchDeleteTask(httpImpl, deviceIdentifier, inverse, list, deleteFile));
      } else if (value instanceof ApolloFileDownloader) {
        ApolloFileDownloader apolloImpl = (ApolloFileDownloader) value;
        apolloImpl.removeRecords(list, inverse, deleteFile);
      }
    }
  }

  public void updateProgress(FileDownloadRecord record, long progress) {

    String dlRefLib = record.getDlRefLib();
    // A record whose dlRefLib matches no key, including a null one, is ignored without error.
    IFileDownloadInterface downloader = impls.get(dlRefLib);
    if (downloader != null) {
      downloader.updateProgress(record, progress);
    }
  }

  public IFileDownloadInterface.DownloadStatus getStatus(FileDownloadRecord record) {
    String dlRefLib = record.getDlRefLib();
    IFileDownloadInterface iFileDownloadInterface = impls.get(dlRefLib);
    if (iFileDownloadInterface != null) {
      return iFileDownloadInterface.getStatus(record);
    }
    // Unknown libraries report NOT_FOUND rather than failing, so callers treat them like a missing
    // task.
    return IFileDownloadInterface.DownloadStatus.NOT_FOUND;
  }

  public IFileDownloadInterface getImpl(String model) {
    return impls.get(model);
  }

  public SpeedDetail getDownloadInfo(FileDownloadRecord record) {
    String dlRefLib = record.getDlRefLib();
    IFileDownloadInterface iFileDownloadInterface = impls.get(dlRefLib);
    if (iFileDownloadInterface != null) {
      return iFileDownloadInterface.getDownloadInfo(record);
    }
    // Null both for unknown libraries and for records routed to the HTTP adapter, whose
    // getDownloadInfo returns null.
    return null;
  }

  public void stopAll() {
    for (IFileDownloadInterface value : impls.values()) {
      value.stopAll();
    }
  }

  public void setSessionListener(BackupStats sessionListener) {
    for (IFileDownloadInterface value : impls.values()) {
      value.setSessionListener(sessionListener);
    }
  }

  public void setListener(AppRuntime listener) {
    for (IFileDownloadInterface value : impls.values()) {
      value.setListener(listener);
    }
  }

  public void unbindAll() {
    for (IFileDownloadInterface value : impls.values()) {
      value.unbind();
    }
  }

  public void updateCookie(String cookie, long accountId, String threadId) {
    for (IFileDownloadInterface value : impls.values()) {
      value.updateCookie(cookie, accountId, threadId);
    }
  }
}
