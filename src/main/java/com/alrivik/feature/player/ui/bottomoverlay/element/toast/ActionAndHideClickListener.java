/*
 * Click listener for a bottom-left toast that runs an optional action and then hides the toast's
 * current item through hideCurrent(false).
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionAndHideClickListener implements View.OnClickListener {
    public final Function0 action;
    public final PlayerBottomLeftToastElementView toastView;

    public ActionAndHideClickListener(
            Function0 function0,
            PlayerBottomLeftToastElementView playerBottomLeftToastElementView
    ) {
        this.action = function0;
        this.toastView = playerBottomLeftToastElementView;
    }

    @Override
    public final void onClick(View view) {
        Function0 action = this.action;
        // A null action is allowed, and the toast still hides in that case.
        if (action != null) {
            action.invoke();
        }
        // Hiding comes after the action, so the action runs while the toast is still current.
        toastView.hideCurrent(false);
    }
}
