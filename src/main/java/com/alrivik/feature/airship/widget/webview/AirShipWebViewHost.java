/*
 * Describes what a hosting web window offers its presenter and clients: page title and URL, both
 * the wrapped and the compass web view, a stored back URL and the picture-view callback. It also
 * exposes the free-copy menu, which may be null until createFreeCopyMenu builds it, and it joins
 * the content host, web callback and window contracts.
 */
package com.alrivik.feature.airship.widget.webview;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import webcontent.WebContentHost;
import app.webmenu.WebMenu2;

public interface AirShipWebViewHost extends WebContentHost, AirShipWebCallback, BrowserWindow {
    void updateSelectionBounds(Point selectionPoint, Point menuPoint, Rect startRect, Rect endRect);

    String getTitle();

    String getUrl();

    WebViewWrapper getWebView();

    ICompassWebView getCompassWebView();

    void setBackUrl(String url);

    String getBackUrl();

    AirShipWebCallback.PictureViewCallback getPictureViewCallback();

    @Nullable
    WebMenu2 getFreeCopyMenu();

    WebMenu2 createFreeCopyMenu(boolean loadStatic);

    void selectionDone();
}
