/*
 * Base WebViewBinder adapter that holds the current WebViewWrapper and gives each page, load,
 * focus and lifecycle callback an empty body, so a subclass overrides only the events it needs.
 */
package webview;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.webview.WebViewBinder;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public abstract class AbstractWebViewListener implements WebViewBinder {

    /**
     * 当前的WebView
     */
    private WebViewWrapper webView;

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void setWebView(WebViewWrapper webView) {
        this.webView = webView;
    }

    public void onLoadResource(WebView view, String url, boolean isMainFrame) {}

    public void onMessage(WebView webView, int id, Object object) {}

    public void onProgressChanged(int progress, int totalProgress) {}

    public void onFocusChanged(boolean hasFocus, String url) {}

    /**
     * Defaults to false, meaning the listener does not take over the navigation.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public void onPageStarted(String url, Bitmap favicon) {}

    public void onPageFinished(WebView webView, String url) {}

    public void onTitleReceived(String title) {}

    public void onStateChanged(int state) {}
    
    public void onReceivedError(WebView view,int errorCode,String description, String failingUrl){}
    
    public void onPause() {}

    public void onResume() {}
}
