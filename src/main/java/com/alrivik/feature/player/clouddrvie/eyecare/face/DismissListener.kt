/*
 * Turns a dialog's dismissal into the result of a suspended coroutine, resuming it with whether
 * the confirmation dialog was confirmed.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.content.DialogInterface
import com.alrivik.feature.player.ui.eyecare.EyeCareDistanceConfirmDialog
import kotlinx.coroutines.CancellableContinuation

internal class DismissListener(
    private val continuation: CancellableContinuation<Boolean>,
    private val confirmDialog: EyeCareDistanceConfirmDialog,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Skips resuming once the continuation is cancelled or already resumed; resuming it a
        // second time would throw IllegalStateException.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(confirmDialog.isConfirmed()))
        }
    }
}
