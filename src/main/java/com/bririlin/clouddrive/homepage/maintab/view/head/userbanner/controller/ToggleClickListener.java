/*
 * Sends a click to one of two callbacks, chosen by a flag fixed at construction. The clicked view
 * is ignored, so a given listener makes the same choice on every click.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ToggleClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final Function0 onEnabled;
    public final Function0 onDisabled;

    public ToggleClickListener(boolean enabled, Function0 onEnabled, Function0 onDisabled) {
        this.enabled = enabled;
        this.onEnabled = onEnabled;
        this.onDisabled = onDisabled;
    }

    @Override
    public final void onClick(View view) {
        if (this.enabled) {
            this.onEnabled.invoke();
        } else {
            this.onDisabled.invoke();
        }
    }
}
