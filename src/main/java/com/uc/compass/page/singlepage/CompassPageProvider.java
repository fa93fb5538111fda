package com.uc.compass.page.singlepage;

import android.view.View;
import android.view.ViewParent;

import com.uc.compass.page.CompassPage;
import com.uc.webview.export.WebView;

/** Finds the Compass page that shows a web view: the nearest CompassPage among its parents. */
public final class CompassPageProvider {

    private CompassPageProvider() {
    }

    public static CompassPage getCompassPage(WebView webView) {
        if (!(webView instanceof View)) {
            return null;
        }
        ViewParent parent = ((View) webView).getParent();
        while (parent != null) {
            if (parent instanceof CompassPage) {
                return (CompassPage) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
