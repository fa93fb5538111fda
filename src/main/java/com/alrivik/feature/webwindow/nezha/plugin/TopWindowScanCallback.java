/*
 * Handles the top window sent back after a page-progress event. Unless the container is flagged as
 * a compass reader, it queues a rescan of the manager's origin URL on the work thread. The web
 * view captured at construction gates the work: a null or destroyed view skips it.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import container.WebContainer;

public final class TopWindowScanCallback implements ValueCallback {
    public final UrlSecurityPlugin owner;
    public final WebView view;

    public TopWindowScanCallback(UrlSecurityPlugin owner, WebView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onReceiveValue(Object webWin) {
        UrlSecurityPlugin owner = this.owner;
        AbsWindow webWindow = (AbsWindow) webWin;

        if (view != null && !view.isDestroied()) {
            boolean isCompassReader = false;
            WebContainer webContainer = owner.getWebContainer();
            HashMap<String, String> hashMap;
            if (webContainer != null && (hashMap = webContainer.getExtras()) != null) {
                // The flag counts only when the extras map "compassReader" to "TRUE" in any letter
                // case; a missing container, extras map or key leaves scanning on.
                isCompassReader = "TRUE".equalsIgnoreCase(hashMap.get("compassReader"));
            }
            if (!isCompassReader) {
                UrlScanManager manager = UrlScanManager.getInstance();
                // The URL is read here on the calling thread, so the posted rescan uses the origin
                // URL as of this progress event.
                String url = UrlScanManager.getInstance().getOriginUrl();
                ScanResultCallback callback = new ScanResultCallback(owner, webWindow);
                ThreadManager.post(ThreadManager.THREAD_WORK, () -> UrlScanManager.startRescan(manager, url, false, false, callback));
            }
        }
    }
}
