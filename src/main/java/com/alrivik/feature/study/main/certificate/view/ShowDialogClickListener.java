/*
 * Opens a new SizeTipsDialog on each click, created from the context of the CustomSizeEditDialog
 * given at construction; repeated clicks create separate dialogs.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final CustomSizeEditDialog host;

    public ShowDialogClickListener(CustomSizeEditDialog customSizeEditDialog) {
        this.host = customSizeEditDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        new SizeTipsDialog(this.host.getContext()).show();
    }
}
