/*
 * On dismissal, tells the dialog view model first, then clears the view model's current dialog and
 * cancels its job.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import app.popup2.DismissListener

class ChatMsgDismissListener(
    private val dialogContext: DialogViewModel,
    private val viewModel: ChatMsgDialogVModel,
    private val dialog: FadeLocationDialog
) : DismissListener {
    override fun onDismiss() {
        dialogContext.onDismiss()
        // The check keeps the dismissal of a replaced dialog from clearing a newer dialog and its
        // job.
        if (viewModel.menuDialog == dialog) {
            viewModel.menuDialog = null
            viewModel.dialogJob?.cancel()
            viewModel.dialogJob = null
        }
    }

}
