/*
 * Sets a web view's night mode and night mask from query-style parameters parsed from the given
 * string.
 */
package webview.ui;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import fv2.KeyValueStore;

import urlparams.ReaderUrlParams;

import java.util.Map;

public class NightModeUtils {

    /**
     * Does nothing for a null view or string. Otherwise it parses the parameters and applies them
     * with the flag off.
     */
    public static void applyNightMode(WebViewWrapper webViewWrapper, String str) {
        if (webViewWrapper != null && str != null) {
            applyNightModeWithParams(webViewWrapper, str, ReaderUrlParams.parseParams(str), false);
        }
    }

    public static void applyNightModeWithParams(WebViewWrapper webViewWrapper, String str, Map<String, String> map, boolean z) {
        if (webViewWrapper != null && str != null) {
            if (map == null) {
                map = ReaderUrlParams.parseParams(str);
            }
            // The parameter can only switch night mode off, with true passed as the fallback; a
            // true value never switches it back on.
            if (!ReaderUrlParams.getBooleanParam(map, "NIGHT_MODE", true)) {
                webViewWrapper.setEnableNightMode(false);
            }
            // With the flag set and the stored switch on (default true), the mask is forced off
            // and NIGHT_MODE_MASK is ignored. Otherwise that parameter decides, with true as its
            // fallback.
            if (z && KeyValueStore.getBoolean("cms_enable_compass_window_night_mask", true)) {
                webViewWrapper.setEnableNightMask(false);
            } else {
                webViewWrapper.setEnableNightMask(ReaderUrlParams.getBooleanParam(map, "NIGHT_MODE_MASK", true));
            }
        }
    }
}
