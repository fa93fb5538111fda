/*
 * Holds one statistics event for SSL error detection, built once when the class loads. reportStat
 * sends caller-supplied parameters under that event as custom event 19999 and skips null maps.
 */
package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import spm.ParamBuilder;
import stat.StatEvent;

public class WebStatReporter {
    private static final StatEvent sslErrorStat;

    static {
        StatEvent.create("", "web_malicious_redirect_detect",
                ParamBuilder.build("web_malicious_redirect", "0", "0"), "web_malicious_redirect");
        // Only this event is kept for reporting.
        sslErrorStat = StatEvent.create("", "web_ssl_error_detect",
                ParamBuilder.build("web_ssl_error", "0", "0"), "web_ssl_error");
        new HashMap<>();
    }

    public static void reportStat(Map<String, String> params) {
        if (params == null) return;
        StatAgent.onCustomEvent(19999, sslErrorStat, params);
    }
}
