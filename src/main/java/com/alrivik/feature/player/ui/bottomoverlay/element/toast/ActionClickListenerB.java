/*
 * Click listener that only invokes its stored Function0 and skips the call when that function is
 * null, leaving any toast state untouched.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListenerB implements View.OnClickListener {
    public final Function0 action;

    public ActionClickListenerB(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void onClick(View view) {
        Function0 action = this.action;
        if (action != null) {
            action.invoke();
        }
    }
}
