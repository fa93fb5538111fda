package com.alrivik.chat_native.contentview.dialog.view

/** What the pop-up menu view of a message asks of its dialog: report clicks, close it. */
interface MsgPopMenuCallback {
    fun onClickMoreStatus(status: MsgPopMenuDialogClickMoreStatus)

    fun onMenuTypeClick(type: MsgMenuType)

    fun dismiss()
}
