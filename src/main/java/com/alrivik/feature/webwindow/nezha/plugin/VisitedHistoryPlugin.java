/*
 * Forwards page starts and history updates to the current web window. Each of the two callbacks
 * sends MSG_GET_CURRENT_WEBWINDOW with a WebVisitedHistoryPlugin$2 that carries this plugin, the
 * web view and the URL. The listener is registered on the web container in onLoad and removed in
 * onUnload.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import webevent.PageLoadEvents;
import eventregistry.ListenerRegistry;

public final class VisitedHistoryPlugin extends AbstractWebPlugin {
    /**
     * A single listener instance is kept in a field so that unregister receives the same object
     * register did.
     */
    private PageLoadEvents.PageLoadListener historyListener = new PageLoadEvents.PageLoadListener() {
        @Override // webevents.PageLoadEvents.PageLoadListener
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new WebVisitedHistoryPlugin$2(VisitedHistoryPlugin.this, webView, str));
        }

        @Override // webevents.PageLoadEvents.PageLoadListener
        public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
            // The boolean is not passed on, so the request is the same whatever its value.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new WebVisitedHistoryPlugin$2(VisitedHistoryPlugin.this, webView, str));
        }
    };

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected void onLoad() {
        ListenerRegistry.of(PageLoadEvents.class).register(getWebContainer(), this.historyListener);
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    public void onSettingChanged(String str) {
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected void onUnload() {
        ListenerRegistry.of(PageLoadEvents.class).unregister(getWebContainer(), this.historyListener);
    }
}
