package com.alrivik.feature.searchweb.webview.features;

import android.graphics.Point;
import android.graphics.Rect;

import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import app.webmenu.WebMenu2;
import webview.WebWindowView;

/**
 * The text selection client of a search web window: the window's own free-copy menu replaces the
 * web engine's menu for selected text; it is shown, hidden and placed as the engine asks.
 */
public class ChatEntryManager extends TextSelectionExtension.TextSelectionClient {

    private final WebWindowView webContainer;

    public ChatEntryManager(WebWindowView webContainer) {
        this.webContainer = webContainer;
    }

    /** The window's free-copy menu, made on first use when the window can make it. */
    private WebMenu2 getMenu() {
        if (webContainer == null) {
            return null;
        }
        WebMenu2 menu = webContainer.getFreeCopyMenu();
        if (menu == null && webContainer instanceof ContentWebView) {
            menu = ((ContentWebView) webContainer).ensureWebMenu(true);
        }
        return menu;
    }

    @Override
    public boolean needCustomMenu() {
        return true;
    }

    @Override
    public void showSelectionMenu(boolean show) {
        WebMenu2 menu = show ? getMenu() : (webContainer != null ? webContainer.getFreeCopyMenu() : null);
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
    public void onUpdateMenuPosition(Point leftTopPoint, Point rightBottomPoint, Rect leftHandleRect,
                                     Rect rightHandleRect) {
        if (leftTopPoint == null || rightBottomPoint == null) {
            return;
        }
        WebMenu2 menu = getMenu();
        if (menu == null) {
            return;
        }
        WebViewWrapper webView = webContainer.getWebView();
        int webWidth = webView != null ? webView.getWidth() : 0;
        int webHeight = webView != null ? webView.getHeight() : 0;
        menu.showAt(leftTopPoint, rightBottomPoint, 0, 0, webWidth, webHeight);
    }

    /** The menu handles search of the selection itself. */
    @Override
    public boolean onSearchClicked(String selectedText) {
        return true;
    }

    /** The menu handles sharing of the selection itself. */
    @Override
    public boolean onShareClicked(String selectedText) {
        return true;
    }

    @Override
    public boolean shouldShowShareItem() {
        return false;
    }
}
