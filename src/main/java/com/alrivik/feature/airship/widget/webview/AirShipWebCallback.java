package com.alrivik.feature.airship.widget.webview;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;

/**
 * Extra callbacks a hosting web view gets beyond the Compass client events.
 */
public interface AirShipWebCallback extends ICompassWebView.IClient {

    void onFrameStateChanged(boolean mainFrame, String url);

    /** Knows whether the page's picture viewer is open and closes it (the close-picture notification). */
    interface PictureViewCallback {

        boolean canClose();

        void close();
    }

    boolean onOverrideUrl(WebView view, String url);

    void onRefresh();

    boolean isCurrentWindow();
}
