/*
 * Shared listener that reacts to one download state: when a task reports state 3 it broadcasts the
 * task's message through the app context; other states and both long values are ignored.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.base.system.DeviceInfo3;

import appcontext.AppContextHolder;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

public class DownloadStateListener implements DownloadListener2 {
    public static final DownloadStateListener INSTANCE = new DownloadStateListener();

    @Override
    public void onStateChange(DownloadTask2 task, int state, long firstValue, long secondValue) {
        if (state == 3) {
            DeviceInfo3.ScreenUtilHelper.sendBroadcast(AppContextHolder.getContext(), task.getMessage());
        }
    }
}
