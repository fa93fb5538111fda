/*
 * Forwards each BubbleDialogRequest result code and map unchanged to
 * HomeToolBarController.onDialogResult, keeping no state of its own.
 */
package com.alrivik.feature.homepage;

import java.util.HashMap;

import bubbledialog.BubbleDialogRequest;

public final class ToolBarStatListener implements BubbleDialogRequest.Callback {
    @Override // bubbledialog.BubbleDialogRequest.Callback
    public final void onResult(int code, HashMap map) {
        HomeToolBarController.onDialogResult(code, map);
    }
}
