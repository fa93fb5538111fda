package com.alrivik.feature.airship.widget.webview.features;

import android.graphics.Point;
import android.graphics.Rect;

import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;

import app.webmenu.WebMenu2;

/**
 * The text selection client of an airship web view: the host's free-copy menu replaces the web
 * engine's menu for selected text; the engine says when to show or hide it and where the
 * selection is.
 */
public class TextSelectionFeature extends TextSelectionExtension.TextSelectionClient {
    private final AirShipWebViewHost host;

    public TextSelectionFeature(AirShipWebViewHost host) {
        this.host = host;
    }

    @Override
    public boolean needCustomMenu() {
        return true;
    }

    @Override
    public void showSelectionMenu(boolean show) {
        WebMenu2 menu = show ? host.createFreeCopyMenu(false) : host.getFreeCopyMenu();
        if (menu == null) {
            return;
        }
        if (show) {
            menu.show();
        } else {
            menu.hide();
        }
    }

    @Override
    public void onUpdateMenuPosition(Point selectionPoint, Point menuPoint, Rect startRect, Rect endRect) {
        host.updateSelectionBounds(selectionPoint, menuPoint, startRect, endRect);
    }
}
