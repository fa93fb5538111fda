/*
 * View side of the web window, combining BaseView, WebViewBinder and BrowserWindow. It exposes the
 * context, the WebViewBridge presenter, the current WebViewWrapper, the title and URLs, and a
 * free-copy menu that may be null.
 */
package webview;

import android.content.Context;

import androidx.annotation.Nullable;

import app.webmenu.WebMenu2;

import com.alrivik.feature.airship.widget.webview.BrowserWindow;
import com.alrivik.feature.searchweb.webview.WebViewBinder;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import locator.BaseView;

public interface WebWindowView extends BaseView, WebViewBinder, BrowserWindow {
    Context getContext();

    WebViewBridge getPresenter();

    WebViewWrapper getWebView();

    String getTitle();

    String getUrl();

    String getBackUrl();

    @Nullable
    WebMenu2 getFreeCopyMenu();

}
