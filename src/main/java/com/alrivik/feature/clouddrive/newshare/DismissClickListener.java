/*
 * Click listener that dismisses the held share dialog on any click of the view it is attached to.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final CloudShareDialogBase dialog;

    public DismissClickListener(CloudShareDialogBase cloudShareDialogBase) {
        this.dialog = cloudShareDialogBase;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
