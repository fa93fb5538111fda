package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;

import locator.BaseView;

/**
 * The host side of the download page. onTasksChanged is varargs, so callers may pass no tasks.
 */
public interface DownloadPageViewHost extends BaseView {
    Activity getActivity();

    DownloadLoginBanner getDownloadLoginBanner();

    /** Clears the selection and reloads the list a moment later (after a new task). */
    void resetSelection();

    /** Reloads the task list (after a rename). */
    void reloadData();

    void updateSize(long downloadedSize, long totalSize);

    void onTasksChanged(boolean delay, DownloadTask2... tasks);
}
