package com.alrivik.feature.searchweb.window;

import java.util.Map;

import galrario.GalraRioRegistry;

/**
 * Event 20 of the main web view of a SearchWebWindow: a tapped link of the results, whose params
 * carry its "linkId". The link is tied to the window's main web view and the search's trace id,
 * so the page it opens can be traced back to this search.
 */
final class ClickThrottle {

    private ClickThrottle() {
    }

    static void handle(Object param, SearchWebWindow window) {
        if (!(param instanceof Map) || window == null || window.getPresenter() == null) {
            return;
        }
        Object linkId = ((Map<?, ?>) param).get("linkId");
        if (linkId == null) {
            return;
        }
        int webViewId = window.getWebViewId();
        GalraRioRegistry.putIds(linkId.toString(), window.getWebViewWrapper() != null ? window.getWebViewWrapper().hashCode() : 0,
                window.getPresenter().getTraceId(), webViewId);
    }
}
