package webevent;

import com.uc.webview.export.WebView;

import java.util.List;

import eventregistry.ListenerRegistry;

/**
 * The event kind of a web container's page events (a page starts, updates, ends loading). Web
 * plugins register a {@link WebViewEventListener} for their container with
 * {@code ListenerRegistry.of(WebViewEvents.class)}; the container reports its events through the
 * dispatch methods here, which reach the listeners registered for it.
 */
public final class WebViewEvents {

    private WebViewEvents() {
    }

    /**
     * Hears one web container's page events. Each of start, update and end also reaches
     * {@link #onWebViewEvent}, the method for a listener that treats every event alike; a
     * listener overrides what it needs.
     */
    public abstract static class WebViewEventListener {

        public void onWebViewEvent(WebView view, Object extra) {
        }

        public void onEventStart(WebView view, Object extra) {
            onWebViewEvent(view, extra);
        }

        public void onEventUpdate(WebView view, Object extra) {
            onWebViewEvent(view, extra);
        }

        public void onEventEnd(WebView view, Object extra) {
            onWebViewEvent(view, extra);
        }
    }

    public static void dispatchStart(Object container, WebView view, Object extra) {
        for (WebViewEventListener listener : listeners(container)) {
            listener.onEventStart(view, extra);
        }
    }

    public static void dispatchUpdate(Object container, WebView view, Object extra) {
        for (WebViewEventListener listener : listeners(container)) {
            listener.onEventUpdate(view, extra);
        }
    }

    public static void dispatchEnd(Object container, WebView view, Object extra) {
        for (WebViewEventListener listener : listeners(container)) {
            listener.onEventEnd(view, extra);
        }
    }

    private static List<WebViewEventListener> listeners(Object container) {
        List<WebViewEventListener> result = new java.util.ArrayList<>();
        for (Object listener : ListenerRegistry.of(WebViewEvents.class).getListeners(container)) {
            if (listener instanceof WebViewEventListener) {
                result.add((WebViewEventListener) listener);
            }
        }
        return result;
    }
}
