/*
 * Consumes a released back key by popping the top window of the given window manager, and hands
 * view-behind lookups to that manager.
 */
package com.alrivik.chat_native.window

import android.view.KeyEvent
import android.view.View
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.lifecycle3.BaseLifeCycle

class BackKeyWindow(private val windowManager2: WindowManager2) : BaseLifeCycle(windowManager2) {

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of a back press pops a window; the key-down and every other key return
        // false, leaving them unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            windowManager2.popWindow(true)
            return true
        }
        return false
    }

    override fun onGetViewBehind(view: View?): View? {
        return windowManager2.getViewBehind(view as AbsWindow?)
    }
}
