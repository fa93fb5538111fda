package transition

import android.view.MotionEvent
import android.view.View

/**
 * Drives the drag between the bottom album and the float album: the album containers hand it the
 * touches they see while they have content. [interceptTouch] answers whether the gesture is taken
 * from the container's children, [handleTouch] whether the helper consumed the event.
 */
interface TransitionHelper {

    fun interceptTouch(view: View, ev: MotionEvent?): Boolean

    fun handleTouch(ev: MotionEvent?): Boolean
}
