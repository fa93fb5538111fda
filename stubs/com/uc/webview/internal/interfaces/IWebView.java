/*
 * Stand-in for the web engine SDK's internal IWebView interface
 * (com.uc.webview.internal.interfaces), which no public registry serves: the engine-side view
 * behind a WebView, reached through UCExtension.impl().
 */
package com.uc.webview.internal.interfaces;

public interface IWebView {
    /** The engine's answer to a hit test: the kind of node under the finger and its extra data. */
    interface IHitTestResult {
        int getType();

        String getExtra();
    }

    void addImageInfoListener(IImageInfoListener listener);

    void removeImageInfoListener(IImageInfoListener listener);

    /** The URL that going back would show, or null when there is none. */
    String getBackUrl();
}
