/*
 * Stand-in for the web engine SDK's IWebViewBusinessExtension (com.uc.webview.export.extension),
 * which no public registry serves: the engine's business features of one WebView. Only the member
 * the app calls is here.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

public interface IWebViewBusinessExtension {
    /** Hands the image that stands for the current page to the callback (null when there is none). */
    void getUrlImage(ValueCallback<UrlImage> callback);
}
