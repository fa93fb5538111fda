package com.alrivik.feature.player.ui.center;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class InvokeClickListener implements View.OnClickListener {
    public final Function0 action;

    public InvokeClickListener(Function0 function0) {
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
