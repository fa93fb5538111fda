/*
 * Answers web snapshot requests that arrive as messages. onMessage finds the web view whose JS
 * dispatch id matches the request, asks the SnapshotService registered in the static block for a
 * bitmap, and passes it to the request's callback. The lookup walks every window stack, so an id
 * can match a web window, a view held by a JS callback window, or a compass window's view. Each
 * failure detected here is reported through the callback with a null bitmap.
 */
package com.alrivik.feature.deliprint;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import h22.JsCallbackWindow;

import locator.ServiceLocator;

import v12.SnapshotService;
import v12.WebSnapshotService;

import logging.Logger2;

public class WebSnapShotController extends AbstractController {

    static {
        // Nothing else registers the snapshot service its requests are answered with.
        ServiceLocator.register(SnapshotService.class, new WebSnapshotService());
    }

    /**
     * Returns the first match, scanning stacks in index order and each stack from its root via
     * getNextWindow, or null when nothing matches. A WebWindow matches on its own window id, a
     * JsCallbackWindow is asked to search its own views, and a CompassWindow matches on its
     * wrapper's callback id.
     */
    private WebViewWrapper getWebViewByJsDispatchId(int jsDispatchId) {
        int windowCount = getWindowManager().getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            AbsWindow window = getWindowManager().getStackRootWindow(i);
            while (window != null) {
                if (window instanceof WebWindow) {
                    if (window.getID() == jsDispatchId) {
                        WebWindow webWindow = (WebWindow) window;
                        return webWindow.getWebView();
                    }
                }
                if (window instanceof JsCallbackWindow) {
                    JsCallbackWindow jsCallbackWindow = (JsCallbackWindow) window;
                    WebViewWrapper webViewWrapper = jsCallbackWindow.findWebViewByJsDispatchId(jsDispatchId);
                    if (webViewWrapper != null) {
                        return webViewWrapper;
                    }
                }
                if (window instanceof CompassWindow) {
                    CompassWindow compassWindow = (CompassWindow) window;
                    CompassWebView webView = compassWindow.getWebView();
                    // Both null checks come first, so a compass window without a web view or
                    // wrapper is skipped rather than matched.
                    if (webView != null && webView.getWebViewWrapper() != null
                            && webView.getWebViewWrapper().getJsCallBackId() == jsDispatchId) {
                        return webView.getWebViewWrapper();
                    }
                }
                window = getWindowManager().getNextWindow(window);
            }
        }
        return null;
    }

    @Override
    public void onMessage(int msg, Message arg) {
        if (msg == MessageDef.MSG_GET_WEB_SNAPSHOT) {
            // A message without a request carries no callback, so it is dropped unanswered.
            if (!(arg.obj instanceof SnapshotRequest)) {
                return;
            }
            SnapshotRequest snapshotRequest = (SnapshotRequest) arg.obj;
            WebViewWrapper webView = getWebViewByJsDispatchId(snapshotRequest.jsDispatchId);
            // A missing or destroyed view yields a null bitmap without contacting the snapshot
            // service.
            if (webView == null || webView.isDestroyed()) {
                snapshotRequest.callback.onResult(0, null);
                return;
            }
            SnapshotService service = ServiceLocator.getService(SnapshotService.class);
            // Both branches report status 0, so callers tell failure from success only by the null
            // bitmap.
            ServiceLocator.Callback<SnapshotService.SnapshotResult> callback = (snapshotResult) -> {
                if (snapshotResult == null || snapshotResult.bitmap == null) {
                    snapshotRequest.callback.onResult(0, null);
                    return;
                }
                snapshotRequest.callback.onResult(0, snapshotResult.bitmap);
            };
            service.requestSnapshot(snapshotRequest.key, webView, false, callback);
        }
    }

    @Override
    public void onNotification(int msg, Message arg) {

    }


    /**
     * Carries the snapshot key, the id used to find the web view, and the callback that receives
     * the bitmap.
     */
    public static class SnapshotRequest {
        final String key;
        final CmsUtils.CmsCallback<Bitmap> callback;
        final int jsDispatchId;

        public SnapshotRequest(@NonNull String key, @NonNull int jsDispatchId, @NonNull CmsUtils.CmsCallback<Bitmap> callback) {
            // The assertions state the expected inputs: a non-empty key, a callback, and a
            // non-zero dispatch id.
            Logger2.assertFalse(TextUtils.isEmpty(key));
            Logger2.assertFalse(callback == null);
            Logger2.assertFalse(jsDispatchId == 0);
            this.key = key;
            this.callback = callback;
            this.jsDispatchId = jsDispatchId;
        }
    }
}
