/*
 * Click listener that ignores which view was clicked and always asks the holder to cancel, passing
 * false to requestCancel.
 */
package com.norveza.platform.widgets.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final DialogElementHolder holder;

    public DismissClickListener(DialogElementHolder holder) {
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        holder.requestCancel(false);
    }
}
