/*
 * Registers a WebStatCallback on its container's WebView events while loaded and removes it on
 * unload. isWebStatEnabled reads the remote switch, defaulting to "1", and returns true only for
 * "1".
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.sdk.cms.CMSService;

import eventregistry.ListenerRegistry;
import webevent.WebViewEvents;

public class WebStatPlugin extends AbstractWebPlugin {
    /**
     * 是否打开埋点功能
     */
    private static String enableFlag;

    public static boolean isWebStatEnabled() {
        // Once a non-empty value is cached, later config changes go unseen in this process; a null
        // or empty result is fetched again on the next call.
        if (TextUtils.isEmpty(enableFlag)) {
            enableFlag = CMSService.getInstance().getParamConfig("cms_biz_webstat_plugin_enable", "1");
        }

        return "1".equals(enableFlag);
    }

    /**
     * webview事件监听
     */
    private final WebViewEvents.WebViewEventListener statListener = new WebStatCallback();

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        ListenerRegistry.get(WebViewEvents.class).register(getWebContainer(), statListener);
    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    protected void onUnload() {
        ListenerRegistry.get(WebViewEvents.class).unregister(getWebContainer(), statListener);
    }

}
