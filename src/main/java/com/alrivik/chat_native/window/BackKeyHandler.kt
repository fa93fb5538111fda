/*
 * Consumes the back key on release by popping the top window from the window manager it was built
 * with. Every other key event is left unhandled.
 */
package com.alrivik.chat_native.window

import android.view.KeyEvent
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.lifecycle3.BaseLifeCycle

internal class BackKeyHandler(
    windowManager: WindowManager2
) : BaseLifeCycle(windowManager) {

    private val keyWindowManager = windowManager

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP counts, so the matching key-down still returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && null != event
            && event.action == KeyEvent.ACTION_UP
        ) {
            keyWindowManager.popWindow(true)
            return true
        }
        return false
    }
}
