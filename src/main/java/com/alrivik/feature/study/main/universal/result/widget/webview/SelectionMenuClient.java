/*
 * Supplies the text-selection callbacks for a web result layout. It requests a custom menu and
 * hides the share item. It forwards menu position and show/hide events to the owning
 * WebViewResultLayout's free-copy menu, unless that layout reports its web menu disabled. Every
 * callback first checks InstrumentAPI.support for $surgeonFlag with its own key; when that passes,
 * the call goes to surgeon$dispatch and that result is used instead of the body.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.graphics.Point;
import android.graphics.Rect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.extension.TextSelectionExtension;

public class SelectionMenuClient extends TextSelectionExtension.TextSelectionClient {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Owning layout, final and set once; every menu call below is routed back to it.
     */
    final WebViewResultLayout layout;

    SelectionMenuClient(WebViewResultLayout layout) {
        this.layout = layout;
    }

    @Override // com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient
    public boolean needCustomMenu() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        // A custom menu is requested; the layout draws it from onUpdateMenuPosition and
        // showSelectionMenu.
        return true;
    }

    @Override // com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient
    public boolean shouldShowShareItem() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        // The share item is kept out of the menu.
        return false;
    }

    @Override // com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient
    public boolean onSearchClicked(String selectedText) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{this, selectedText})).booleanValue();
        }
        // Search and share clicks return true for any selected text, null included, without acting
        // on it.
        return true;
    }

    @Override // com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient
    public boolean onShareClicked(String selectedText) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this, selectedText})).booleanValue();
        }
        return true;
    }

    @Override // com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient
    public void onUpdateMenuPosition(Point originPoint, Point offsetPixel, Rect caret, Rect selectionBounds) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, originPoint, offsetPixel, caret, selectionBounds});
        } else if (!WebViewResultLayout.isWebMenuDisabled(this.layout)) {
            WebViewResultLayout.showFreeCopyMenuAt(this.layout, originPoint, offsetPixel, caret, selectionBounds);
        }
    }

    @Override // com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient
    public void showSelectionMenu(boolean show) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(show)});
        } else if (!WebViewResultLayout.isWebMenuDisabled(this.layout)) {
            if (show) {
                this.layout.showFreeCopyMenu();
            } else {
                this.layout.hideFreeCopyMenu();
            }
        }
    }
}
