/*
 * Handles the dialog's cancel row by closing the dialog first and then, if a callback is set,
 * telling it the dialog was dismissed with the source "click".
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FileConvertDialog dialog;

    CancelClickListener(FileConvertDialog fileConvertDialog) {
        dialog = fileConvertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (FileConvertDialog.getCallback(dialog) != null) {
            FileConvertDialog.getCallback(dialog).onDismiss("click");
        }
    }
}
