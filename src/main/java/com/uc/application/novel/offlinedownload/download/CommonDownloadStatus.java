package com.uc.application.novel.offlinedownload.download;

/** Where a download is: started, receiving, done, or failed. */
public enum CommonDownloadStatus {
    STATUS_STARTED,
    STATUS_PROGRESS,
    STATUS_COMPLETED,
    STATUS_ERROR
}
