package com.norveza.platform.widgets.dialog;

import android.view.View;

/**
 * Click on the dialog's top-right close icon: dismisses the holder's dialog.
 */
public final class HolderDismissListener implements View.OnClickListener {
    public final DialogElementHolder holder;

    public HolderDismissListener(DialogElementHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.dismiss();
    }
}
