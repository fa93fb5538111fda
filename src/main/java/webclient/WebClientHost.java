package webclient;

import com.alrivik.feature.airship.widget.webview.features.WebChromeDialogHandler;

/**
 * What a web view's clients are built around: its features (WebClientListener) and the handler
 * of the page's JS, geolocation and auth dialogs.
 */
public interface WebClientHost extends WebClientListener {

    WebChromeDialogHandler getChromeHandler();
}
