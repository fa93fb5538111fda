/*
 * Click listener that forwards any click on its view to the window's exit-event handler with
 * false, the same call CloseWindowClickListener makes.
 */
package com.alrivik.feature.cameraasset.detail;

import android.view.View;

public final class ExitWindowClickListener implements View.OnClickListener {
    private final AssetDetailEditWindow window;

    public ExitWindowClickListener(AssetDetailEditWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = AssetDetailEditWindow.DEFAULT_VALUE;
        this.window.onWindowExitEvent(false);
    }
}
