package com.alrivik.feature.integration.vipcheckin

import android.content.DialogInterface

/** Dismiss listener of the check-in dialog. */
class AppBarOffsetListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        CheckInDialogManager.onDialogCancel(dialog)
    }
}
