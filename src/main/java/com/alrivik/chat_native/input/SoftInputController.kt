/*
 * Shows and hides the soft keyboard for the chat window, delaying a show until the window reaches
 * AFTER_POP_IN. An early show call saves the view and sets a pending flag. The listener registered
 * at construction repeats the show once that state arrives. A hide cancels any pending show.
 */
package com.alrivik.chat_native.input

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowStateListener
import com.ucweb.common.util.SystemUtil

class SoftInputController(
    private val activity: Activity,
    private val state: ChatWindowState,
    private val logger: TraceLogger3?
) {

    /**
     * Set together with editText when a show is delayed; both are cleared by a real show or a
     * hide.
     */
    private var pendingShowInput = false

    private var editText: View? = null

    init {
        state.addStateListener { windowState, _ -> onWindowStateChanged(windowState) }
    }

    private fun onWindowStateChanged(windowState: WindowStateListener.State) {
        if (pendingShowInput && windowState == WindowStateListener.State.AFTER_POP_IN) {
            logger?.i(TAG, "show soft input when AFTER_POP_IN by pending event")
            // editText is non-null here because it is set whenever pendingShowInput becomes true.
            showSoftInput(editText!!, "afterPopIn")
        }
    }

    fun showSoftInput(editText: View, from: String?) {
        logger?.i(TAG, "try to show soft input when ${state.state} ,from $from")
        // Any other window state, including states after pop-in, delays the show.
        if (state.state != WindowStateListener.State.AFTER_POP_IN) {
            // The window is not popped in yet; show the keyboard once it reaches AFTER_POP_IN.
            pendingShowInput = true
            this.editText = editText
            return
        }
        pendingShowInput = false
        this.editText = null
        editText.requestFocus()
        // API 30 and above uses the view-specific helper; older versions use the activity-level
        // call.
        if (Build.VERSION.SDK_INT >= 30) {
            SystemUtil.showSoftInputForView(activity, editText)
        } else {
            SystemUtil.showSoftInput(activity)
        }
    }

    fun hideSoftInput(view: View?) {
        logger?.i(TAG, "try to hide soft input when ${state.state}")
        pendingShowInput = false
        editText = null

        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Exceptions while hiding are swallowed, so clearFocus below still runs.
        try {
            var windowToken = view?.windowToken
            if (windowToken == null) {
                // Used when the view is null or not attached to a window.
                windowToken = activity.window.decorView.rootView.windowToken
            }
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
        } catch (ignore: Exception) {
        }
        view?.clearFocus()
    }

    companion object {
        private const val TAG = "ChatNativeIme"
    }
}
