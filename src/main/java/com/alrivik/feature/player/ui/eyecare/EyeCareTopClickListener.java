/*
 * Click listener that sends a click to the settings-click callback of the eye-care panel UI state
 * instead of the panel-click one.
 */
package com.alrivik.feature.player.ui.eyecare;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EyeCareTopClickListener implements View.OnClickListener {

    public final EyeCareBlockPanelUiState provider;

    public EyeCareTopClickListener(EyeCareBlockPanelUiState provider) {
        this.provider = provider;
    }

    @Override
    public final void onClick(View view) {
        // reads the view's static field; the value is unused
        int unused = EyeCareBlockPanelView.DEFAULT_FLAG;
        // The callback is read at click time, so later changes to it take effect; when it is null
        // the click is dropped.
        Function0<Unit> function0 = provider.getOnSettingsClick();
        if (function0 != null) {
            function0.invoke();
        }
    }
}
