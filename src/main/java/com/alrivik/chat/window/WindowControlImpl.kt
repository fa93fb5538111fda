/*
 * Keeps an optional window reference next to a WindowManager2 and forwards visibility and close
 * requests to the manager only after setWindow has stored a non-null window; otherwise both calls
 * do nothing.
 */
package com.alrivik.chat.window

import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

class WindowControlImpl(private val windowManager: WindowManager2) : WindowControl {
    private var window: AbsWindow? = null

    fun getWindowManager(): WindowManager2 {
        return windowManager
    }

    override fun getWindow(): AbsWindow? {
        return window
    }

    fun setWindow(window: AbsWindow?) {
        this.window = window
    }

    override fun setWindowVisible(visible: Boolean) {
        if (getWindow() != null) {
            // The manager is not told which window to change; the stored window only decides
            // whether the call is made.
            windowManager.setWindowVisible(visible)
        }
    }

    override fun closeWindow() {
        if (getWindow() != null) {
            windowManager.removeWindow(getWindow(), true)
        }
    }
}
