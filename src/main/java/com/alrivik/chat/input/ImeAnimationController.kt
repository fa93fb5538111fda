/*
 * Shows and hides the soft keyboard in step with the chat window's pop-in animation. A show
 * request made while the window state is not AFTER_POP_IN is stored as a pending flag plus its
 * target view. The state listener registered at construction replays that request once
 * AFTER_POP_IN is reported. Hiding cancels any pending show.
 */
package com.alrivik.chat.input

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowStateListener
import com.ucweb.common.util.SystemUtil

class ImeAnimationController(
    private val activity: Activity,
    private val windowState: ChatWindowState,
    private val traceLogger: TraceLogger3? = null,
) {

    /**
     * Set and cleared together with pendingEditText, so while this flag is true the view is
     * non-null, which the listener's !! relies on.
     */
    private var showInputPending: Boolean = false
    private var pendingEditText: View? = null

    init {
        windowState.addStateListener { state, newState -> onWindowStateChanged(state, newState) }
    }

    fun hideSoftInput(editText: View?) {
        traceLogger?.i("ImeAnimation", "try to hide soft input when ${windowState.state}")
        // Cancelling the pending show here keeps a later AFTER_POP_IN from reopening the keyboard
        // after a hide.
        showInputPending = false
        pendingEditText = null
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // Uses the decor root view's token when no edit text is given; any exception from the
            // input service is swallowed, so hiding does not throw.
            val windowToken = editText?.windowToken ?: activity.window.decorView.rootView.windowToken
            windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
        } catch (_: Exception) {
        }
        editText?.clearFocus()
    }

    fun showSoftInput(editText: View) {
        traceLogger?.i("ImeAnimation", "try to show soft input when ${windowState.state}")
        if (windowState.state == WindowStateListener.State.AFTER_POP_IN) {
            showInputPending = false
            pendingEditText = null
            editText.requestFocus()
            // On API 30 (R) and above the helper is given the view; below that it is given only
            // the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                SystemUtil.showSoftInput(activity, editText)
            } else {
                SystemUtil.showSoftInputLegacy(activity)
            }
        } else {
            // The window is still animating in; show the input once it reaches AFTER_POP_IN.
            showInputPending = true
            pendingEditText = editText
        }
    }

    private fun onWindowStateChanged(
        state: WindowStateListener.State,
        newState: WindowStateListener.State
    ) {
        // The trigger is the listener's first state argument. showSoftInput then re-reads
        // windowState.state, so if that is not yet AFTER_POP_IN the request is stored as pending
        // again instead of shown.
        if (showInputPending && state == WindowStateListener.State.AFTER_POP_IN) {
            traceLogger?.i("ImeAnimation", "show soft input when AFTER_POP_IN by pending event")
            showSoftInput(pendingEditText!!)
        }
    }
}
