package vmodel

import android.view.KeyEvent
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

/**
 * Base of the view models that own a window of [windowManager]: set as the window's callbacks, it
 * hears the window's key events, closes the window when it asks to exit, and is destroyed once
 * when the window has been popped out.
 */
open class BaseVModel(private val windowManager: WindowManager2) : WindowCallBacks {

    private var destroyed = false

    fun isDestroyed(): Boolean = destroyed

    /** Called once, after the window was popped out; subclasses release what they hold. */
    open fun onDestroy() {
        destroyed = true
    }

    override fun onWindowStateChange(window: AbsWindow?, windowState: Byte) {
        if (windowState == AbsWindow.STATE_AFTER_POP_OUT && !destroyed) {
            onDestroy()
        }
    }

    /** Not handled here: subclasses take the keys they want. */
    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        windowManager.popWindow(!immediately)
    }
}
