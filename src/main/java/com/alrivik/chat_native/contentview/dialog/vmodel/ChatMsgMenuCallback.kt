/*
 * Connects popup menu events to the view models: status and item clicks pass straight to the
 * dialog view model, while dismiss starts the dialog's exit animation and cancels and clears the
 * chat dialog view model's job.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogClickMoreStatus
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogListener

class ChatMsgMenuCallback(
    private val dialogContext: DialogViewModel,
    private val dialog: FadeLocationDialog,
    private val viewModel: ChatMsgDialogVModel
) : MsgPopMenuDialogListener {

    override fun onClickMoreStatus(status: MsgPopMenuDialogClickMoreStatus) {
        dialogContext.onClickMoreStatus(status)
    }

    override fun onMenuItemClick(type: MsgMenuType) {
        dialogContext.onMenuItemClick(type)
    }

    /**
     * Unlike the dismiss listener, this clears the job without checking that this dialog is still
     * the current one, and it does not reset menuDialog.
     */
    override fun dismiss() {
        dialog.animateDismiss()
        viewModel.dialogJob?.cancel()
        viewModel.dialogJob = null
    }
}
