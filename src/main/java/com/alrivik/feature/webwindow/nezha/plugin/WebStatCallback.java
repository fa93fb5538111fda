/*
 * WebView event listener for WebStatPlugin. When an event ends, it calls the host registry's
 * getStat and hands a PreviewPageTimer for that view to ThreadManager.execute. Start and update
 * events are ignored.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.webview.export.WebView;
import com.ucweb.common.util.thread.ThreadManager;

import app.bridge.PreviewPageTimer;
import host.HostServicesRegistry;
import webevent.WebViewEvents;

class WebStatCallback extends WebViewEvents.WebViewEventListener {
    @Override
    public void onEventEnd(WebView webView, Object extra) {
        HostServicesRegistry.getInstance().getStat();
        ThreadManager.execute(new PreviewPageTimer(webView));
    }

    @Override
    public void onEventStart(WebView webView, Object extra) {

    }

    @Override
    public void onEventUpdate(WebView webView, Object extra) {

    }
}
