/*
 * Receives a URL scan result and passes it to UrlSecurityPlugin on the UI thread. The static
 * method depends on the window type: a SearchPageWindow gets applyRescanResult after 800 ms, and a
 * WebWindow gets applyScanResult with no delay. A null scan info, or any other window type,
 * schedules nothing.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.urlsecurity.UrlScanCallback;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

public final class UrlScanResultCallback implements UrlScanCallback {
    public final UrlSecurityPlugin owner;
    public final AbsWindow window;

    public UrlScanResultCallback(UrlSecurityPlugin owner, AbsWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final void onScanResult(String url, UrlScanInfo scanInfo, boolean z) {
        UrlSecurityPlugin owner = this.owner;
        // Without scan info there is nothing to apply, so no task is posted.
        if (scanInfo == null) {
            return;
        }
        AbsWindow absWindow = this.window;
        if (absWindow instanceof SearchPageWindow) {
            // The url, scan info and flag are passed to the UI-thread task unchanged.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    UrlSecurityPlugin.applyRescanResult(owner, url, scanInfo, z);
                }
            }, 800L);
        } else if (absWindow instanceof WebWindow) {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    UrlSecurityPlugin.applyScanResult(owner, url, scanInfo, z);
                }
            });
        }
    }
}
