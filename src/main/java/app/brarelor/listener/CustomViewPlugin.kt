package app.brarelor.listener

import android.view.MotionEvent

/**
 * A part of the chat input bar (toolbar, input bar, attached custom view) that hears the bar's
 * touches and its change between one and several lines, through BrareLorListenerHub. Both hooks
 * are empty by default.
 */
interface CustomViewPlugin {

    /** A touch on the input bar. */
    fun onTouchEvent(event: MotionEvent) {
    }

    /** The input went to several lines ([isMultiLine]) or back to one; [from] tells what changed it. */
    fun onMultiLineState(isMultiLine: Boolean, from: String) {
    }
}
