/*
 * Click listener that dismisses the dialog it was built with on every click, whatever view was
 * clicked.
 */
package com.alrivik.feature.study.edit;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final CyleRioDeleteDialog dialog;

    public DismissClickListener(CyleRioDeleteDialog cyleRioDeleteDialog) {
        this.dialog = cyleRioDeleteDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
