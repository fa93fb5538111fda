/*
 * Forwards a tap on the dialog header's edit button to the callback's onCancel; nothing here
 * dismisses the dialog, so it stays open.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final FileConvertDialog owner;

    EditClickListener(FileConvertDialog fileConvertDialog) {
        owner = fileConvertDialog;
    }

    @Override
    public void onClick(View v) {
        FileConvertDialog.dispatchCancel(owner);
    }
}
