/*
 * A web plugin that reacts to page loads and web view events in its container. On each network
 * page start it sends MSG_GET_CURRENT_TOP_WEBWINDOW with a ToolboxBannerCallback. If the float
 * tool and its setting are both on, it also posts the same request with a callback that refreshes
 * the float panel. Each web view event on a network page schedules a TopWindowRequestTask two
 * seconds later, which can lead to the AI search upgrade guide. Both listeners are registered
 * against the web container in onLoad and removed in onUnload.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.feature.floatview.web.WebFloatPanelManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import messaging.MessageBus;
import appconfig.AppConfig;
import webevent.PageLoadEvents;
import webevents.WebViewEvents;
import eventregistry.ListenerRegistry;

public final class FloatPanelPlugin extends AbstractWebPlugin {
    /**
     * Both listeners are kept in fields so that onUnload hands unregister the same instances that
     * onLoad registered.
     */
    private final PageLoadEvents.PageLoadListener pageLoadListener = new PageStartListener();
    private final WebViewEvents.WebViewEventListener visibilityListener = new page();

    class PageStartListener implements PageLoadEvents.PageLoadListener {
        PageStartListener() {
        }

        @Override // webevents.PageLoadEvents.PageLoadListener
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // URLs that URLUtil.isNetworkUrl rejects trigger neither request.
            if (URLUtil.isNetworkUrl(url)) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ToolboxBannerCallback(FloatPanelPlugin.this));
                WebFloatPanelManager instance = WebFloatPanelManager.getInstance();
                // The float panel needs both the manager's switch and the app setting, which
                // defaults to true.
                if (instance.isFloatToolEnabled() && AppConfig.getInstance().getBoolean("setting_enable_web_float_panel", true)) {
                    // This request is posted rather than sent, and its callback gets the top
                    // window as an AbsWindow for updateFloatPanel.
                    MessageBus.getInstance().postMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                            (ValueCallback<AbsWindow>) window -> WebFloatPanelManager.updateFloatPanel(instance, window));
                }
            }
        }
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected String[] getObserveKeys() {
        // An empty key list means no settings are observed, which matches the empty
        // onSettingChanged.
        return new String[0];
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected void onLoad() {
        ListenerRegistry.of(PageLoadEvents.class).register(getWebContainer(), this.pageLoadListener);
        ListenerRegistry.of(WebViewEvents.class).register(getWebContainer(), this.visibilityListener);
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    public void onSettingChanged(String str) {
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected void onUnload() {
        ListenerRegistry.of(PageLoadEvents.class).unregister(getWebContainer(), this.pageLoadListener);
        ListenerRegistry.of(WebViewEvents.class).unregister(getWebContainer(), this.visibilityListener);
    }

    /**
     * The event object is not inspected; any event on a web view whose current URL is a network
     * URL schedules a request.
     */
    class page implements WebViewEvents.WebViewEventListener {
        /**
         * Holds the enclosing plugin so that SearchToolbarGuideCallback can reach it through
         * TopWindowRequestTask.
         */
        final FloatPanelPlugin plugin = FloatPanelPlugin.this;

        page() {
        }

        @Override // webevents.WebViewEvents.WebViewEventListener
        public void onEvent(WebView webView, Object obj) {
            if (webView != null && URLUtil.isNetworkUrl(webView.getUrl())) {
                // Each qualifying event schedules its own task, and nothing cancels earlier ones,
                // so three events within two seconds lead to three top-window requests.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new TopWindowRequestTask(this), 2000L);
            }
        }
    }
}
