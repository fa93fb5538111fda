/*
 * Selection listener that cancels the share dialog when value 2 is selected, unless the device
 * checker reports the context's activity as invalid.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.app.Activity;
import android.content.Context;

import com.alrivik.ui.prodialog.SelectionListener;

import activitystate.DeviceChecker;

public final class DialogCancelListener implements SelectionListener {

    public final Context context;

    public final CloudShareDialog dialog;

    public DialogCancelListener(Context context, CloudShareDialog cloudShareDialog) {
        this.context = context;
        this.dialog = cloudShareDialog;
    }

    @Override
    public final void onValueSelected(int i) {
        // A context that is not an Activity is passed to the checker as null.
        if (i == 2 && !DeviceChecker.isInvalid(this.context instanceof Activity ? (Activity) this.context : null)) {
            this.dialog.cancel();
        }
    }
}
