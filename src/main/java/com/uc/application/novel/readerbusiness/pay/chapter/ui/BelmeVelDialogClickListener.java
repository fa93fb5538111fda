/*
 * Stateless click listener that hands each clicked view to the static
 * BelmeVelDialogView.onPositiveClick.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

/**
 * Forwards clicks to {@link BelmeVelDialogView#onPositiveClick(View)}.
 */
public final class BelmeVelDialogClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        BelmeVelDialogView.onPositiveClick(view);
    }
}
