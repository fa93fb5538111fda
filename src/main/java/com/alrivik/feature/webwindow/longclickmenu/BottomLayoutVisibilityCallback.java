/*
 * Shows or hides a long-click menu dialog's bottom layout when the current window arrives through
 * this callback. Only web and search-web windows are handled, and for them the layout is visible
 * exactly when UrlChecker accepts the window's URL.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import ui.longclick.UrlChecker;

public final class BottomLayoutVisibilityCallback implements ValueCallback {
    public final LongClickMenuDialog dialog;

    public BottomLayoutVisibilityCallback(LongClickMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow abswindow = (AbsWindow) value;
        LongClickMenuDialog dialog = this.dialog;
        // A null value passes the cast but fails both instanceof tests, so the method returns
        // without touching the dialog.
        if(!(abswindow instanceof WebWindow) && !(abswindow instanceof BaseSearchWebWindow)) return;

        int visibility = UrlChecker.isValidUrl(abswindow.getUrl()) ? View.VISIBLE : View.GONE;
        dialog.rootView.findViewById(R.id.menu_bottom_layout)
                .setVisibility(visibility);
    }
}
