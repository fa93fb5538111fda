/*
 * Receives a Boolean result and, only when it is true, queues ApkDownloader.requestDownloadFiles
 * for the stored downloader and URL on the background thread.
 */
package com.alrivik.feature.clouddrive.download;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class BooleanResultCallback implements ValueCallback {
    public final ApkDownloader apkDownloader;
    public final String url;

    public BooleanResultCallback(ApkDownloader apkDownloader, String url) {
        this.apkDownloader = apkDownloader;
        this.url = url;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value is cast and unboxed, so a null or non-Boolean value throws instead of counting
        // as false.
        if (((Boolean) value)) {
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> ApkDownloader.requestDownloadFiles(apkDownloader, url));
        }
    }
}
