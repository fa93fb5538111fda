/*
 * Callback that dismisses the confirmation dialog whatever cause it receives, including null.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.alrivik.feature.player.ui.eyecare.EyeCareDistanceConfirmDialog

internal class ErrorDismissAction(
    private val dialog: EyeCareDistanceConfirmDialog,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        dialog.dismiss()
    }
}
