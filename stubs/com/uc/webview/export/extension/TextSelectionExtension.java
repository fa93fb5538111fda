/*
 * Stand-in for the web engine SDK's TextSelectionExtension (com.uc.webview.export.extension),
 * which no public registry serves. Its TextSelectionClient is how the app takes over the menu
 * shown for selected text; every answer defaults to the engine's own menu.
 */
package com.uc.webview.export.extension;

import android.graphics.Point;
import android.graphics.Rect;

public class TextSelectionExtension {
    public static class TextSelectionClient {
        /** True when the app draws its own selection menu. */
        public boolean needCustomMenu() {
            return false;
        }

        public void showSelectionMenu(boolean show) {
        }

        public void onUpdateMenuPosition(Point leftTopPoint, Point rightBottomPoint, Rect leftHandleRect,
                                         Rect rightHandleRect) {
        }

        /** True when the app handled the search of the selected text. */
        public boolean onSearchClicked(String selectedText) {
            return false;
        }

        /** True when the app handled the sharing of the selected text. */
        public boolean onShareClicked(String selectedText) {
            return false;
        }

        public boolean shouldShowShareItem() {
            return true;
        }
    }

    private TextSelectionClient mClient;

    public void setClient(TextSelectionClient client) {
        mClient = client;
    }

    public TextSelectionClient getClient() {
        return mClient;
    }
}
