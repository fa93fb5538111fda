package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;

/**
 * Hears the taps on a video cache row (VideoCacheItemView.setListener): a status button (with the
 * status it shows) and the row opening its item (while downloading or not, with the report name).
 */
public interface BackupStatHelper {

    void onStatusButtonClick(int position, Object object, View viewClicked, VideoCacheItemView.StatusType status);

    void onOpenItem(int position, Object object, View viewClicked, boolean isDownloading, String report);

    /** The row's primary button (outside edit mode it starts editing with the row selected). */
    void onPrimaryButtonClick(int position, Object object, View viewClicked);
}
