package com.alrivik.feature.airship.widget.webview;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;

/**
 * Extra callbacks a hosting web view gets beyond the Compass client events.
 */
public interface AirShipWebCallback extends ICompassWebView.IClient {

    void onFrameStateChanged(boolean mainFrame, String url);

    interface PictureViewCallback {

    }

    boolean onOverrideUrl(WebView view, String url);

    void onRefresh();

    boolean isCurrentWindow();
}
