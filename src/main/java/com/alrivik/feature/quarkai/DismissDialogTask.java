package com.alrivik.feature.quarkai;

import com.alrivik.ui.prodialog.ProDialog3;

/**
 * Dismisses the agreement dialog after its YES button, if it is still showing.
 */
public final class DismissDialogTask implements Runnable {
    public final ProDialog3 dialog;

    public DismissDialogTask(ProDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
