/*
 * Turns a click on the outline window's right switch arrow into a right-switch event on the
 * window's view model, always sending TRUE.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.view.View;

import listener.SafeClickListener;

public class OutlineRightClickListener extends SafeClickListener {
    final TranslateOutlineResultWindow window;

    OutlineRightClickListener(TranslateOutlineResultWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View v) {
        TranslateOutlineResultWindow.getViewModel(window).getSwitchRightEvent().send(Boolean.TRUE);
    }
}
