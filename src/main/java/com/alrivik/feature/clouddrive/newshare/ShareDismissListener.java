/*
 * When the dialog it is attached to closes, it clears the share dialog held by CloudShareHelper2.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.content.DialogInterface;

public final class ShareDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CloudShareHelper2.INSTANCE.clearShareDialog();
    }
}
