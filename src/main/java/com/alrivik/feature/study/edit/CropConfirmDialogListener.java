/*
 * Handles the crop-complete confirmation dialog. The yes button passes true to the stored callback
 * and then logs a "confirm" popup stat for the crop context. Any other button id only logs
 * "cancel" and never calls the callback. The click handler always returns false.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.crop.CropStatsTracker;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class CropConfirmDialogListener implements ProDialogClickListener {
    public final DefaultMultiCropContext context;
    public final ValueCallback2 callback;

    public CropConfirmDialogListener(ValueCallback2 valueCallback2, DefaultMultiCropContext defaultMultiCropContext) {
        this.callback = valueCallback2;
        this.context = defaultMultiCropContext;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        ValueCallback2 valueCallback2 = this.callback;
        DefaultMultiCropContext defaultMultiCropContext = this.context;
        if (i == ProDialog3.ID_BUTTON_YES) {
            valueCallback2.onReceiveValue(true);
            CropStatsTracker.logPicPopup("complete", "confirm", defaultMultiCropContext);
        } else {
            CropStatsTracker.logPicPopup("complete", "cancel", defaultMultiCropContext);
        }
        return false;
    }
}
