package gesture

import android.view.MotionEvent

/**
 * Takes the pan (drag) touch events of an embedded web view and passes them on to whoever
 * handles the pan gesture; [needCallBack] asks it to report the result back.
 */
interface PanEventHandler {
    fun handlePanEvent(event: MotionEvent, needCallBack: Boolean)
}
