/*
 * Passes every clicked view straight to the stored Callback2, with no null check, so a null
 * callback throws on the first click.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import android.view.View;

import functional.Callback2;

public final class ViewClickListenerB implements View.OnClickListener {
    public final Callback2 callback;

    public ViewClickListenerB(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        callback.invoke(view);
    }
}
