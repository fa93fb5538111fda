package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Activity;

import androidx.annotation.Keep;

/**
 * Notice of display type "QkCommonNotice" (and the medal unlock tips that DorriTiaDialogManager
 * looks for among them), built by Gson from the notice list. Its fields are the common ones. The
 * tree holds no view for this notice, so, as NonStandardDialogData does, createDialog reports
 * "-1" to the queue, which then goes on to the next task.
 */
@Keep
public class OperateDialogData extends CommonDialogData {

    @Override
    public void createDialog(Activity context, DialogTaskCallback dialogTaskCallback) {
        if (dialogTaskCallback != null) {
            dialogTaskCallback.onError("-1");
        }
    }
}
