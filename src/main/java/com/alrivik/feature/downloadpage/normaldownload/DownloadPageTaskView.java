/*
 * Declares what the download page's view offers beyond BaseShareListener: its activity, its login
 * banner, list and item refreshes, space usage and login success. updateItems accepts any number
 * of reports, including none.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadReportBuilder;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;

import mvp.BaseShareListener;

public interface DownloadPageTaskView extends BaseShareListener {

    Activity getActivity();

    void refreshFileList();

    DownloadLoginBanner getDownloadLoginBanner();

    void onLoginSuccess();

    void updateSpaceUsage(long usedSize, long totalSize);

    void updateItems(boolean showToast, DownloadReportBuilder... items);
}
