/*
 * Adapts a Kotlin no-argument function to an Android click listener: each click runs the stored
 * function once, and the clicked view is ignored.
 */
package com.alrivik.feature.player.panel.tab;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class TabDialogClickListener implements View.OnClickListener {
    public final Function0 onClickAction;

    public TabDialogClickListener(Function0 function0) {
        this.onClickAction = function0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.onClickAction.invoke();
    }
}
