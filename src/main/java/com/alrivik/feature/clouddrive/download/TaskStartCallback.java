/*
 * Service-ready listener that, once the download service is bound, posts
 * LocalImageSaver.saveLocalImage with its stored key, JS callback and parameters through
 * ThreadManager instead of saving inside onServiceReady.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import jsapi.JsApiCallback;

public final class TaskStartCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    public final String key;
    public final JsApiCallback callback;
    public final JSONObject params;

    public TaskStartCallback(final String entity, final JsApiCallback cb, final JSONObject data) {
        key = entity;
        callback = cb;
        params = data;
    }

    @Override
    public final void onServiceReady(final IFileDownloadManager downloader) {
        // Copies the fields into final locals for the Runnable; the key is passed first, ahead of
        // the callback, service and parameters.
        final JsApiCallback cb = callback;
        final JSONObject data = params;
        final String entity = key;
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                LocalImageSaver.saveLocalImage(entity, cb, downloader, data);
            }
        });
    }
}
