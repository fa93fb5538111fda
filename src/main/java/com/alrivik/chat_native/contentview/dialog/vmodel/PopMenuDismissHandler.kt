package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import dialogs.OnDismissListener

/**
 * 弹出菜单消失监听
 */
class PopMenuDismissHandler(
    private val listener: MsgMenuListener,
    private val viewModel: ChatMsgDialogVModel,
    private val dialog: FadeLocationDialog,
) : OnDismissListener {
    override fun onDismiss() {
        listener.onDismiss()
        // The listener always hears the dismiss. State is cleared only when this dialog is still
        // current, so a replaced dialog leaves a newer one alone.
        if (viewModel.popMenuDialog == dialog) {
            viewModel.popMenuDialog = null

            viewModel.dialogJob?.cancel()
            viewModel.dialogJob = null
        }
    }
}
