package webcontent;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import mvp.Presenter;

/**
 * The presenter side of a web content view: keeps the page's back url on its web view and is
 * released with the view.
 */
public interface WebContentDelegate extends Presenter {

    void setBackUrl(WebViewWrapper webView, String url);

    void onDestroy();
}
