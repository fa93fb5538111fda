/*
 * Runnable that, when run, writes one ULog error line under the tag UcacheDownloadError, joining
 * the task's directory with the response's error message.
 */
package com.alrivik.feature.ucache.adapter;

import com.uc.sdk.ulog.ULog;
import com.uc.ucache.base.UCacheResponse;

import app.downloader.DownloadTask2;

public final class ErrorLogTask implements Runnable {

    public final UCacheResponse response;

    public final DownloadTask2 task;

    public ErrorLogTask(DownloadTask2 task, UCacheResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public final void run() {
        ULog.e("UcacheDownloadError", task.getDirectory() + " reason : " + response.errorMsg);
    }
}
