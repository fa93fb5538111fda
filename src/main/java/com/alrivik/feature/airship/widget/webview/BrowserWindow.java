package com.alrivik.feature.airship.widget.webview;

import android.content.Context;

/**
 * The window of a web view, as the web features see it: its context, the page's url and back
 * url, and whether it is the window in front.
 */
public interface BrowserWindow {

    Context getContext();

    String getUrl();

    String getBackUrl();

    boolean isCurrentWindow();
}
