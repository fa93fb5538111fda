/*
 * Each method fills a new string map and sends it as one custom event in the "web" category
 * through StatAgent, with one event name per kind of error.
 */
package com.alrivik.feature.webwindow.webview;

import android.net.http.SslError;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Statistics of page load errors and certificate errors of the web views. */
public final class WebViewErrorStats {

    private WebViewErrorStats() {
    }

    public static void statReceivedError(int errorCode, String description, String failingUrl) {
        Map<String, String> args = new HashMap<>();
        args.put("error_code", String.valueOf(errorCode));
        // A null description or url becomes an empty string, so the map holds no null values.
        args.put("description", description == null ? "" : description);
        args.put("url", failingUrl == null ? "" : failingUrl);
        StatAgent.onCustomEvent("web", "web_received_error", args);
    }

    public static void statSslError(SslError error) {
        Map<String, String> args = new HashMap<>();
        // A null error still sends web_ssl_error, only with an empty argument map.
        if (error != null) {
            // The primary error is the SslError constant of the most severe error, sent as decimal
            // text.
            args.put("ssl_error", String.valueOf(error.getPrimaryError()));
            args.put("url", error.getUrl() == null ? "" : error.getUrl());
        }
        StatAgent.onCustomEvent("web", "web_ssl_error", args);
    }
}
