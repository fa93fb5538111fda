/*
 * Click handler that finishes the TransparentActivity it was built with, whichever view was
 * clicked.
 */
package com.alrivik;

import android.view.View;

public final class FinishActivityClickListener implements View.OnClickListener {
    public final TransparentActivity activity;

    public FinishActivityClickListener(TransparentActivity transparentActivity) {
        this.activity = transparentActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = TransparentActivity.NO_VALUE;
        activity.finish();
    }
}
