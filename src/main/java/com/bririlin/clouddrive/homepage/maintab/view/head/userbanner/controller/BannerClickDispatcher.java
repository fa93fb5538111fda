/*
 * Routes a click to one of two actions chosen by a flag fixed at construction: onTrue when the
 * flag is set, onFalse otherwise. The clicked view is ignored and each click runs exactly one
 * action.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class BannerClickDispatcher implements View.OnClickListener {
    public final boolean flag;
    public final Function0 onTrue;
    public final Function0 onFalse;

    public BannerClickDispatcher(boolean flag, Function0 onTrue, Function0 onFalse) {
        this.flag = flag;
        this.onTrue = onTrue;
        this.onFalse = onFalse;
    }

    @Override
    public final void onClick(View view) {
        if (flag) {
            onTrue.invoke();
        } else {
            onFalse.invoke();
        }
    }
}
