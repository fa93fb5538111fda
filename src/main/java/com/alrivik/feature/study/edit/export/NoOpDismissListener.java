/*
 * Dialog dismiss listener that does nothing when the dialog is dismissed.
 */
package com.alrivik.feature.study.edit.export;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
