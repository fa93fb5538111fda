/*
 * Presenter contract for the doodle web page: create the web view, load a URL, release.
 */
package fenlevio;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import mvp.Presenter;

public interface DoodlePresenter extends Presenter {
    void release();
    WebViewWrapper createWebView();
    void load(String url);
}
