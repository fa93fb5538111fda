/*
 * Click listener that toggles its input layout only when toggling is enabled and the layout's
 * toggle animator exists and is not running, so taps during the animation are ignored.
 */
package com.alrivik.feature.quarkai.editinput;

import android.view.View;

import listener.SafeClickListener;

public class QuarkAiInputLayoutClickHandler extends SafeClickListener {
    final QuarkAiInputLayout layout;

    QuarkAiInputLayoutClickHandler(QuarkAiInputLayout layout) {
        this.layout = layout;
    }


    @Override
    protected void onSafeClick(View v) {
        if (QuarkAiInputLayout.isToggleEnabled(layout) && QuarkAiInputLayout.getToggleAnimator(layout) != null && !QuarkAiInputLayout.getToggleAnimator(layout).isRunning()) {
            layout.toggle();
        }
    }
}
