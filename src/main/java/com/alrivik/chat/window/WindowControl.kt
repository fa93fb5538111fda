package com.alrivik.chat.window

import android.view.View
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

/**
 * Lets the chat UI show, hide and close the window it lives in. An implementer gives the window
 * and the way to close it ([closeWindow]); the other operations are worked out from those.
 */
interface WindowControl {

    /** The window the chat is shown in, or null before one is set. */
    fun getWindow(): AbsWindow?

    /** Shows or hides the window without closing it. */
    fun setWindowVisible(visible: Boolean) {
        getWindow()?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The chat's call at the end of a back press (true) and when its crop step is done (false):
     * the window is left, as [onWindowExit] with the value as isExit.
     */
    fun setVisible(visible: Boolean) {
        onWindowExit(visible)
    }

    fun toggle(show: Boolean) {
        setWindowVisible(show)
    }

    /** Removes the window. */
    fun closeWindow()

    /** The user left the window (isExit) or it was popped otherwise. By default it is closed. */
    fun onWindowExit(isExit: Boolean) {
        closeWindow()
    }

    /** Puts the window back after an exit was cancelled: it is shown again. */
    fun resetWindow() {
        setWindowVisible(true)
    }

    /** Closes the window, with or without its exit animation. */
    fun dismiss(withAnim: Boolean) {
        closeWindow()
    }

    fun close(immediate: Boolean = false) {
        dismiss(!immediate)
    }

    fun closeChatWindow(withAnim: Boolean) {
        dismiss(withAnim)
    }

    fun finish() {
        closeWindow()
    }

    /** The back action was handled by the chat UI, which means the window is to be left. */
    fun setBackHandled(handled: Boolean) {
        if (handled) {
            onWindowExit(true)
        }
    }
}
