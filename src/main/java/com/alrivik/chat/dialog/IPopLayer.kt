package com.alrivik.chat.dialog

import android.view.View

/** A layer over the chat window that shows one popup at a time. */
interface IPopLayer : DialogContent.PopControl {

    /** Where the popup goes against its anchor (or the layer when there is none). */
    enum class PopGravity {
        CENTER,
        TOP,
        BOTTOM
    }

    fun setContentView(content: DialogContent)

    /** Shows the content set last, placed against the anchor; extra is handed to the content. */
    fun show(anchor: View?, animated: Boolean, gravity: PopGravity, extra: Any?)

    fun getView(): View
}
