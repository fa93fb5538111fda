package com.alrivik.feature.webwindow.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Statistics of the network error page of the web window and of its network check. */
public final class WebErrorStats {

    private WebErrorStats() {
    }

    /**
     * The result of a network check for a page: whether the network is fine, the page url, a
     * detail (may be null), when it was checked and why.
     */
    public static void statNetCheck(boolean networkOk, String url, String detail, long time, String reason) {
        Map<String, String> args = new HashMap<>();
        args.put("network_ok", networkOk ? "1" : "0");
        args.put("url", url == null ? "" : url);
        args.put("detail", detail == null ? "" : detail);
        args.put("time", String.valueOf(time));
        args.put("reason", reason == null ? "" : reason);
        StatAgent.onCustomEvent("web", "web_net_check", args);
    }

    /** The user retried the page from the error page. */
    public static void statNetCheckReload(String url) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url == null ? "" : url);
        StatAgent.onCustomEvent("web", "web_net_check_reload", args);
    }

    /** The network error page was shown for the page. */
    public static void statNetworkErrorShown(String url) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url == null ? "" : url);
        StatAgent.onCustomEvent("web", "web_network_error_show", args);
    }

    /** The error page of the page was shown, for that error code. */
    public static void statErrorPageShown(String url, int errorCode) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url == null ? "" : url);
        args.put("error_code", String.valueOf(errorCode));
        StatAgent.onCustomEvent("web", "web_error_page_show", args);
    }

    /** The user searched for the page's address from its error page. */
    public static void statSearchClick(String url) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url == null ? "" : url);
        StatAgent.onCustomEvent("web", "web_error_page_search", args);
    }

    /** The content of the web view (keyed by its hash) was cleared, with the caller's flag. */
    public static void statClearPage(int webViewHash, boolean flag) {
        Map<String, String> args = new HashMap<>();
        args.put("webview", String.valueOf(webViewHash));
        args.put("flag", flag ? "1" : "0");
        StatAgent.onCustomEvent("web", "web_clear_page", args);
    }
}
