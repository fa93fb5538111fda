/*
 * Shared download-state listener. When an item reports state 3, it asks the ScreenHelper delegate
 * to send a broadcast for that item's file path using the application context; other states and
 * both size arguments are ignored.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.base.system.ScreenHelper;

import appcontext.AppContextHolder;
import downloader.DownloadItem;
import downloader.DownloadStateListener;

public class DownloadStateBroadcaster implements DownloadStateListener {
    /**
     * Holds no state, so this one instance is what DownloadDialogClickListener passes to each
     * startDownload call.
     */
    public static final DownloadStateBroadcaster INSTANCE = new DownloadStateBroadcaster();

    @Override
    public void onStateChange(DownloadItem downloadItem, int state, long currentSize, long totalSize) {
        if(state == 3) {
            ScreenHelper.delegate.sendBroadcast(AppContextHolder.getContext(), downloadItem.getFilePath());
        }
    }
}
