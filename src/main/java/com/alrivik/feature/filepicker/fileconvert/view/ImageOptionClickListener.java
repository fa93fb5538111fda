/*
 * Reports conversion option 1, the code wired to the dialog's image row, to the dialog's callback
 * when that row is tapped; with no callback the tap does nothing.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.view.View;

import listener.SafeClickListener;

class ImageOptionClickListener extends SafeClickListener {

    final FileConvertDialog dialog;

    ImageOptionClickListener(FileConvertDialog fileConvertDialog) {
        dialog = fileConvertDialog;
    }

    @Override
    protected void onSafeClick(View view) {
        if (FileConvertDialog.getCallback(dialog) != null) {
            FileConvertDialog.getCallback(dialog).onOptionSelected(1);
        }
    }
}
