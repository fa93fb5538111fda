package com.uc.compass.webview;

import android.webkit.ValueCallback;

import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

/**
 * Passed to DataPrefetchManager.matchPrefetchResource while the devtools protocol is on: a data
 * request that misses its prefetch because of a query parameter is recorded for the devtools panel
 * as a parameter mismatch of the request url. The value is the map isDataMatch reports: "key", the
 * prefetched "value" and the requested "expectValue".
 */
class PrefetchMatchCallback implements ValueCallback<Object> {
    private final ICompassWebView view;
    private final String url;

    PrefetchMatchCallback(ICompassWebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (!(value instanceof Map)) {
            return;
        }
        Map<?, ?> params = (Map<?, ?>) value;
        ResourcesDevTools.getInstance().addParamMismatch(view, url, "param " + params.get("key")
                + " prefetched=" + params.get("value") + ", requested=" + params.get("expectValue"));
    }
}
