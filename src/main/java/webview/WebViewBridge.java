package webview;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.webwindow.webview.WebViewPresenter;

import app.webmenu.WebMenuListener;

import webclient.WebClientListener;

import mvp.Presenter;

/**
 * Presenter for a web window, combining client and menu callbacks with the listeners the web view
 * needs.
 */
public interface WebViewBridge extends Presenter, WebClientListener, WebMenuListener {
    WebViewPresenter getWebViewPresenter();

    DownloadListener getDownloadListener();

    TextSelectionExtension.TextSelectionClient getTextSelectionClient();

    /** The picture feature that listens to the page's picture viewer, or null. */
    Object getPictureViewListener();

}
