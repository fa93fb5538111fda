/*
 * Starts a share cache cleanup once the download service is ready, but only for a signed-in cloud
 * drive user; the cleaner runs on a background thread with the ready DownloadManager.
 */
package com.alrivik.feature.share;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class ShareDownloadCallback implements FileDownloadServiceConnector.ServiceReadyCallback {
    @Override
    public final void onServiceReady(final DownloadManager demon) {
        // An empty or null user id means no signed-in user, so nothing is cleaned.
        if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
            return;
        }
        ThreadManager.execute(new ShareCacheCleaner(demon));
    }
}
