package com.alrivik.feature.integration.vipcheckin

import android.content.DialogInterface

/** Dismiss listener of the taste dialog. */
class AccountExitAction : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        CheckInDialogManager.onDialogDismiss(dialog)
    }
}
