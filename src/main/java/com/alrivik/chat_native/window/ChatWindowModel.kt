/*
 * Derives one reported window state from two inputs: window state bytes and whether a dialog
 * covers the window. While the window is popped in, a showing dialog is reported as AFTER_POP_OUT.
 * A hiding dialog takes effect only when a posted runnable runs, and a new dialog change or window
 * change cancels that runnable. Every change goes through notifyStateChange, which skips repeats
 * and informs listeners.
 */
package com.alrivik.chat_native.window

import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager
import logging.Logger2

class ChatWindowModel(
    private val traceEnabled: Boolean = false,
    private val trace: TraceLogger3? = null,
    private val keepListenersOnDestroy: Boolean = false
) : ChatWindowState {

    private var dialogShowing: Boolean = false

    /**
     * state is what listeners were last told, and windowState is the last state derived from the
     * window alone. The two differ while a dialog covers a popped-in window.
     */
    private var state = WindowStateListener.State.UNINIT
    private var windowState = WindowStateListener.State.UNINIT

    private val listeners = mutableListOf<WindowStateListener>()

    /**
     * Moves UNINIT to CREATE. No listener can be added yet, so nobody hears this change.
     */
    init {
        notifyStateChange(
            WindowStateListener.State.CREATE,
            WindowStateListener.State.CREATE,
            false
        )
    }

    /**
     * 处理窗口对象的状态变更
     *  窗口状态被映射为 AFTER_POP_IN / AFTER_POP_OUT / DESTROY，
     *  其余状态保持当前状态；状态变化时通知监听者
     */
    fun onQuarkWindowStateChange(window: AbsWindow?, quarkWindowState: Byte) {
        val oldState = state
        ThreadManager.removeRunnable(dialogStateRunnable)
        // Any window change first cancels a pending dialog-hidden update. For example, byte 5
        // gives AFTER_POP_OUT and byte 3 keeps the reported state. Byte 1 arriving while a dialog
        // reports AFTER_POP_OUT gives AFTER_POP_IN, so listeners are notified.
        windowState = when (quarkWindowState.toInt()) {
            1, 2, 8, 7 -> WindowStateListener.State.AFTER_POP_IN
            4, 5, 11, 10 -> WindowStateListener.State.AFTER_POP_OUT
            13, 18 -> WindowStateListener.State.DESTROY
            else -> oldState
        }
        trace?.i("ChatWindowVModel", "on Quark Window State Change  $quarkWindowState (${this.hashCode()})")
        if (windowState != oldState) {
            notifyStateChange(windowState, windowState, dialogShowing)
        }
    }

    private val dialogStateRunnable = Runnable { onDialogStateChanged(false) }
    fun onDialogStateChangeStart(isDialogShowing: Boolean) {
        trace?.i("ChatWindowVModel", "on dialog state change start $isDialogShowing")
        ThreadManager.removeRunnable(dialogStateRunnable)
        // Hiding is deferred by a delay of 200 while showing applies at once, so a dialog that
        // shows again within the delay cancels the pending hide.
        if (!isDialogShowing) {
            ThreadManager.postDelayed(2, dialogStateRunnable, 200)
        } else {
            onDialogStateChanged(true)
        }
    }

    private fun onDialogStateChanged(isDialogShowing: Boolean) {
        dialogShowing = isDialogShowing
        if (traceEnabled) {
            trace?.i("ChatWindowVModel", "on dialog state change $isDialogShowing")
        }
        // Dialogs change the reported state only while the window is popped in. Otherwise the
        // dialog flag is just stored.
        when (windowState) {
            WindowStateListener.State.AFTER_POP_IN -> {
                if (isDialogShowing) {
                    notifyStateChange(WindowStateListener.State.AFTER_POP_OUT, windowState, isDialogShowing)
                } else {
                    notifyStateChange(WindowStateListener.State.AFTER_POP_IN, windowState, false)
                }
            }
            else -> return
        }
    }

    /**
     * The windowState parameter shadows the field and is used only for logging.
     */
    private fun notifyStateChange(
        newState: WindowStateListener.State,
        windowState: WindowStateListener.State,
        dialogShowing: Boolean
    ) {
        if (state == newState) return
        val oldState = state
        trace?.i("ChatWindowVModel", "onStateChange: $oldState -> $newState by window:${windowState} dialog:${dialogShowing} (${this.hashCode()})")
        state = newState
        try {
            // Iterates a copy so a listener may add or remove listeners during its callback. One
            // failing listener does not stop the others.
            listeners.toList().forEach {
                try {
                    it.onStateChanged(newState, oldState)
                } catch (e: Exception) {
                    Logger2.logError("", e)
                }
            }
        } catch (e: Exception) {
            Logger2.logError("", e)
        }
        // After DESTROY the list is emptied unless keepListenersOnDestroy is set.
        if (state == WindowStateListener.State.DESTROY) {
            try {
                if (!keepListenersOnDestroy) {
                    listeners.clear()
                }
            } catch (e: Exception) {
                Logger2.logError("", e)
            }
        }
    }

    override fun getState() = state

    override fun addStateListener(listener: WindowStateListener) {
        try {
            listeners.add(listener)
        } catch (e: Exception) {
            Logger2.logError("", e)
        }
    }

    override fun removeStateListener(listener: WindowStateListener) {
        try {
            listeners.remove(listener)
        } catch (e: Exception) {
            Logger2.logError("", e)
        }
    }
}
