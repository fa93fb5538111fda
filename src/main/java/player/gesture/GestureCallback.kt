package player.gesture

import com.bririlin.scank.player.framework.entity.TouchArea

/**
 * The gestures the full-screen gesture layer recognises on the scan-kit player, by the area they
 * land on. The gesture ability hands its callback on through BookCaptureProcessor.gestureCallback.
 */
interface GestureCallback {

    /** True when a long press starts, false when it ends. */
    fun onLongPress(isLongPress: Boolean)

    fun onAreaSwipe(area: TouchArea)

    fun onAreaTap(area: TouchArea)

    fun onAreaDoubleTap(area: TouchArea)

    fun onSingleTap()

    fun onGestureEnd()

    fun onAreaFling(area: TouchArea)

    /** A horizontal drag in the area, to [positionMs]. */
    fun onAreaSeek(area: TouchArea, positionMs: Int)

    fun onScroll(distance: Float)

    fun onTouchDown()

    fun onTouchUp()
}
