package com.alrivik.chat.dialog

import android.view.View
import app.popup2.PopConfig

/** What a chat popup shows: its view, how it pops up, and what it hears while shown. */
interface DialogContent {

    /** Closes popups. */
    interface PopControl {
        fun dismiss(content: DialogContent)
    }

    /** Told when the popup shows or goes away. */
    interface StateListener {
        fun onStateChanged(showing: Boolean)
    }

    /** What can close this popup; set by the layer that shows it. */
    var popControl: PopControl?

    fun getView(): View

    fun getConfig(): PopConfig

    fun onShow(anchorView: View?, animated: Boolean)

    fun onDismiss()

    fun setStateListener(listener: StateListener)
}
