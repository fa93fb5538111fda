/*
 * Connects the window framework's WindowCallbacks to ChatLifecycleOwner. State changes go through
 * the inherited state-code mapping, exit events pop the manager's top window and view-behind
 * lookups go to the manager. Context-menu and background-pop callbacks do nothing. The owned
 * window is read from windowControl once at construction, so a window set on the control later is
 * not seen here.
 */
package com.alrivik.chat_native.window

import android.view.View
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.window.WindowControl
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem

open class NativeChatWindow(
    windowManager: WindowManager2,
    windowControl: WindowControl,
    tracer: TraceLogger3
) : ChatLifecycleOwner(
    windowManager,
    windowControl.getWindow(),
    tracer
), WindowCallbacks {

    override fun onWindowExitEvent(isExit: Boolean) {
        // This pops whatever window is on top of the manager, not this window in particular.
        getWindowManager().popWindow(isExit)
    }

    /** The window's state changes drive the chat's lifecycle. */
    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        super<ChatLifecycleOwner>.onWindowStateChange(window, state)
    }

    override fun onContextMenuShow() {}

    override fun onContextMenuHide() {}

    override fun popBackgroundWindow(window: AbsWindow?) {}

    override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {}

    override fun onGetViewBehind(view: View?): View? {
        return getWindowManager().getViewBehind(view as AbsWindow?)
    }
}
