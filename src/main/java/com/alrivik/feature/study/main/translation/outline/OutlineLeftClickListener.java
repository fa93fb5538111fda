/*
 * Turns a click on the outline window's left switch arrow into a left-switch event on the window's
 * view model, always sending TRUE.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.view.View;

import listener.SafeClickListener;

public class OutlineLeftClickListener extends SafeClickListener {
    final TranslateOutlineResultWindow window;

    OutlineLeftClickListener(TranslateOutlineResultWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View v) {
        TranslateOutlineResultWindow.getViewModel(window).getSwitchLeftEvent().send(Boolean.TRUE);
    }
}
