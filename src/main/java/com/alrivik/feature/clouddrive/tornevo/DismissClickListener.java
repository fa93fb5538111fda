/*
 * Click handler that dismisses the ReceivePcMessageDialog it was built with, whatever view was
 * clicked.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ReceivePcMessageDialog dialog;

    public DismissClickListener(ReceivePcMessageDialog receivePcMessageDialog) {
        this.dialog = receivePcMessageDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
