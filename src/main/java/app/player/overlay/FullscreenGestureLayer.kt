/*
 * Turns raw touches on a full-screen FrameLayout into player gestures and hands them to the
 * gesture callback of the BookCaptureProcessor ability. Touches reach the container's touch
 * listener, which feeds them to a GestureOperator only when canShow() allows and always reports
 * touch down and up. The operator's listener turns each recognised gesture into a TouchArea-based
 * call on this layer, and each such call is passed on to the ability's gestureCallback. The
 * ability is looked up at the end of onCreate, so until then every gesture is dropped.
 */
package app.player.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.bririlin.scank.player.abilities.BookCaptureProcessor
import com.bririlin.scank.player.framework.entity.TouchArea
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperator
import ability.AbilityManager
import player.gesture.GestureCallback
import layer.LayerManager

@SuppressLint("ClickableViewAccessibility")
class FullscreenGestureLayer(
    context: Context,
    layerManager: LayerManager,
    abilityManager: AbilityManager
) : BaseLayer(context, layerManager, abilityManager), GestureCallback {

    private val container = FrameLayout(context)
    private val gestureDetector = GestureOperator(context)
    /**
     * Null until onCreate looks it up; all forwarders use safe calls, so gestures do nothing while
     * this or its gestureCallback is null.
     */
    private var gestureAbility: BookCaptureProcessor? = null

    override fun getContainer() = container

    override fun lock() {
    }

    override fun unlock() {
    }

    override fun onCreate() {
        super.onCreate()
        gestureDetector.setListener(gestureListener)
        // Passed to the operator exactly as written; its unit and meaning are defined inside
        // GestureOperator.
        gestureDetector.setLongPressThreshold(15)
        container.setOnTouchListener { _, event ->
            // Gestures are only recognised while the ability holder is inactive; touch down/up are always forwarded
            if (canShow()) {
                gestureDetector.dispatchEvent(event)
            }
            if (event.action == MotionEvent.ACTION_DOWN) onTouchDown()
            if (event.action == MotionEvent.ACTION_UP) onTouchUp()
            // Returning true consumes the event, including ACTION_DOWN, so Android keeps
            // delivering the rest of the touch sequence to this container.
            return@setOnTouchListener true
        }
        gestureAbility = abilityManager.getAbility(BookCaptureProcessor::class.java)
    }

    override fun onDestroy() {
        // Clearing the listener stops recognised gestures from reaching this layer, but the
        // container's touch listener still forwards touch down and up.
        gestureDetector.setListener(null)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Resetting on every visibility change discards any half-finished gesture, so a tap or
        // long press started before a change cannot complete after it.
        gestureDetector.reset()
    }



    private val gestureListener: GestureOperator.GestureListener = object : GestureOperator.GestureListener {
        override fun onCenterTap() {
            // The centre has no separate callback; it goes through the same area-tap path with
            // TouchArea.CENTER.
            onAreaTap(TouchArea.CENTER)
        }

        override fun onScroll(distance: Float) {
            this@FullscreenGestureLayer.onScroll(distance)
        }

        override fun onLeftSwipe(gestureEvent: MotionEvent) {
            // The swipe's MotionEvent is dropped; only the side reaches the ability.
            onAreaSwipe(TouchArea.LEFT)
        }

        override fun onLeftFling() {
            onAreaFling(TouchArea.LEFT)
        }

        override fun onLongPressEnd() {
            onLongPress(false)
        }

        override fun onSingleTapEvent(singleTapUpEvent: MotionEvent) {
            // Only the fact of a tap is forwarded, not the tap event itself.
            onSingleTap()
        }

        override fun onLeftDoubleTap() {
            onAreaDoubleTap(TouchArea.LEFT)
        }

        override fun onLeftTap() {
           onAreaTap(TouchArea.LEFT)
        }

        override fun onRightFling() {
            onAreaFling(TouchArea.RIGHT)
        }

        override fun onGestureEndEvent() {
            onGestureEnd()
        }

        override fun onLeftSeek(positionMs: Int) {
            onAreaSeek(TouchArea.LEFT,positionMs)
        }

        override fun onLongPressStart() {
            // Long press start and end share one callback, told apart by the boolean: true here,
            // false in onLongPressEnd.
            onLongPress(true)
        }

        override fun onRightSwipe(gestureEvent: MotionEvent) {
            onAreaSwipe(TouchArea.RIGHT)
        }

        override fun onRightDoubleTap() {
            onAreaDoubleTap(TouchArea.RIGHT)
        }

        override fun onRightSeek(positionMs: Int) {
            onAreaSeek(TouchArea.RIGHT,positionMs)
        }

        override fun onRightTap() {
            onAreaTap(TouchArea.RIGHT)
        }


    }

    override fun onLongPress(isLongPress: Boolean) {
        gestureAbility?.gestureCallback?.onLongPress(isLongPress)
    }

    override fun onAreaSwipe(area: TouchArea) {
        gestureAbility?.gestureCallback?.onAreaSwipe(area)
    }

    override fun onAreaTap(area: TouchArea) {
        gestureAbility?.gestureCallback?.onAreaTap(area)

    }
    override fun onAreaDoubleTap(area: TouchArea) {
        gestureAbility?.gestureCallback?.onAreaDoubleTap(area)

    }

    override fun onSingleTap() {
        gestureAbility?.gestureCallback?.onSingleTap()
    }

    override fun onGestureEnd() {
        gestureAbility?.gestureCallback?.onGestureEnd()
    }

    override fun onAreaFling(area: TouchArea) {
        gestureAbility?.gestureCallback?.onAreaFling(area)
    }

    override fun onAreaSeek(area: TouchArea, positionMs: Int) {
        gestureAbility?.gestureCallback?.onAreaSeek(area,positionMs)
    }

    override fun onScroll(distance: Float) {
        gestureAbility?.gestureCallback?.onScroll(distance)
    }

    override fun onTouchDown() {
        gestureAbility?.gestureCallback?.onTouchDown()
    }

    override fun onTouchUp() {
        gestureAbility?.gestureCallback?.onTouchUp()
    }

    override fun hide() {

    }

    override fun show() {

    }

}
