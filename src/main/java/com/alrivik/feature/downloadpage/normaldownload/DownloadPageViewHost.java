package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;

import locator.BaseView;

/**
 * The host side of the download page. updateTaskList is varargs, so callers may pass no tasks.
 */
public interface DownloadPageViewHost extends BaseView {
    Activity getActivity();

    DownloadLoginBanner getDownloadLoginBanner();

    void hideLoginBanner();

    void showLoginBanner();

    void updateSpaceUsage(long availableSpace, long totalSpace);

    void updateTaskList(boolean animate, DownloadTask2... tasks);
}
