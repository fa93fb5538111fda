package com.alrivik.feature.player

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.player.base.VideoLayerLifeCycleView
import com.ucweb.common.util.msg.NotificationDef
import app.clouddrive.video.PlayerEvent
import app.player.reducers.DisplayStatusReducer
import dimen.DimenUtil
import floating.FloatingLayoutParams
import kotlinx.coroutines.launch
import messaging.NotificationCenter
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Moves the player page between its places: the function layer (full screen, cast), a parent view
 * (series play) and a system floating window (little/mini window, audio window), and handles the
 * floating window's drag and scale gestures, which the page store sends as PlayerEvent effects.
 */
class VideoFloatingWindowManager(
    private val page: VideoLayerLifeCycleView,
    private val model: SlideVideoPageView,
) {

    /** Layout params of the floating window while the page is on the floating layer. */
    private var windowParams: WindowManager.LayoutParams? = null

    /** Size the window returns to (after a hide animation or a scale gesture). */
    private var windowWidth = 0

    private var windowHeight = 0

    private var windowAnimator: ValueAnimator? = null

    private var addSubtitleListener: Runnable? = null

    private var closeAnimationEndListener: Runnable? = null

    init {
        model.store.scope.launch { registerAction() }
    }

    fun setOnAddSubtitleListener(listener: Runnable?) {
        addSubtitleListener = listener
    }

    fun setOnCloseAnimationEndListener(listener: Runnable?) {
        closeAnimationEndListener = listener
    }

    private val screenWidth: Int
        get() = page.resources.displayMetrics.widthPixels

    private val screenHeight: Int
        get() = page.resources.displayMetrics.heightPixels

    private val edgeMargin: Int
        get() = DimenUtil.dpToPx(8f)

    /** Shows the little or mini floating window, sized for the status, at the right edge. */
    fun showFloatWindow(displayStatus: DisplayStatus) {
        val width: Int
        val height: Int
        when (displayStatus) {
            is DisplayStatus.FloatMini -> {
                width = screenWidth * 2 / 5
                height = width * 9 / 16
            }
            is DisplayStatus.FloatLittle -> {
                if (displayStatus.orientation == ScreenOrientation.LANDSCAPE) {
                    width = screenWidth * 3 / 5
                    height = width * 9 / 16
                } else {
                    width = screenWidth * 2 / 5
                    height = width * 16 / 9
                }
            }
            else -> return
        }
        showWindow(width, height)
    }

    /** Shows the audio-only floating window: a small square at the right edge. */
    fun showFloatAudio(displayStatus: DisplayStatus.FloatAudio) {
        val size = DimenUtil.dpToPx(72f)
        showWindow(size, size)
    }

    private fun showWindow(width: Int, height: Int) {
        cancelAnimation()
        setWindowWidth(width)
        setWindowHeight(height)
        val params = windowParams
        val x = params?.x ?: (screenWidth - width - edgeMargin)
        val y = params?.y ?: (screenHeight - height) * 2 / 3
        val newParams = FloatingLayoutParams.create(page.context, 0, 0, width, height)
        windowParams = newParams
        page.visibility = View.VISIBLE
        updatePosition(clampX(x), clampY(y))
        if (page.attachToFloatLayer) {
            page.systemWindowManager.updateViewLayout(page, newParams)
        } else {
            page.attachToFloatingLayer(newParams)
        }
        page.post(NotifyFloatModeTask(this))
    }

    /**
     * Forgets the floating window's position so the next show places it anew on the current
     * screen; a window on screen is kept inside the new bounds.
     */
    fun resetLayout() {
        cancelAnimation()
        val params = windowParams ?: return
        if (page.attachToFloatLayer) {
            updatePosition(params.x, params.y)
        } else {
            windowParams = null
        }
    }

    fun attachToParent(parent: ViewGroup) {
        leaveFloatingWindow()
        page.attachToParent(parent)
    }

    /** Back to the function layer (the page applies the orientation itself). */
    fun enterFullScreen(orientation: ScreenOrientation) {
        leaveFloatingWindow()
        page.attachToFunctionLayer()
    }

    /** The floating window's add-subtitle request: handed to the page's listener. */
    fun onAddSubtitle() {
        addSubtitleListener?.run()
    }

    /** Casting shows the page's cast controls on the function layer. */
    fun enterCast() {
        leaveFloatingWindow()
        page.attachToFunctionLayer()
    }

    /** Shrinks the player into the little floating window, as the page does for a floating link. */
    fun enterFloatingWindow() {
        val pageStore = model.pageStore
        pageStore.dispatch(
            DisplayStatusReducer(
                DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation, false)
            )
        )
    }

    /** Closes the floating window: it shrinks to its centre, then leaves the floating layer. */
    fun closeFloatingWindow() {
        val params = windowParams
        if (params == null || !page.attachToFloatLayer) {
            page.detachFloatingLayer()
            closeAnimationEndListener?.run()
            return
        }
        animateWindow(
            params.x + params.width / 2,
            params.y + params.height / 2,
            1,
            1,
            true,
            closeAnimationEndListener
        )
    }

    /** Ends a running window animation and the window's pending hide. */
    fun dismissPopups() {
        cancelAnimation()
        if (page.attachToFloatLayer && page.visibility != View.VISIBLE) {
            page.visibility = View.VISIBLE
        }
    }

    /** While the app is in the background the floating window stays, only its animations stop. */
    fun onPause() {
        cancelAnimation()
    }

    fun onResume() {
        windowParams?.let { updatePosition(it.x, it.y) }
    }

    fun getFloatingLayer(): VideoLayerLifeCycleView = page

    /** Moves the floating window, kept inside the screen. */
    fun updatePosition(x: Int, y: Int) {
        val params = windowParams ?: return
        params.x = clampX(x)
        params.y = clampY(y)
        applyParams()
    }

    /** Resizes the floating window. */
    fun updateSize(width: Int, height: Int) {
        val params = windowParams ?: return
        params.width = max(1, width)
        params.height = max(1, height)
        applyParams()
    }

    /** Keeps the window's area and turns it to the orientation (width and height swapped). */
    fun updateOrientation(orientation: ScreenOrientation, animate: Boolean = false) {
        val params = windowParams ?: return
        if (!page.attachToFloatLayer) return
        val landscape = params.width >= params.height
        val wantLandscape = orientation == ScreenOrientation.LANDSCAPE
        if (landscape == wantLandscape) return
        setWindowWidth(params.height)
        setWindowHeight(params.width)
        if (animate) {
            animateWindow(params.x, params.y, windowWidth, windowHeight, false, null)
        } else {
            updateSize(windowWidth, windowHeight)
            updatePosition(params.x, params.y)
        }
    }

    /** The floating window's content changed size or mode: keep it on screen. */
    fun onFloatModeDisplayChanged() {
        windowParams?.let { updatePosition(it.x, it.y) }
    }

    private fun onDisplayStatusChanged(displayStatus: DisplayStatus) {
        if (!page.attachToFloatLayer) return
        if (displayStatus is DisplayStatus.FloatLittle) {
            page.post(OrientationUpdateTask(this, displayStatus))
        }
        page.post(NotifyFloatModeTask(this))
    }

    private fun onFloatDrag(distanceX: Float, distanceY: Float, direction: MoveDirection) {
        val params = windowParams ?: return
        cancelAnimation()
        updatePosition(params.x + distanceX.roundToInt(), params.y + distanceY.roundToInt())
    }

    /** Snaps the window to the nearer side edge and lets it glide on with the fling speed. */
    private fun onFloatDragEnd(y: Float, yVelocity: Float, direction: MoveDirection) {
        val params = windowParams ?: return
        val toX = if (params.x + params.width / 2 < screenWidth / 2) {
            edgeMargin
        } else {
            screenWidth - params.width - edgeMargin
        }
        val toY = clampY(params.y + (yVelocity * FLING_SECONDS).roundToInt())
        animateWindow(toX, toY, params.width, params.height, false, null)
    }

    /** Grows (factor 1) or shrinks (factor -1) the window by the drag distance, keeping its ratio. */
    private fun onLittleScale(distance: Float, directionFactor: Int) {
        val params = windowParams ?: return
        if (params.width <= 0 || params.height <= 0) return
        val newWidth = clampWidth((params.width + distance * directionFactor).roundToInt())
        val newHeight = newWidth * params.height / params.width
        updateSize(newWidth, newHeight)
        updatePosition(params.x, params.y)
    }

    /** Keeps the scaled size as the window's size. */
    private fun onLittleScaleEnd() {
        val params = windowParams ?: return
        setWindowWidth(params.width)
        setWindowHeight(params.height)
    }

    private fun onDoubleTouchScale(scaleFactor: Float) {
        val params = windowParams ?: return
        if (params.width <= 0 || params.height <= 0 || scaleFactor <= 0f) return
        val newWidth = clampWidth((params.width * scaleFactor).roundToInt())
        val newHeight = newWidth * params.height / params.width
        updateSize(newWidth, newHeight)
        updatePosition(params.x, params.y)
        onLittleScaleEnd()
    }

    /** Hides the floating window without leaving the floating layer; a show makes it visible. */
    private fun hideWindow() {
        if (page.attachToFloatLayer) {
            cancelAnimation()
            page.visibility = View.INVISIBLE
        }
    }

    private fun setWindowWidth(width: Int) {
        windowWidth = width
    }

    private fun setWindowHeight(height: Int) {
        windowHeight = height
    }

    /**
     * Animates the window to the position and size; with detachOnEnd it leaves the floating layer
     * when done. endAction runs on the page's queue after the animation (also after a cancel).
     */
    private fun animateWindow(toX: Int, toY: Int, toWidth: Int, toHeight: Int, detachOnEnd: Boolean, endAction: Runnable?) {
        val params = windowParams ?: return
        cancelAnimation()
        val animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofInt(PROP_X, params.x, toX),
            PropertyValuesHolder.ofInt(PROP_Y, params.y, toY),
            PropertyValuesHolder.ofInt(PROP_WIDTH, params.width, toWidth),
            PropertyValuesHolder.ofInt(PROP_HEIGHT, params.height, toHeight),
        )
        animator.duration = ANIMATION_DURATION
        animator.addUpdateListener { animation ->
            val current = windowParams ?: return@addUpdateListener
            current.width = max(1, animation.getAnimatedValue(PROP_WIDTH) as Int)
            current.height = max(1, animation.getAnimatedValue(PROP_HEIGHT) as Int)
            current.x = animation.getAnimatedValue(PROP_X) as Int
            current.y = animation.getAnimatedValue(PROP_Y) as Int
            applyParams()
        }
        // The end action is posted while the page is still attached, then the layer is left.
        animator.addListener(RunAfterAnimationListener(endAction, this))
        if (detachOnEnd) {
            animator.addListener(DetachOnEndListener(this))
        }
        windowAnimator = animator
        animator.start()
    }

    private fun cancelAnimation() {
        windowAnimator?.cancel()
        windowAnimator = null
    }

    private fun leaveFloatingWindow() {
        cancelAnimation()
        page.visibility = View.VISIBLE
        windowParams = null
    }

    private fun applyParams() {
        val params = windowParams ?: return
        if (page.attachToFloatLayer && page.isAttachedToWindow) {
            page.systemWindowManager.updateViewLayout(page, params)
        }
    }

    private fun clampX(x: Int): Int {
        val width = windowParams?.width ?: windowWidth
        return min(max(x, 0), max(0, screenWidth - width))
    }

    private fun clampY(y: Int): Int {
        val height = windowParams?.height ?: windowHeight
        return min(max(y, 0), max(0, screenHeight - height))
    }

    private fun clampWidth(width: Int): Int =
        min(max(width, DimenUtil.dpToPx(MIN_WIDTH_DP)), screenWidth)

    private suspend fun registerAction()  {
        // Suspends for as long as the calling coroutine stays active, handling each effect in
        // arrival order.
        model.store.effectsFlow.collect {
            if (it is PlayerEvent.OnGestureAction) {
                when (val action = it.action) {
                    is GestureAction.FloatDragAction -> {
                        onFloatDrag(
                            action.distanceX,
                            action.distanceY,
                            action.direction
                        )
                    }
                    is GestureAction.FloatDragEndAction -> {
                        onFloatDragEnd(
                            action.y,
                            action.yVelocity,
                            action.direction
                        )
                    }
                    is GestureAction.LittleScaleAction -> {
                        onLittleScale(action.distance, action.directionFactor)
                    }
                    is GestureAction.LittleScaleEndAction -> {
                        onLittleScaleEnd()
                    }
                    is GestureAction.LittleDoubleTouchScaleAction -> {
                        onDoubleTouchScale(action.scaleFactor)
                    }
                    else -> {
                        //ignore
                    }
                }
            } else if (it is PlayerEvent.PauseEvent) {
                hideWindow()
            } else if (it is PlayerEvent.NextEpisodeEvent) {
                // Position and size fall back to 0 when windowParams is null.
                val beforeX = windowParams?.x ?: 0
                val beforeY = windowParams?.y ?: 0
                val current = windowParams
                // A window that is shrinking or already shrunk keeps the size saved before.
                if (current == null || (windowAnimator?.isRunning != true && current.width > 1 && current.height > 1)) {
                    setWindowWidth(windowParams?.width ?: 0)
                    setWindowHeight(windowParams?.height ?: 0)
                }
                // Animates from the current position with size 1 by 1, passing HideSurfaceTask.
                animateWindow(beforeX, beforeY, 1, 1, false, HideSurfaceTask(this@VideoFloatingWindowManager))
            } else if (it is PlayerEvent.ShowNetworkEvent) {
                val x = windowParams?.x ?: 0
                // Animates back to windowWidth and windowHeight at the current position, passing
                // ResumeSurfaceTask.
                animateWindow(x, windowParams?.y ?: 0, windowWidth, windowHeight, false,
                    ResumeSurfaceTask(this@VideoFloatingWindowManager))
            } else if (it is PlayerEvent.OnDisplayStatusChanged) {
                onDisplayStatusChanged(it.displayStatus)
            }
        }
    }

    companion object {
        private const val PROP_X = "x"
        private const val PROP_Y = "y"
        private const val PROP_WIDTH = "width"
        private const val PROP_HEIGHT = "height"
        private const val ANIMATION_DURATION = 250L
        private const val FLING_SECONDS = 0.15f
        private const val MIN_WIDTH_DP = 96f

        /** The item store flow the surface tasks post to. */
        @JvmStatic
        fun getItemModel(manager: VideoFloatingWindowManager): SlideVideoPageView = manager.model

        /** The view the floating window shows: the page itself. */
        @JvmStatic
        fun getPlayerView(manager: VideoFloatingWindowManager): View = manager.page

        /** Java form of updateOrientation with Kotlin's default mask (bit 2: animate left out). */
        @JvmStatic
        fun updateOrientation(manager: VideoFloatingWindowManager, orientation: ScreenOrientation, animate: Boolean, mask: Int, marker: Any?) {
            manager.updateOrientation(orientation, if (mask and 2 != 0) false else animate)
        }
    }
}
