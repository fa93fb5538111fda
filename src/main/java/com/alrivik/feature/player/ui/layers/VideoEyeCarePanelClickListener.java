/*
 * Click listener that runs the stored Function0 on any click and discards its result; the clicked
 * view is not passed on.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class VideoEyeCarePanelClickListener implements View.OnClickListener {
    public final Function0 action;

    public VideoEyeCarePanelClickListener(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
