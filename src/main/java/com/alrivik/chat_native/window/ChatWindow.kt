/*
 * A chat window that registers as a login listener in init and unregisters in onDestroy, and sends
 * back actions to the window control's dismiss.
 */
package com.alrivik.chat_native.window

import android.app.Activity
import android.view.KeyEvent
import com.alrivik.chat.window.WindowControl
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import h52.LoginListener
import login.LoginManager

class ChatWindow(
    context: ChatContext,
    activity: Activity,
    wm: WindowManager2,
    private val windowControl: WindowControl
) : NativeChatWindow(wm, windowControl, context.getLogTrace()), LoginListener {

    init {
        LoginManager.getInstance().addListener(this)
    }

    /**
     * Every login callback is empty, so the window is registered but reacts to none of them.
     */
    override fun onLoginSuccess() {}

    override fun onLoginCancel() {}
    override fun onAuthSuccess() {}

    override fun onLoginFailed() {}

    override fun onLogout() {}

    override fun onUserInfoChanged() {}

    override fun onActivated() {}

    override fun onDeactivated() {}

    /**
     * Dismisses without animation, unlike the back-key path below.
     */
    fun onBackPressed() {
        windowControl.dismiss(false)
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // A back key release dismisses with animation and consumes the event. Key-down and all
        // other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            windowControl.dismiss(true)
            return true
        }
        return false
    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        super.onWindowStateChange(window, state)
    }

    override fun onDestroy() {
        LoginManager.getInstance().removeListener(this)
        super.onDestroy()
    }
}
