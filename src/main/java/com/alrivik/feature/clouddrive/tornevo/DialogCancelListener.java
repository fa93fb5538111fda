/*
 * Reports a guide-dialog cancel as a guide click with click type "0", at a one-based position
 * taken from the stored zero-based index.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final String source;
    public final int index;

    public DialogCancelListener(String source, int index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        CrossDeviceStats.reportGuideClick(this.source, this.index + 1, "0");
    }
}
