/*
 * Click listener that passes a click on to the panel-click callback of the eye-care panel UI
 * state.
 */
package com.alrivik.feature.player.ui.eyecare;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EyeCareThirdClickListener implements View.OnClickListener {

    public final EyeCareBlockPanelUiState provider;

    public EyeCareThirdClickListener(EyeCareBlockPanelUiState provider) {
        this.provider = provider;
    }

    @Override
    public final void onClick(View view) {
        // reads the view's static field; the value is unused
        int unused = EyeCareBlockPanelView.DEFAULT_FLAG;
        // The callback is looked up on every click rather than captured once, and a null callback
        // means the click is ignored without error.
        Function0<Unit> function0 = provider.getOnPanelClick();
        if (function0 != null) {
            function0.invoke();
        }
    }
}
