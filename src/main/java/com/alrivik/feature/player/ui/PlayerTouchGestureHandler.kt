/*
 * Turns a player's raw touch stream into callbacks for taps, long press, one-finger drags and
 * two-finger pinch/rotate. onTouchEvent feeds each event first to a GestureDetector, which handles
 * taps and long press, and then to its own state machine keyed on the action. Fields reset on
 * ACTION_DOWN are read by the later move and up events of the same touch. A long press can pass
 * the rest of the touch to the gesture-end listener, bypassing everything else. Screen size, the
 * accepted touch band and the step sizes are recomputed in init, on orientation change and on
 * three notifications.
 */
package com.alrivik.feature.player.ui

import android.app.Activity
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection
import com.alrivik.base.system.DeviceInfo3
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import config.LayerFrameCallback
import gestureevent.GestureEventCenter
import notification.CardEventListener
import notification.NotificationCenter
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.sqrt

class PlayerTouchGestureHandler(private val context: Context) : CardEventListener, LayerFrameCallback {
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var velocityTracker: VelocityTracker? = null
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Lower edge of the accepted touch band. Until updateScreenMetrics runs it is 9999, and then
     * it becomes screenHeight - 30. Drags and pinches are handled only for touches whose downY is
     * above 100 and below this value.
     */
    private var maxTouchY = 9999
    private var touchSlop = 0f
    /**
     * Derived as screenHeight / 300 with integer division, so a height of 2000 gives 6 and a
     * height under 300 gives 0. The class only exposes it and does not read it.
     */
    var verticalStep = 1
        private set
    var horizontalStep = 1
        private set
    /**
     * Set at most once per touch by the first move past the slop, and reset to UN_KNOW on
     * ACTION_DOWN.
     */
    private var direction = MoveDirection.UN_KNOW

    private var singleTapListener: (() -> Unit)? = null
    private var doubleTapListener: ((MotionEvent) -> Unit)? = null
    private var longPressListener: (() -> Unit)? = null
    private var touchUpListener: (() -> Unit)? = null
    private var touchEndListener: (() -> Unit)? = null
    private var directionListener: ((MoveDirection) -> Unit)? = null
    private var moveListener: ((TouchState) -> Unit)? = null
    private var dragEndListener: ((TouchState) -> Unit)? = null
    private var scaleStartListener: (() -> Unit)? = null
    private var scaleListener: ((ScaleTouchState) -> Unit)? = null
    private var pointerUpListener: (() -> Unit)? = null
    private var swipeEndListener: (() -> Unit)? = null
    private var scaleEndListener: (() -> Unit)? = null
    private var tapDownListener: (() -> Unit)? = null
    private var gestureStartListener: ((MotionEvent) -> Boolean)? = null
    private var gestureEndListener: ((MotionEvent) -> Unit)? = null
    /**
     * While true, onTouchEvent skips the detector and the state machine and sends every event to
     * gestureEndListener.
     */
    private var speedGestureActive = false
    /**
     * Blocks pinch and drag handling for the rest of the touch and sends the end of the touch to
     * touchUpListener instead.
     */
    private var longPressActive = false
    private var pinching = false
    private var dragStarted = false
    private var scaleStarted = false
    /**
     * scaleStarted is cleared when one of two fingers lifts. scaleEnded stays true until the final
     * up, which uses it to choose scaleEndListener over swipeEndListener.
     */
    private var scaleEnded = false
    private var pinchStartSpacing = 0f
    private var pinchCenterX = 0f
    private var pinchCenterY = 0f
    private var pinchStartAngle = 0
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true marks ACTION_DOWN as handled, so the caller keeps receiving the rest of
        // the touch and the detector can time taps and long press.
        override fun onDown(event: MotionEvent): Boolean = true

        // Fires only once the double-tap window passes with no second tap, so a double tap never
        // also reports a single tap.
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            singleTapListener?.invoke()
            return true
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            doubleTapListener?.invoke(event)
            return true
        }

        override fun onLongPress(event: MotionEvent) {
            longPressListener?.invoke()
            // A long press may start the speed gesture; it then takes the rest of this touch.
            speedGestureActive = gestureStartListener?.invoke(event) == true
            // Set even when the speed gesture declines the touch, so its moves skip drag and pinch
            // and its up goes to touchUpListener.
            longPressActive = true
        }
    })

    init {
        val configuration = ViewConfiguration.get(context)
        // Slop in pixels, scaled for display density. It is the threshold for picking a drag
        // direction and for starting a pinch.
        touchSlop = configuration.scaledTouchSlop.toFloat()
        updateScreenMetrics()
        // Metrics are computed before registering, so onNotify and onOrientationChanged only ever
        // refresh values that are already set.
        NotificationCenter.getInstance().register(this)
        GestureEventCenter.getInstance().register(this)
    }

    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Raw coordinates are screen-relative and drive the drag logic. Pinch math uses the
        // view-relative getX/getY.
        val currentX = event.rawX
        val currentY = event.rawY
        // The speed gesture ends on up, cancel, outside, or a second finger going down.
        // gestureEndListener also receives that final event before touchEndListener runs.
        if (speedGestureActive) {
            gestureEndListener?.invoke(event)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL ||
                event.actionMasked == MotionEvent.ACTION_OUTSIDE || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN
            ) {
                speedGestureActive = false
                longPressActive = false
                touchEndListener?.invoke()
            }
            return true
        }
        // Every non-speed event reaches the detector first, so its tap and long-press timers see
        // the whole stream. Its result becomes the return value.
        val handled = gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tapDownListener?.invoke()
                dragStarted = false
                pinching = false
                longPressActive = false
                direction = MoveDirection.UN_KNOW
                downX = currentX
                downY = currentY
                lastX = -1f
                lastY = -1f
                // A tracker left over from a touch outside the band is recycled here, before a new
                // one is obtained.
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                // Pinch state is reset only for touches inside the band. With a height of 2000
                // that means 100 < downY < 1970.
                if (downY > 100 && downY < maxTouchY) {
                    pinchStartSpacing = 0f
                    scaleStarted = false
                    scaleEnded = false
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The second finger turns the touch into a pinch, and any running drag is ended
                // first so dragEndListener fires before any scale callback. A third finger clears
                // pinching, so later moves take the one-finger path.
                if (!longPressActive && event.pointerCount == 2) {
                    if (dragStarted) {
                        dragStarted = false
                        dragEndListener?.invoke(buildGestureEvent(currentX, currentY))
                    }
                    pinching = true
                    // Baseline spacing, centre and angle are captured here and passed, together
                    // with the live values, in every ScaleTouchState.
                    pinchStartSpacing = spacing(event)
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2
                    pinchCenterY = (event.getY(0) + event.getY(1)) / 2
                    pinchStartAngle = calcAngle(event)
                } else {
                    pinching = false
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still includes the lifting finger, so 2 means one of two fingers is
                // leaving. pinching stays true, so one-finger moves are ignored until a new second
                // finger re-baselines.
                if (!longPressActive && event.pointerCount == 2 && scaleStarted) {
                    scaleStarted = false
                    pointerUpListener?.invoke()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!longPressActive && downY > 100 && downY < maxTouchY) {
                    velocityTracker?.addMovement(event)
                    val threshold = touchSlop
                    if (pinching) {
                        if (event.pointerCount == 2) {
                            val centerX = (event.getX(0) + event.getX(1)) / 2
                            val centerY = (event.getY(0) + event.getY(1)) / 2
                            val distance = spacing(event)
                            val angle = calcAngle(event)
                            val moveDistance = sqrt((pinchCenterX - centerX) * (pinchCenterX - centerX) + (pinchCenterY - centerY) * (pinchCenterY - centerY))
                            // Scaling starts once any one of three limits is passed: spacing
                            // change beyond the slop, centre movement beyond the slop, or rotation
                            // over 2 degrees. For example, with a slop of 24, spacing going from
                            // 300 to 330 starts it.
                            if (!scaleStarted && (abs(distance - pinchStartSpacing) > threshold || moveDistance > threshold || abs(angle - pinchStartAngle) > 2)) {
                                scaleStarted = true
                                scaleEnded = true
                                scaleStartListener?.invoke()
                            }
                            if (scaleStarted) {
                                scaleListener?.invoke(
                                    ScaleTouchState(
                                        centerX,
                                        centerY,
                                        distance,
                                        angle,
                                        pinchCenterX,
                                        pinchCenterY,
                                        pinchStartSpacing,
                                        pinchStartAngle
                                    )
                                )
                            }
                        }
                    } else {
                        // Vertical is tested first, so a diagonal move past both thresholds counts
                        // as vertical. The side depends on downX: with a width of 1080, downX 400
                        // is below 540 and gives DIRECTION_Y_LEFT.
                        if (direction == MoveDirection.UN_KNOW) {
                            if (abs(currentY - downY) > threshold) {
                                direction = if (downX < screenWidth / 2f) {
                                    MoveDirection.DIRECTION_Y_LEFT
                                } else {
                                    MoveDirection.DIRECTION_Y_RIGHT
                                }
                                if (!dragStarted) {
                                    dragStarted = true
                                    directionListener?.invoke(direction)
                                }
                            } else if (abs(currentX - downX) > threshold) {
                                direction = MoveDirection.DIRECTION_X
                                if (!dragStarted) {
                                    dragStarted = true
                                    directionListener?.invoke(direction)
                                }
                            }
                        }
                        // Called on every move inside the band, even before a direction is picked,
                        // in which case direction is UN_KNOW.
                        moveListener?.invoke(buildGestureEvent(currentX, currentY))
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                if (longPressActive) {
                    longPressActive = false
                    touchUpListener?.invoke()
                } else if (downY > 100 && downY < maxTouchY) {
                    if (pinching) {
                        // scaleEnded is true only if scaling actually started. A two-finger touch
                        // that never passed the thresholds ends through swipeEndListener instead.
                        if (scaleEnded) {
                            scaleEnded = false
                            scaleEndListener?.invoke()
                        } else {
                            swipeEndListener?.invoke()
                        }
                    } else if (dragStarted) {
                        dragStarted = false
                        dragEndListener?.invoke(buildGestureEvent(currentX, currentY))
                    }
                    // The tracker is released only for touches inside the band, and only after
                    // dragEndListener has received it through TouchState.
                    velocityTracker?.recycle()
                    velocityTracker = null
                }
                // Runs last on every up, cancel and outside, whichever branch ran before it.
                touchEndListener?.invoke()
            }
        }
        // Updated after all callbacks, so buildGestureEvent always sees the previous event's
        // position as lastX/lastY.
        lastX = currentX
        lastY = currentY
        return handled
    }

    // Angle in degrees (0..360) of the line from the first to the second pointer
    private fun calcAngle(event: MotionEvent): Int {
        val distance = spacing(event)
        // asin of |dy| / distance gives 0..90. The branches then map it into the quadrant of
        // pointer 1 relative to pointer 0, with y growing downward. For example, dx = 30 and dy =
        // -30 gives 45, then 315. When dx or dy is 0, no branch matches and the raw value is
        // returned. Coincident pointers give NaN, which toInt turns into 0.
        var angle = (180 * asin((abs(event.getY(1) - event.getY(0)) / distance).toDouble()) / Math.PI).toInt()
        if (event.getX(1) > event.getX(0) && event.getY(1) < event.getY(0)) {
            angle = 360 - angle
        } else if (event.getX(1) > event.getX(0) && event.getY(1) > event.getY(0)) {
            // already in range, nothing to adjust
        } else if (event.getX(1) < event.getX(0) && event.getY(1) > event.getY(0)) {
            angle = 180 - angle
        } else if (event.getX(1) < event.getX(0) && event.getY(1) < event.getY(0)) {
            angle = 180 + angle
        }
        return angle
    }

    private fun spacing(event: MotionEvent): Float {
        // Euclidean distance between pointers 0 and 1 in view coordinates.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    private fun buildGestureEvent(currentX: Float, currentY: Float): TouchState {
        // The live tracker reference is passed as is, and onTouchEvent recycles it right after the
        // end callbacks return.
        return TouchState(
            downX,
            downY,
            lastX,
            lastY,
            currentX,
            currentY,
            direction,
            velocityTracker,
            screenWidth,
            screenHeight
        )
    }

    override fun onOrientationChanged(orientation: Int) {
        updateScreenMetrics()
    }

    private fun updateScreenMetrics() {
        val screenUtilHelper = DeviceInfo3.screenUtilHelper
        // The cast throws ClassCastException at construction if the context is not an Activity.
        val activity = context as Activity
        // Outside portrait, the two device dimensions are assigned the other way round.
        if (screenUtilHelper.isScreenPortrait(activity)) {
            screenWidth = screenUtilHelper.getDeviceWidth()
            screenHeight = screenUtilHelper.getDeviceHeight()
        } else {
            screenWidth = screenUtilHelper.getDeviceHeight()
            screenHeight = screenUtilHelper.getDeviceWidth()
        }
        // With a height of 2000 and a width of 1080, this gives maxTouchY 1970, verticalStep 6 and
        // horizontalStep 9.
        maxTouchY = screenHeight - 30
        verticalStep = screenHeight / 300
        horizontalStep = screenWidth / 120
    }

    override fun onNotify(what: Int, obj: Any?) {
        when (what) {
            NotificationDef.N_ACTIVITY_CONFIGURATION_CHANGE -> {
                updateScreenMetrics()
            }
            NotificationDef.N_CLOUD_FLOAT_MODE_DISPLAY_CHANGED -> {
                // Float-mode changes recompute through ThreadManager.post rather than inline.
                // Auto-enter recomputes once when posted and again after the 300 delay.
                ThreadManager.post(2, {
                    updateScreenMetrics()
                })
            }
            NotificationDef.N_CLOUD_AUTO_ENTER_FLOAT_MODE -> {
                ThreadManager.post(2, {
                    updateScreenMetrics()
                    ThreadManager.postDelayed(2, {
                        updateScreenMetrics()
                    }, 300)
                })
            }
        }
    }

    /**
     * Only these three listeners have getters.
     */
    fun getSingleTapListener(): (() -> Unit)? = singleTapListener

    fun getDoubleTapListener(): ((MotionEvent) -> Unit)? = doubleTapListener

    fun getLongPressListener(): (() -> Unit)? = longPressListener

    /**
     * Fired on up after a drag, or when a second finger turns a drag into a pinch.
     */
    fun setDragEndListener(listener: ((TouchState) -> Unit)?) {
        dragEndListener = listener
    }

    /**
     * Fired on up when two fingers were down but scaling never started.
     */
    fun setSwipeEndListener(listener: (() -> Unit)?) {
        swipeEndListener = listener
    }

    fun setScaleEndListener(listener: (() -> Unit)?) {
        scaleEndListener = listener
    }

    fun setPointerUpListener(listener: (() -> Unit)?) {
        pointerUpListener = listener
    }

    /**
     * Can fire more than once per touch, because a finger lifting clears scaleStarted.
     */
    fun setScaleStartListener(listener: (() -> Unit)?) {
        scaleStartListener = listener
    }

    fun setScaleListener(listener: ((ScaleTouchState) -> Unit)?) {
        scaleListener = listener
    }

    fun setDoubleTapListener(listener: ((MotionEvent) -> Unit)?) {
        doubleTapListener = listener
    }

    fun setSingleTapListener(listener: (() -> Unit)?) {
        singleTapListener = listener
    }

    /**
     * Fired at most once per touch, when the direction is first picked.
     */
    fun setDirectionListener(listener: ((MoveDirection) -> Unit)?) {
        directionListener = listener
    }

    fun setMoveListener(listener: ((TouchState) -> Unit)?) {
        moveListener = listener
    }

    fun setLongPressListener(listener: (() -> Unit)?) {
        longPressListener = listener
    }

    /**
     * Fired only when a touch that had a long press ends without the speed gesture taking it.
     */
    fun setTouchUpListener(listener: (() -> Unit)?) {
        touchUpListener = listener
    }

    /**
     * Also fired when the speed gesture ends.
     */
    fun setTouchEndListener(listener: (() -> Unit)?) {
        touchEndListener = listener
    }

    /**
     * Fired on each ACTION_DOWN, before the per-touch state is reset.
     */
    fun setOnTapDown(listener: (() -> Unit)?) {
        tapDownListener = listener
    }

    /** Called on a long press with its event; true means the speed gesture took the touch. */
    fun setOnGestureStart(listener: ((MotionEvent) -> Boolean)?) {
        gestureStartListener = listener
    }

    /** Gets every later event of a touch the speed gesture took, up to its end. */
    fun setOnGestureEnd(listener: ((MotionEvent) -> Unit)?) {
        gestureEndListener = listener
    }
}
