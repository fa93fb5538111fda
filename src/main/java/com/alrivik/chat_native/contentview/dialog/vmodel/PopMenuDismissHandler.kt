/*
 * Tells the caller the popup closed and, when it is still the current one, clears the view model's
 * shared dialog reference and job.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import app.popup2.DismissListener

/**
 * 弹出菜单消失监听
 */
class PopMenuDismissHandler(
    private val listener: MsgPopMenuListener,
    private val viewModel: ChatMsgDialogVModel,
    private val dialog: FadeLocationDialog,
) : DismissListener {
    override fun onDismiss() {
        listener.onDismiss()
        // A dialog already replaced in showDialog must not clear the newer dialog or cancel its
        // job; the caller is notified either way.
        if (viewModel.popMenuDialog == dialog) {
            viewModel.popMenuDialog = null

            viewModel.dialogJob?.cancel()
            viewModel.dialogJob = null
        }
    }
}
