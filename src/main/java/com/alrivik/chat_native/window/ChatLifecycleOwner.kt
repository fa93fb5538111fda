/*
 * Turns window state codes into an active/inactive flag and forwards each real change to a
 * LifeCycleDispatcher. onWindowStateChange picks, from the numeric code, whether to activate,
 * deactivate or destroy. The flag lets each transition reach the dispatcher once. Subclasses
 * receive onActivated and onDeactivated just before the dispatcher's onStart and onPause.
 */
package com.alrivik.chat_native.window

import android.util.Log
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.lifecycle3.LifeCycleDispatcher

open class ChatLifecycleOwner(
    private val windowManager: WindowManager2,
    private val window: AbsWindow?,
    private val tracer: TraceLogger3?,
) {

    private val lifecycleHelper = LifeCycleDispatcher()

    /**
     * The early returns keep repeats as no-ops: two active codes in a row give one onStart, with
     * no second call until an inactive code arrives.
     */
    private var active = false

    open fun onWindowActive() {
        if (active) return
        tracer?.i(TAG, "on window active")
        active = true
        // The flag is set and the subclass hook runs before the dispatcher's listeners see
        // onStart.
        onActivated()
        lifecycleHelper.onStart()
    }

    open fun onWindowInactive() {
        if (!active) return
        tracer?.i(TAG, "on window inactive")
        active =false
        // As on activation, the hook runs before the dispatcher's onPause.
        onDeactivated()
        lifecycleHelper.onPause()
    }

    open fun onWindowCreate() {
        tracer?.i(TAG, "on window create")
        lifecycleHelper.onCreate()
    }

    open fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        try {
            tracer?.i(TAG, "onWindowStateChange: ${window?.hashCode()}, $state")
            // Codes not listed fall through with no effect; code 13 first pauses, if active, and
            // then destroys.
            when (state.toInt()) {
                17,
                1,
                0 -> {
                    onWindowActive()
                }
                3,
                16,
                4 -> {
                    onWindowInactive()
                }
                13 -> {
                    onWindowInactive()
                    onDestroy()
                }
                8 -> {
                    // reactivate only when this window is again the top of the current stack
                    val thisWindow = this.window ?: return
                    // If looking up the current stack throws, the result is null and the window
                    // stays inactive.
                    runCatching {
                        windowManager.getWindowStack(windowManager.getCurrentWindowStackIndex())
                    }.getOrNull()?.let { stack ->
                        if (stack.stackTopWindow == thisWindow) {
                            onWindowActive()
                        }
                    }
                }
                11 -> {
                    onWindowInactive()
                }
            }
        } catch (e: Exception) {
            // Exceptions from any branch, including subclass hooks, are logged here and not passed
            // on to the caller.
            Log.e(TAG, "onWindowStateChange error", e)
        }
    }

    open fun onDestroy() {
        tracer?.i(TAG, "on window destroy")
        lifecycleHelper.onDestroy()
        // Listeners are dropped after onDestroy, so later lifecycle events reach no one.
        lifecycleHelper.clearListeners()
    }

    fun getWindow(): AbsWindow? {
        return window
    }

    fun getLifecycleHelper(): LifeCycleDispatcher {
        return lifecycleHelper
    }

    fun getWindowManager(): WindowManager2 {
        return windowManager
    }

    open fun onActivated() {
        throw NullPointerException()
    }

    open fun onDeactivated() {
        throw NullPointerException()
    }

    companion object {
        private const val TAG = "IChatLifecycleOwner"
    }
}
