package com.alrivik.chat_native.window

import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The native chat window's life state for the keyboard animation: follows the window's state
 * changes (pushed in, popped out, destroyed) and tells its listeners, and keeps whether the
 * keyboard is shown. A full-screen chat window owns its window, so it may change the soft input
 * mode.
 */
class QuarkWindowImeStateAdapter(
    val isPredictEnabled: Boolean,
    private val logTrace: TraceLogger3?,
    private val isFullWindow: Boolean,
) : ChatWindowState {

    private var state: WindowStateListener.State = WindowStateListener.State.UNINIT
    private val listeners = CopyOnWriteArrayList<WindowStateListener>()

    /** Whether the window is being closed by the user's swipe (set before it closes). */
    private var exitingFlag: Boolean = false

    fun isExiting(): Boolean = exitingFlag

    fun setExiting(exiting: Boolean) {
        exitingFlag = exiting
        logTrace?.i(TAG, "exiting: $exiting")
    }

    /** Whether the soft keyboard is shown. */
    var isImeShown: Boolean = false
        private set

    override fun getState(): WindowStateListener.State = state

    override fun addStateListener(listener: WindowStateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeStateListener(listener: WindowStateListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: WindowStateListener) = addStateListener(listener)

    override fun removeListener(listener: WindowStateListener) = removeStateListener(listener)

    override fun canAdjustSoftInputMode(): Boolean = isFullWindow

    fun onWindowStateChange(window: AbsWindow?, stateFlag: Byte) {
        val newState = when (stateFlag) {
            AbsWindow.STATE_ON_ATTACH -> WindowStateListener.State.CREATE
            AbsWindow.STATE_AFTER_PUSH_IN -> WindowStateListener.State.AFTER_POP_IN
            AbsWindow.STATE_AFTER_POP_OUT -> WindowStateListener.State.AFTER_POP_OUT
            AbsWindow.STATE_ON_DESTROY -> WindowStateListener.State.DESTROY
            else -> return
        }
        if (newState == state) {
            return
        }
        val oldState = state
        state = newState
        logTrace?.i(TAG, "window state $oldState -> $newState")
        for (listener in listeners) {
            listener.onStateChanged(newState, oldState)
        }
    }

    fun updateImeState(show: Boolean) {
        isImeShown = show
        logTrace?.i(TAG, "ime shown: $show")
    }

    companion object {
        private const val TAG = "QuarkWindowImeState"
    }
}
