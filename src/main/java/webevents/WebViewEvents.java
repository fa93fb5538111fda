package webevents;

import com.uc.webview.export.WebView;

import eventregistry.ListenerRegistry;

/**
 * The event kind of a web container's visibility: plugins register a
 * {@link WebViewEventListener} for their container with
 * {@code ListenerRegistry.of(WebViewEvents.class)}, and the container reports through
 * {@link #dispatch} that its web view was shown.
 */
public final class WebViewEvents {

    private WebViewEvents() {
    }

    /** Hears that a container's web view was shown; {@code extra} carries what the container adds. */
    public interface WebViewEventListener {
        void onEvent(WebView webView, Object extra);
    }

    /** Tells the listeners registered for {@code container} that its web view was shown. */
    public static void dispatch(Object container, WebView webView, Object extra) {
        for (Object listener : ListenerRegistry.of(WebViewEvents.class).getListeners(container)) {
            if (listener instanceof WebViewEventListener) {
                ((WebViewEventListener) listener).onEvent(webView, extra);
            }
        }
    }
}
