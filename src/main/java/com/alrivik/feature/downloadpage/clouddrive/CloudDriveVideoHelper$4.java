package com.alrivik.feature.downloadpage.clouddrive;

import android.content.Context;

/**
 * Posted by showDownloadDialog when the new-style download starts without the choice dialog:
 * shortly after the download the video is also saved to the cloud drive, as the choice dialog's
 * cloud button does.
 */
final class CloudDriveVideoHelper$4 implements Runnable {
    final LordeRaManager manager;
    final Context context;
    final String url;
    final String fileName;
    final String postData;
    final String headers;
    final boolean fullscreen;

    CloudDriveVideoHelper$4(LordeRaManager manager, Context context, String url, String fileName,
                            String postData, String headers, boolean fullscreen) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.postData = postData;
        this.headers = headers;
        this.fullscreen = fullscreen;
    }

    @Override
    public void run() {
        LordeRaManager.requestKkVideoDownload(manager, fileName, url, postData, headers, fullscreen, "videodown");
    }
}
