/*
 * Web plugin that keeps js/Zoom.js in a static field shared by all instances and reads it from
 * assets only while that field is empty. It runs the script in the page each time a
 * BannerChangeListener event arrives for its web container, and it observes no setting keys.
 */
package app.zoom;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import banner.BannerChangeListener;

/**
 * 放大功能
 */
public class ZoomPlugin extends AbstractWebPlugin {
    private static String zoomScript = "";
    @Override
    protected void onLoad() {
        if (TextUtils.isEmpty(zoomScript)) {
            zoomScript = readAssetsFile("js/Zoom.js");
        }
        hub.EventHub.of(BannerChangeListener.class).observe(getWebContainer(), new BannerChangeListener.Callback() {
            @Override
            public void onEvent(WebView webView, Object o) {
                evaluateJavascript(zoomScript);
            }
        });
    }

    @Override
    public void onSettingChanged(String s) {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }
}
