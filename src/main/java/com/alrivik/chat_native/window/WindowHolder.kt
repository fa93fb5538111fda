/*
 * Holds the current window and a dismiss callback, both set from outside. Dismiss and close act
 * only while a window is held.
 */
package com.alrivik.chat_native.window

import com.alrivik.chat.window.WindowControl
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

internal class WindowHolder(private val windowManager: WindowManager2) : WindowControl {

    private var window: AbsWindow? = null
    private fun hasWindow() = this.window != null
    private var callback: DismissCallback? = null

    fun setWindow(window: AbsWindow?) {
        this.window = window
    }

    fun setCallback(callback: DismissCallback?) {
        this.callback = callback
    }

    override fun getWindow() = window

    /**
     * Dismissing is handed to the callback, so it does nothing when no callback is set.
     */
    override fun dismiss(withAnim: Boolean) {
        if (hasWindow()) {
            callback?.onDismiss(withAnim)
        }
    }

    override fun closeWindow() {
        if (hasWindow()) {
            // Removes the held window directly through the window manager, without going through
            // the callback.
            windowManager.removeWindow(window, true)
        }
    }

    internal fun interface DismissCallback {
        fun onDismiss(withAnim: Boolean)
    }
}
