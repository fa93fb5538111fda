package com.alrivik.chat_native.contentview.dialog.view

/** What a tap on the message menu's "more" control did: expand it, fold it, or fold from the mask. */
enum class MsgPopMenuDialogClickMoreStatus {
    EXPAND,
    FOLD,
    FOLD_FORM_MASK
}
