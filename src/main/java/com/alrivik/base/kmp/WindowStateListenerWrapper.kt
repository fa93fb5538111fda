/*
 * Wraps a WindowCallBacks delegate for one window. Every callback is forwarded to the delegate
 * except popBackgroundWindow and context-menu show and hide, which do nothing. It also watches
 * state changes of its own window. On states 8 or 20 it calls resetWindowCallbacks with the shared
 * refs and posts CloseAnimationEnd, but only if visibleCheck passes; on state 13 it only calls
 * resetWindowCallbacks.
 */
package com.alrivik.base.kmp

import android.view.KeyEvent
import android.view.View
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import kotlin.jvm.internal.Ref

class WindowStateListenerWrapper internal constructor(
    private val delegate: WindowCallBacks,
    private val window: AbsWindow,
    private val visibleCheck: () -> Boolean,
    private val handled: Ref.BooleanRef,
    private val selfListener: Ref.ObjectRef<WindowCallBacks>,
    private val onClose: () -> Unit,
) : WindowCallBacks {

    /**
     * The same object as delegate, so forwarding through either reaches one listener.
     */
    private val listener: WindowCallBacks = delegate

    override fun onGetViewBehind(view: View?): View? {
        return listener.onGetViewBehind(view)
    }

    override fun onWindowStateChange(
        target: AbsWindow,
        state: Byte
    ) {
        // The delegate hears every state change, for any window, before the filtering below.
        delegate.onWindowStateChange(target, state)
        // Identity comparison: changes of any other window stop here.
        if (target !== window) return
        when (state.toInt()) {
            8,
            20 -> {
                // When visibleCheck is false, nothing is reset and no close task is posted.
                if (!visibleCheck()) return
                CloudShareHostServiceImpl.resetWindowCallbacks(handled, window, selfListener, delegate)
                ThreadManager.post(2, CloseAnimationEnd(visibleCheck, onClose))
            }

            13 -> {
                CloudShareHostServiceImpl.resetWindowCallbacks(handled, window, selfListener, delegate)
            }
        }
    }

    override fun onWindowKeyEvent(
        window: AbsWindow?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return listener.onWindowKeyEvent(window, keyCode, event)
    }

    override fun popBackgroundWindow(window: AbsWindow?) = Unit

    override fun onContextMenuItemClick(
        item: ContextMenuItem?,
        data: Any?
    ) {
        listener.onContextMenuItemClick(item, data)
    }

    override fun onContextMenuHide() = Unit

    override fun onContextMenuShow() = Unit

    override fun onWindowExitEvent(flag: Boolean) {
        listener.onWindowExitEvent(flag)
    }
}
