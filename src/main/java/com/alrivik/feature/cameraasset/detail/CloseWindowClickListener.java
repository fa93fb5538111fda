/*
 * View click listener that asks the captured edit window to handle an exit event, passing false.
 * Any click on the view triggers it, and the clicked view is not used.
 */
package com.alrivik.feature.cameraasset.detail;

import android.view.View;

public final class CloseWindowClickListener implements View.OnClickListener {
    private final AssetDetailEditWindow window;

    public CloseWindowClickListener(AssetDetailEditWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = AssetDetailEditWindow.DEFAULT_VALUE;
        this.window.onWindowExitEvent(false);
    }
}
