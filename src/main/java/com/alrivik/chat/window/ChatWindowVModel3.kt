/*
 * Merges window lifecycle events and dialog visibility into one state for listeners.
 * onWindowStateChanged maps event codes to a window state. onDialogVisibilityChanged applies a
 * show at once and a hide after a 200 ms debounce through ThreadManager. Both paths end in
 * notifyStateChanged, which skips repeats, updates state and then calls each registered listener
 * with the new and previous state. While the window is popped in, an open dialog is reported as
 * AFTER_POP_OUT and its dismissal as AFTER_POP_IN.
 */
package com.alrivik.chat.window

import logging.Logger2
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.window.WindowStateListener.State.AFTER_POP_IN
import com.alrivik.chat.window.WindowStateListener.State.AFTER_POP_OUT
import com.alrivik.chat.window.WindowStateListener.State.CREATE
import com.alrivik.chat.window.WindowStateListener.State.DESTROY
import com.alrivik.chat.window.WindowStateListener.State.UNINIT
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager

/**
 * 窗口和对话框生命周期
 */
class ChatWindowVModel3(
    private val traceEnabled: Boolean = false,
    private val tracer: TraceLogger3? = null
) : ChatWindowState {

    // 当前 state
    private var state: WindowStateListener.State = UNINIT
    override fun getState(): WindowStateListener.State = state
    // 窗口状态
    private var windowState: WindowStateListener.State = UNINIT
    // 是否弹起对话框
    private var dialogShowing = false

    // 状态变更监听器
    private val listeners = ArrayList<WindowStateListener>()

    /**
     * Posted with a 200 ms delay on a hide and removed on every dialog or window event, so a hide
     * is applied only if nothing else arrives for 200 ms.
     */
    private val dismissRunnable = Runnable {
        dismissDialogDelayed()
    }

    /**
     * No listener can be registered yet, so this only moves state from UNINIT to CREATE without
     * calling anyone.
     */
    init {
        notifyStateChanged(CREATE, CREATE, false)
    }

    override fun removeStateListener(listener: WindowStateListener) {
        try {
            listeners.remove(listener)
        } catch (ex: Exception) {
            Logger2.logException("", ex)
        }
    }

    fun onDialogVisibilityChanged(show: Boolean) {
        tracer?.i(TAG, "on dialog state change start $show")
        // Removing the pending hide first means a show within 200 ms of a hide cancels it, and
        // repeated hides restart the wait.
        ThreadManager.removeRunnable(dismissRunnable)
        if (!show) {
            ThreadManager.postDelayed(
                2, dismissRunnable,
                200
            )
        } else {
            applyDialogState(true)
        }
    }

    fun onWindowStateChanged(window: AbsWindow?, type: Byte) {
        val prevState = this.state
        // A window event also discards a pending dialog hide, so dialogShowing keeps its last
        // applied value.
        ThreadManager.removeRunnable(dismissRunnable)
        // 按窗口事件类型映射到窗口状态，未识别的类型保持当前状态
        val branch: WindowStateListener.State = when (type.toInt()) {
            1, 2, 8, 7 -> {
                AFTER_POP_IN
            }

            4, 5, 11, 10 -> {
                AFTER_POP_OUT
            }

            13, 18 -> {
                WindowStateListener.State.DESTROY
            }

            else -> {
                prevState
            }
        }
        windowState = branch
        tracer?.i(
            TAG,
            "on Quark Window State Change  ${type.toInt()} (${
                this.hashCode()
            })"
        )
        // For example, type 4 while state is AFTER_POP_IN gives AFTER_POP_OUT, and listeners
        // receive (AFTER_POP_OUT, AFTER_POP_IN); type 1 in that state changes nothing.
        if (branch != prevState) {
            // 状态真正变更才会触发监听
            notifyStateChanged(
                branch,
                windowState, dialogShowing
            )
        }
    }

    override fun addStateListener(listener: WindowStateListener) {
        try {
            listeners.add(listener)
        } catch (ex: Exception) {
            Logger2.logException("", ex)
        }
    }

    private fun applyDialogState(show: Boolean) {
        dialogShowing = show
        // traceEnabled only gates the trace line below; the state is dispatched either way.
        if (traceEnabled) {
            tracer?.i(TAG, "on dialog state change $show")
        }
        // In any other window state only dialogShowing is recorded and nothing is dispatched.
        if (windowState == AFTER_POP_IN) {
            // 如果当前窗口已经完成弹入，但收到了显示对话框，需要分发到弹出中，因为弹入信号曾经分发出去过了。
            if (show) {
                notifyStateChanged(
                    AFTER_POP_OUT, windowState,
                    show
                )
            } else {
                notifyStateChanged(
                    AFTER_POP_IN, windowState,
                    show
                )
            }
        }
    }

    private fun notifyStateChanged(
        state: WindowStateListener.State,
        windowState: WindowStateListener.State?, dialogShowing: Boolean
    ) {
        // A repeated state is dropped, so showing a dialog while the state is already
        // AFTER_POP_OUT notifies nobody.
        if (this.state == state) {
            return
        }
        val prevState = this.state
        tracer?.i(
            TAG,
            "onStateChange: $prevState -> $state by window:$windowState dialog:$dialogShowing (${hashCode()})"
        )
        // Set before dispatch, so getState() called from a listener already returns the new state.
        this.state = state
        try {
            // Iterating over a copy lets listeners add or remove themselves during the callback,
            // and the inner catch keeps one failing listener from stopping the rest.
            for (listener in listeners.toTypedArray<WindowStateListener>().toMutableList()) {
                try {
                    listener.onStateChanged(state, prevState)
                } catch (ex: Exception) {
                    Logger2.logException("", ex)
                }
            }
        } catch (ex: Exception) {
            Logger2.logException("", ex)
        }
        // Listeners still receive the DESTROY callback once before the list is emptied.
        if (this.state == DESTROY) {
            try {
                listeners.clear()
            } catch (ex: Exception) {
                Logger2.logException("", ex)
            }
        }
    }

    private fun dismissDialogDelayed() = applyDialogState(false)

    companion object {
        private const val TAG = "ChatWindowVModel"
    }
}
