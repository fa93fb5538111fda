/*
 * Runnable that carries a resolver handler, a bound download service, JSON parameters, a JS API
 * callback and an action name. When run, it passes all of these unchanged to
 * JSAPICloudDriveDownloadResolver.handleDeleteDownloadList.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;

import org.json.JSONObject;

import jsapi.JsApiCallback;

public final class ResolverDownloadRunnable implements Runnable {
    public final JSAPICloudDriveDownloadResolver.ResolverHandler handler;
    public final IFileDownloadManager manager;
    public final JSONObject params;
    public final JsApiCallback callback;
    public final String action;

    public ResolverDownloadRunnable(JSAPICloudDriveDownloadResolver.ResolverHandler handler, IFileDownloadManager manager,
                                    JSONObject params, JsApiCallback callback, String action) {
        this.handler = handler;
        this.manager = manager;
        this.params = params;
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void run() {
        // The static handler needs the enclosing resolver instance, which it reaches through
        // handler.outer.
        JSAPICloudDriveDownloadResolver.handleDeleteDownloadList(handler.outer, manager, params,
                callback, action);
    }
}
