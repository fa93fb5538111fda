package com.alrivik.chat_native.contentview.dialog.vmodel

import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogClickMoreStatus

/** Told what happens to the pop-up menu of a message: shown, an item or "more" clicked, dismissed. */
interface MsgPopMenuListener {
    fun onShow()

    fun onItemClick(type: MsgMenuType)

    fun onClickMoreStatus(status: MsgPopMenuDialogClickMoreStatus)

    fun onDismiss()
}
