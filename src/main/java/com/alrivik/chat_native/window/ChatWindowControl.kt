/*
 * Drives a single window, given through setWindow, on a WindowManager2: exiting pops it and
 * resetting pushes it back. Until a window is set, exit and reset do nothing, not even the
 * listener call. Once one is set, the optional WindowExitListener hears about every exit, even
 * when a running show transition stopped the pop.
 */
package com.alrivik.chat_native.window

import com.alrivik.chat.window.WindowControl
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import messagebus.MessageBus
import transition.ShowTransitionHandler

class ChatWindowControl(
    private val windowManager: WindowManager2,
) : WindowControl {

    private var listener: WindowExitListener? = null
    private var window: AbsWindow? = null

    /** Closing the window pops it as an exit. */
    override fun closeWindow() = onWindowExit(true)

    override fun onWindowExit(isExit: Boolean) {
        // While a show transition runs, the pop is skipped, but the listener below is still
        // called.
        if (!ShowTransitionHandler.isInTransition() && hasWindow()) {
            // The root message is sent only when this window is the current one, and it goes out
            // before the pop.
            if (windowManager.getCurrentWindow() == window) {
                MessageBus.getInstance().sendMessage(MessageDef.INSERT_MAIN_WEBWINDOW_TO_ROOT)
            }
            windowManager.popWindow(isExit)
        }
        if (hasWindow()) {
            listener?.onWindowExit(isExit)
        }
    }

    override fun resetWindow() {
        if (hasWindow()) {
            // The same window object is pushed again, with the flag set to true.
            windowManager.pushWindow(window, true)
        }
    }

    fun getWindowManager(): WindowManager2 {
        return windowManager
    }

    fun setWindow(window: AbsWindow?) {
        this.window = window
    }

    fun setListener(listener: WindowExitListener?) {
        this.listener = listener
    }

    override fun getWindow(): AbsWindow? {
        return window
    }

    private fun hasWindow(): Boolean {
        return window != null
    }

    interface WindowExitListener {

        fun onWindowExit(isExit: Boolean)

    }
}
