/*
 * Evaluates a zoom script on every web-view event unless the page's host is whitelisted. The
 * script is read once from the js/Zoom.js asset and cached in a static field. The whitelist is a
 * semicolon-separated CMS parameter, parsed on first use and shared by all instances. Matching is
 * a substring test on the host.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import eventregistry.ListenerRegistry;
import webevent.WebViewEvents;

public class ZoomScriptPlugin extends AbstractWebPlugin {

    private static String zoomScript = "";
    private static Set<String> zoomWhiteList;

    private final WebViewEvents.WebViewEventListener webViewListener = new WebViewEvents.WebViewEventListener() {
        @Override
        public void onWebViewEvent(WebView view, Object any) {
            if (view != null) {
                String url = view.getUrl();
                if (isUrlInZoomWhiteList(ZoomScriptPlugin.this, url)) {
                    return;
                }
            }
            // A null view skips the whitelist check, so the script still runs.
            evaluateJavascript(getZoomScript());
        }
    };

    private static boolean isUrlInZoomWhiteList(ZoomScriptPlugin obj, String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL counts as whitelisted, so no script runs for it.
            return true;
        }
        url = URLUtil.getHost(url);
        // Built once from the CMS value and never refreshed afterwards. For example, "a.com;b.org"
        // gives {a.com, b.org}, while an empty entry, as in "a;;b", matches every host.
        if (zoomWhiteList == null) {
            String zoomWhiteListConfig = CMSService.getInstance().getParamConfig("zoom_plugin_white_list", "news.portal.example;prenews.corp.example;dailynews.corp.example");
            zoomWhiteList = new HashSet<>();
            if (!TextUtils.isEmpty(zoomWhiteListConfig)) {
                String[] list = zoomWhiteListConfig.split(";");
                if (list != null) {
                    Collections.addAll(zoomWhiteList, list);
                }
            }
        }
        for (String s : zoomWhiteList) {
            // Because this is a substring match, the entry news.portal.example also matches
            // m.news.portal.example.
            if (url.contains(s)) {
                return true;
            }
        }
        return false;
    }

    private static String getZoomScript() {
        return zoomScript;
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        // The asset is read only while the cached script is empty, so the first instance to load
        // reads it and later instances reuse it.
        if (TextUtils.isEmpty(zoomScript)) {
            zoomScript = readAssetsFile("js/Zoom.js");
        }
        ListenerRegistry.of(WebViewEvents.class).register(getWebContainer(), webViewListener);
    }

    @Override
    protected void onUnload() {
        ListenerRegistry.of(WebViewEvents.class).unregister(getWebContainer(), webViewListener);
    }

    @Override
    public void onSettingChanged(String key) {

    }

}
