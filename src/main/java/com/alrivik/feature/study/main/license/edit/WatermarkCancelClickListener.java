package com.alrivik.feature.study.main.license.edit;

import android.view.View;

/**
 * The cancel button of the watermark dialog: closes the dialog and leaves the watermark as it was.
 */
final class WatermarkCancelClickListener implements View.OnClickListener {
    final WatermarkEditDialog dialog;

    WatermarkCancelClickListener(WatermarkEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
