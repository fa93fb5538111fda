/*
 * When run, records a stat event carrying the number of records and then shows a clickable toast
 * saying the download task was added, with a view-tasks action.
 */
package com.alrivik.feature.clouddrive.download;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.List;

import notify.DialogDismissTask;

import app.camera.contract.StatEvent;

public final class DownloadStartedRunnable implements Runnable {
    public final List records;

    public DownloadStartedRunnable(List records) {
        this.records = records;
    }

    @Override
    public void run() {
        HashMap<String, String> event = new HashMap<>();
        event.put("downnum", String.valueOf(records.size()));
        StatEvent buildPageStat = CloudDriveStats.buildPageInfo("function_download", "function", "downstart");
        // The stat event is sent only when buildPageInfo returns non-null, and the toast is shown
        // either way.
        if (buildPageStat != null) {
            StatAgent.trackEvent(19999, buildPageStat, event);
        }
        ToastManager.getInstance().showClickableToast("下载任务已添加", "查看任务", 2000, new DialogDismissTask());
    }
}
