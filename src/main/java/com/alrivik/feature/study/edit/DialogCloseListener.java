package com.alrivik.feature.study.edit;

import android.view.View;

/**
 * The close icon of the edit confirm dialog: a click dismisses the dialog given at construction,
 * without the cancel path's stat and reset.
 */
public final class DialogCloseListener implements View.OnClickListener {
    public final EditConfirmDialog dialog;

    public DialogCloseListener(EditConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
