package webcallback;

import webviewlistener.WebViewReadyListener;

/** The web-view-ready listener under the name some openers use. */
public interface WebViewCallback extends WebViewReadyListener {
}
