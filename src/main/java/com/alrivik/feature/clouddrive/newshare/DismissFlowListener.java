/*
 * Dismiss listener that tells CloudShareHelper2 to clear its share dialog whenever a watched
 * dialog is dismissed.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.content.DialogInterface;

public final class DismissFlowListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CloudShareHelper2.INSTANCE.clearShareDialog();
    }
}
