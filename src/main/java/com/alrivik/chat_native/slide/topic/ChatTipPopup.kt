package com.alrivik.chat_native.slide.topic

import android.widget.ImageView
import com.alrivik.chat_native.dialog.PopTipController

/**
 * The image tip shown over the chat drawer (e.g. the "more sessions" hint). A tap outside closes
 * it; the dismiss listener hears every close.
 */
class ChatTipPopup(view: ImageView) : PopTipController<ImageView>(view, true, false) {

    private var dismissListener: (() -> Unit)? = null

    fun setOnDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    override fun onTipDismissed() {
        dismissListener?.invoke()
    }
}
