/*
 * A horizontal seek bar that stacks a translucent fill, a cache-segment track, a marker and
 * gradient overlay and a movable thumb, and reports progress and previews to a BarChangeListener.
 * Progress is held as a float clamped to [0, max] and mapped to pixels through pixelsPerUnit,
 * which updateScale recomputes when the width or max changes. Drags are measured from the DOWN
 * point; when interactive markers exist, each move goes through one of two marker controllers,
 * which can hold the thumb at a marker and trigger dwell-timed previews. Bar height, corner radius
 * and thumb size switch between base and emphasized values, optionally animated. Colors and thumb
 * drawables come from a SeekbarStyle applied through applyTheme.
 */
package com.alrivik.feature.player.ui.seekbarv2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtils
import mathutils.DensityUtil
import glide.GlideRequestBuilder
import appcontext.AppContextHolder
import player.seekbar.SegmentProgressDrawable
import player.seekbar.SeekbarStyle
import util.StringUtils2

import java.io.File
import kotlin.math.abs

/**
 * Implements the PlayerSeekBarView setters by keeping float progress and rebuilding thumb
 * placement and overlay segments after each change.
 */
class PlayerSeekBarV2 : PlayerSeekBarView {

    companion object {
        /**
         * Resolved once when the companion is initialized; the default radius is half the default
         * height, so the default bar has fully rounded ends.
         */
        private val DEFAULT_BAR_HEIGHT = ResourceUtil.getDimension(R.dimen.player_seek_bar_height).toInt()
        private val DEFAULT_BAR_RADIUS = ResourceUtil.getDimension(R.dimen.player_seek_bar_height) / 2f
        private val EMPHASIZED_BAR_HEIGHT = ResourceUtil.getDimension(R.dimen.player_seek_bar_emphasized_height).toInt()
        private val NORMAL_INDICATOR_SIZE = ResourceUtil.getDimension(R.dimen.player_seek_bar_thumb_size).toInt()
        private val EMPHASIZED_INDICATOR_SIZE = ResourceUtil.getDimension(R.dimen.player_seek_bar_emphasized_thumb_size).toInt()

        /**
         * Fixed size in pixels that replaces both the normal and the emphasized thumb size
         * whenever useThemeIndicator is set.
         */
        private val THEME_INDICATOR_SIZE = DimenUtils.dpToPx(26f)
    }

    // Both controllers flag a pending haptic step and vibrate when a marker is reached
    private val linearMarkerController = SeekMarkerController(
        ResourceUtil.dpToPxF(PlayerSettings.markerSnapDistanceDp())
    ) { _ ->
        hapticPending = true
        // The MOVE handler clears hapticPending before calling a controller and checks it
        // afterwards, so setting it here is how a marker hit during that call is detected.
        performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }
    /**
     * Chosen instead of the linear controller at ACTION_DOWN when
     * PlayerSettings.isAudioPanelCached is true; unlike the linear one, it is also given
     * pixelsPerUnit.
     */
    private val alternateMarkerController = SeekBarResistanceController(
        ResourceUtil.dpToPxF(PlayerSettings.markerSnapDistanceDp())
    ) {
        hapticPending = true
        performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }
    /**
     * Set for each gesture at ACTION_DOWN and cleared by resetTouchState, so reset and the holding
     * check address the controller that was configured.
     */
    private var useAlternateMarkerController = false
    /**
     * True only while a gesture that started with at least one interactive marker is in progress;
     * it gates the controller path in MOVE and the holding check.
     */
    private var markerTouchActive = false
    private var viewWidth = 0
    /**
     * Progress units to pixels across the padded width; it is 0 when max is 0 or before layout,
     * and each division by it checks that case first.
     */
    private var pixelsPerUnit = 0f
    /**
     * Inset on each side of the track: the thumb centre sits at horizontalPadding for progress 0
     * and at viewWidth - horizontalPadding for progress max.
     */
    private val horizontalPadding: Int = DimenUtils.dpToPx(5f)

    /**
     * Values given to the constructor; a value that is not positive makes initViews fall back to
     * the defaults.
     */
    private val requestedBarHeight: Int
    private val requestedBarRadius: Float

    private var barChangeListener: PlayerSeekBarView.BarChangeListener? = null

    private var max: Int = 0
    /**
     * progress is the rounded integer form of progressValue; setProgressInternal and setMax keep
     * both inside [0, max].
     */
    private var progress: Int = 0
    private var progressValue: Float = 0f
    /**
     * Kept so onSizeChanged can reapply it; the first segment with a positive total also supplies
     * the total that anchor markers are measured against.
     */
    private var cacheSegments: MutableList<CacheSegInfo>? = null

    private var anchorData: VideoAnchorPlayData? = null
    /**
     * When null, the overlay shows a single segment from 0 to the current progress fraction.
     */
    private var foregroundSegments: List<SeekBarSegment>? = null

    private var themeData: SeekbarStyle = SeekbarStyle()

    /**
     * visibleMode decides which markers are drawn, while interactiveMode decides which markers
     * drags snap to, so markers can be shown without affecting touch.
     */
    private var visibleMode: SeekBarOverlayState = SeekBarOverlayState.Anchors
    private var interactiveMode: SeekBarOverlayState = SeekBarOverlayState.None

    /**
     * When false, drags never move the thumb; only a press that stays within touch slop seeks.
     */
    private val canMove: Boolean
    /**
     * Mirrors setEnabled; while false, touch events go to the superclass handler.
     */
    private var interactionEnabled = true

    /**
     * Built on first use only, once normalThumbRadius is set; the ScaleDrawable wrapper lets
     * setImageLevel shrink the white oval by the theme thumb scale.
     */
    private val ringlessThumbLazy = lazy {
        val oval = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        ScaleDrawable(oval, Gravity.CENTER, 1.0f, 1.0f)
    }
    private val ringlessThumbDrawable: ScaleDrawable
        get() = ringlessThumbLazy.value

    private var progressFill: ImageView? = null
    private var trackView: View? = null
    private var markerOverlay: ForegroundMarkerOverlayView? = null
    private var thumbView: ImageView? = null
    private var trackBackground: SegmentProgressDrawable? = null

    /**
     * Current thumb box size in pixels; updateThumbPosition subtracts half of thumbWidth to centre
     * the thumb on the progress point.
     */
    private var thumbWidth: Int = 0
    private var thumbHeight: Int = 0


    /**
     * Distance a finger may travel before a press becomes a drag; it is also the limit within
     * which a release counts as a tap seek.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var touchDownX = 0f
    /**
     * Progress at DOWN; MOVE adds the finger's pixel distance from touchDownX converted to units,
     * so dragging is relative and the thumb does not jump to the finger.
     */
    private var touchStartProgress = 0f
    /**
     * Set once a drag passes touch slop; setProgressFloat ignores outside updates while it is set,
     * so they cannot pull the thumb away from the finger.
     */
    private var isTracking = false
    private var hapticPending = false
    /**
     * seekTouchBlocked is a setting, while touchBlocked latches it at DOWN and swallows the whole
     * gesture until UP or CANCEL, so changing the setting mid-gesture does not affect the current
     * one.
     */
    private var seekTouchBlocked = false
    private var touchBlocked = false
    /**
     * Normalized position in [0, 1] of the last marker reached, and the elapsed-realtime moment it
     * was reached; commitPendingProgress turns the pair into a preview with a dwell time.
     */
    private var pendingProgress: Float? = null
    private var progressChangeTime = 0L

    /**
     * Base values are the non-emphasized size from initViews; current values follow applySizes,
     * including each animation frame.
     */
    private var baseHeight = 0
    private var baseRadius = 0f
    private var currentHeight = 0f
    internal var currentRadius = 0f
    private var emphasized = false
    private var sizeAnimator: ValueAnimator? = null
    private var useThemeIndicator = false

    /**
     * Null means the stock thumb drawable and size; once set, the thumb becomes the white oval
     * sized from this radius.
     */
    private var normalThumbRadius: Float? = null

    constructor(context: Context?, barHeight: Int, barRadius: Float) : this(context, true, barHeight, barRadius)
    /**
     * Inflation constructor: the requested sizes are zero, so initViews uses the resource
     * defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        requestedBarHeight = 0
        requestedBarRadius = 0f
        canMove = true
        thumbWidth = NORMAL_INDICATOR_SIZE
        thumbHeight = NORMAL_INDICATOR_SIZE
        initViews()
        applyTheme()
    }
    @JvmOverloads
    constructor(
        context: Context?,
        canMove: Boolean = true,
        barHeight: Int = DEFAULT_BAR_HEIGHT,
        barRadius: Float = DEFAULT_BAR_RADIUS,
    ) : super(requireNotNull(context)) {
        requestedBarHeight = barHeight
        requestedBarRadius = barRadius
        this.canMove = canMove
        thumbWidth = NORMAL_INDICATOR_SIZE
        thumbHeight = NORMAL_INDICATOR_SIZE
        // initViews must run before applyTheme, because applyTheme and refreshThumbStyle skip
        // their view work while the child views are still null.
        initViews()
        applyTheme()
    }

    override fun setThemeData(themeData: SeekbarStyle?) {
        // A null style resets to a default SeekbarStyle instead of keeping the previous one.
        this.themeData = themeData ?: SeekbarStyle()
        applyTheme()
    }

    override fun setProgressFloat(progress: Float, fromUser: Boolean) {
        // While the user drags, outside progress updates are dropped, so the finger-driven value
        // wins.
        if (isTracking) return
        setProgressInternal(progress)
        if (fromUser) {
            // A user-driven update shows the enlarged indicator; any other update restores the
            // normal thumb.
            enlargeThumb()
        } else {
            updateThumbDrawable()
        }
    }

    override fun getProgress(): Int = progress

    override fun setMax(max: Int) {
        // A negative max becomes 0, which later sets pixelsPerUnit to 0 and pins every value to 0.
        this.max = max.coerceAtLeast(0)
        updateScale()
        // Scale is updated first so the thumb is placed with the new ratio. The fraction is
        // dropped here: with progressValue 42.7, setMax(100) leaves 43.0, and setMax(40) leaves
        // 40.0. The listener is not notified on this path.
        progress = getProgress().coerceIn(0, this.max)
        progressValue = getProgress().toFloat()
        updateThumbPosition()
        updateForegroundSegments()
        updateMarkers()
    }

    override fun setProgress(value: Int, fromUser: Boolean) {
        // The Int overload follows the same rules, including being ignored while tracking.
        setProgressFloat(value.toFloat(), fromUser)
    }

    override fun setNormalThumbRadius(radiusPx: Float) {
        // Switches the thumb to the oval drawable and resizes it from the radius through
        // refreshThumbStyle.
        this.normalThumbRadius = radiusPx
        refreshThumbStyle()
    }

    override fun setAnchorData(anchorData: VideoAnchorPlayData?) {
        this.anchorData = anchorData
        updateMarkers()
    }

    override fun setBarChangeListener(listener: PlayerSeekBarView.BarChangeListener?) {
        barChangeListener = listener
    }

    override fun setCacheProgress(cacheSegmentList: MutableList<CacheSegInfo>?) {
        cacheSegments = cacheSegmentList
        // The drawable gets a new list from toMutableList, while cacheSegments keeps the caller's
        // list, which buildMarkers later reads for the anchor total; updateMarkers follows because
        // anchor markers depend on it.
        trackBackground?.segments = cacheSegmentList?.toMutableList<CacheSegInfo?>()
        trackView?.invalidate()
        updateMarkers()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Stored separately from isEnabled and checked at the start of onTouchEvent.
        this.interactionEnabled = enabled
    }

    fun setModes(
        visible: SeekBarOverlayState,
        interactive: SeekBarOverlayState,
    ) {
        this.visibleMode = normalizeMode(visible)
        this.interactiveMode = normalizeMode(interactive)
        updateMarkers()
    }

    fun setForegroundSegments(segments: List<SeekBarSegment>?) {
        this.foregroundSegments = segments?.let(::normalizeSegments)
        updateForegroundSegments()
    }


    fun setSeekTouchBlocked(blocked: Boolean) {
        this.seekTouchBlocked = blocked
    }

    fun setEmphasized(emphasized: Boolean, animated: Boolean) {
        // When emphasized is false, the size argument has no effect, because setBarSize returns to
        // the base height and radius.
        setBarSize(emphasized, animated, EMPHASIZED_BAR_HEIGHT)
    }

    fun setBarSize(emphasized: Boolean, animated: Boolean, size: Int) {
        // Cancelling first stops an older animator from overwriting the new sizes; the new
        // animation then starts from whatever values were last applied.
        sizeAnimator?.cancel()
        this.emphasized = emphasized
        val targetHeight = size.coerceAtLeast(1)
        // Example: base height 4 and size 10 emphasized give height 10 and radius 5;
        // un-emphasizing returns to height 4 and baseRadius.
        val targetHeightF = if (emphasized) targetHeight.toFloat() else baseHeight.toFloat()
        val targetRadiusF = if (emphasized) targetHeight / 2f else baseRadius
        val targetThumb = if (useThemeIndicator) THEME_INDICATOR_SIZE
        else if (emphasized) EMPHASIZED_INDICATOR_SIZE else computeThumbSize()
        val targetThumbF = targetThumb.toFloat()
        if (!animated) {
            applySizes(targetHeightF, targetRadiusF, targetThumbF)
            return
        }
        // Starting from the current values lets a reversal mid-animation continue smoothly; at f =
        // 0.5 from height 4 to 10, the bar is 7.
        val startHeight = currentHeight
        val startRadius = currentRadius
        val startThumb = thumbWidth.toFloat()
        sizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 180
            interpolator = ViewAnimators.defaultInterpolator()
            addUpdateListener { anim ->
                val f = anim.animatedValue as Float
                applySizes(
                    startHeight + (targetHeightF - startHeight) * f,
                    startRadius + (targetRadiusF - startRadius) * f,
                    startThumb + (targetThumbF - startThumb) * f
                )
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Detaching cancels the animation and clears both block flags, so a gesture cut off by
        // detach does not leave the bar swallowing touches after reattach.
        sizeAnimator?.cancel()
        sizeAnimator = null
        seekTouchBlocked = false
        touchBlocked = false
        super.onDetachedFromWindow()
    }

    /**
     * Applies one frame of size: the fill, track and overlay get the new height and radius, while
     * the thumb layout is only touched when its integer size changes, which avoids a relayout on
     * frames that change only the bar.
     */
    private fun applySizes(height: Float, radius: Float, thumb: Float) {
        currentHeight = height
        currentRadius = radius
        val h = height.toInt().coerceAtLeast(1)
        progressFill?.let { fill ->
            val lp = fill.layoutParams?.apply { this.height = h }
            fill.setLayoutParams(lp)
        }
        trackView?.let { track ->
            val lp = track.layoutParams?.apply { this.height = h }
            track.setLayoutParams(lp)
        }
        // invalidateOutline makes the view rebuild its outline, so clipping follows the new height
        // and radius.
        trackView?.invalidateOutline()
        // A new drawable is built on each call so the fill's corners match the current radius.
        progressFill?.setImageDrawable(GradientDrawable().apply {
            setColor(0x33FFFFFF)
            cornerRadius = radius
        })
        markerOverlay?.setBarShape(height, radius)
        val t = thumb.toInt().coerceAtLeast(1)
        if (thumbWidth != t || thumbHeight != t) {
            thumbWidth = t
            thumbHeight = t
            thumbView?.let { thumbView ->
                val lp = thumbView.layoutParams?.apply {
                    this.width = t
                    this.height = t
                }
                thumbView.setLayoutParams(lp)
            }
            updateScale()
            // The thumb's x depends on half its width, so it must be re-centred after a size
            // change.
            updateThumbPosition()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes are ignored, so viewWidth and the scale keep their last usable values.
        if (w <= 0 || h <= 0) return
        this.viewWidth = w
        updateScale()
        // Reapplying progress places the thumb for the new width and notifies the listener with
        // fromUser false; setCacheProgress then redraws the track and markers.
        setProgressInternal(this.progressValue)
        setCacheProgress(cacheSegments)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The block is latched only at DOWN, so setting it mid-gesture does not cut off a gesture
        // already running.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && seekTouchBlocked) {
            touchBlocked = true
        }
        if (touchBlocked) {
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                touchBlocked = false
            }
            return true
        }
        if (!interactionEnabled) {
            return super.onTouchEvent(event)
        }

        val x = event.x

        // Fixed bar: DOWN records the start, MOVE is ignored, and UP seeks only for a press that
        // stayed within slop; it always returns true so later events of the gesture still arrive.
        if (!canMove) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = x
                    touchStartProgress = progressValue
                    isTracking = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // ignore move
                }

                MotionEvent.ACTION_UP -> {
                    // Only dispatch a tap when the finger stayed inside the bar's touch slop;
                    // a fling that ends far from DOWN must not seek.
                    if (abs(x - touchDownX) <= touchSlop) {
                        // Order seen by the listener: onPreviewEnded, then onProgressChanged with
                        // fromUser true from the seek, then onTrackingEnded(false).
                        barChangeListener?.onPreviewEnded()
                        handleTapSeek(x)
                        barChangeListener?.onTrackingEnded(false)
                    }
                    isTracking = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    isTracking = false
                }
            }
            return true
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = x
                touchStartProgress = progressValue
                isTracking = false
                // Snap targets come from interactiveMode as fractions; the controllers receive max
                // so they can work in progress units.
                val markerPositions = buildMarkers(interactiveMode).map { it.positionFraction }
                if (markerPositions.isEmpty()) {
                    // With no markers, markerTouchActive stays false, so MOVE only clamps the raw
                    // value.
                    resetTouchState()
                } else {
                    useAlternateMarkerController = PlayerSettings.isAudioPanelCached
                    if (useAlternateMarkerController) {
                        alternateMarkerController.configure(
                            progressValue,
                            x,
                            markerPositions,
                            max.toFloat(),
                            pixelsPerUnit,
                        )
                    } else {
                        linearMarkerController.configure(
                            progressValue,
                            x,
                            markerPositions,
                            max.toFloat(),
                        )
                    }
                    markerTouchActive = true
                }
                // The indicator is enlarged at DOWN, before any drag starts.
                enlargeThumb()
            }

            MotionEvent.ACTION_MOVE -> {
                // Once tracking starts it lasts until UP or CANCEL, so onStartTrackingTouch fires
                // once per gesture and later small moves still update progress.
                if (isTracking || abs(x - touchDownX) > touchSlop) {
                    if (!isTracking) {
                        isTracking = true
                        barChangeListener?.onStartTrackingTouch()
                    }
                    barChangeListener?.onDragMove()
                    // Example: 300 px of padded width and max 150 give 2 px per unit, so a finger
                    // 60 px right of DOWN adds 30 units.
                    val delta = if (pixelsPerUnit > 0f && !pixelsPerUnit.isNaN() && !pixelsPerUnit.isInfinite()) {
                        (x - touchDownX) / pixelsPerUnit
                    } else {
                        0f
                    }
                    // The raw value may lie outside [0, max]; the plain path clamps it here, and
                    // setProgressInternal clamps the controller's value.
                    val rawValue = touchStartProgress + delta
                    val target = if (!markerTouchActive) {
                        rawValue.coerceIn(0f, max.toFloat())
                    } else {
                        hapticPending = false
                        val newValue = if (useAlternateMarkerController) {
                            alternateMarkerController.dragPosition(rawValue, x)
                        } else {
                            linearMarkerController.dragTo(rawValue, x)
                        }
                        if (hapticPending) {
                            // Example: a marker reached at value 30 with max 120 gives a pending
                            // position of 0.25.
                            val progress = if (max <= 0) 0f else (newValue / max).coerceIn(0f, 1f)
                            val pending = pendingProgress
                            // Only a different marker (more than 1e-6 away) starts a new pending
                            // preview, after the previous one is flushed with its dwell; reaching
                            // the same marker again keeps the first timestamp.
                            if (pending == null || abs(pending - progress) >= 1e-6f) {
                                if (pending != null) {
                                    commitPendingProgress(false)
                                }
                                pendingProgress = progress
                                progressChangeTime = SystemClock.elapsedRealtime()
                            }
                        }
                        // Once the controller no longer holds a marker, the pending preview is
                        // sent right away with fromUser false.
                        if (!isMarkerControllerHolding() && pendingProgress != null) {
                            commitPendingProgress(false)
                        }
                        newValue
                    }
                    setProgressInternal(target, fromUser = true)
                    enlargeThumb()
                }
            }

            MotionEvent.ACTION_UP -> {
                // Read before resetTouchState clears the controller; UP is the only place a
                // preview is committed with fromUser true.
                val wasHolding = isMarkerControllerHolding()
                if (wasHolding) {
                    commitPendingProgress(true)
                }
                // A drag ends with onTrackingEnded(wasHolding); a press that never tracked and
                // stayed within slop becomes a tap seek; a release beyond slop without tracking
                // does neither.
                if (isTracking) {
                    barChangeListener?.onTrackingEnded(wasHolding)
                } else if (abs(x - touchDownX) <= touchSlop) {
                    barChangeListener?.onPreviewEnded()
                    handleTapSeek(x)
                    barChangeListener?.onTrackingEnded(false)
                }
                resetTouchState()
                isTracking = false
                // Returns the thumb from the enlarged indicator to its normal drawable and scale.
                updateThumbDrawable()
            }

            MotionEvent.ACTION_CANCEL -> {
                // CANCEL flushes a held marker with fromUser false and never seeks by tap.
                val wasHolding = isMarkerControllerHolding()
                if (wasHolding) {
                    commitPendingProgress(false)
                }
                resetTouchState()
                if (isTracking) {
                    barChangeListener?.onTrackingEnded(wasHolding)
                }
                isTracking = false
                updateThumbDrawable()
            }
        }

        return true
    }

    private fun initViews() {
        // Lets the thumb, especially when scaled 2.6x, draw beyond the track and this view's
        // padding at both ends.
        clipChildren = false
        clipToPadding = false

        // Resolve heights: explicit > default. Corner radius follows: explicit > h/2.
        val resolvedHeight = requestedBarHeight.takeIf { it > 0 } ?: DEFAULT_BAR_HEIGHT
        val resolvedRadius = requestedBarRadius.takeIf { it > 0f } ?: DEFAULT_BAR_RADIUS
        baseHeight = resolvedHeight
        baseRadius = resolvedRadius
        currentHeight = resolvedHeight.toFloat()
        currentRadius = resolvedRadius

        // Children are drawn in order: fill, then track, then overlay, and the thumb is added to
        // this view after the stack, so it is drawn on top.
        val trackStack = RelativeLayout(context)

        progressFill = ImageView(context).also { imageView ->
            val progressLp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, resolvedHeight
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            trackStack.addView(imageView, progressLp)
        }

        trackView = View(context).apply {
            outlineProvider = TrackOutlineProvider(this@PlayerSeekBarV2)
            // Clipping to the outline keeps the segment background inside the rounded track shape.
            clipToOutline = true
            val bg = SegmentProgressDrawable(ColorDrawable(0x33FFFFFF))
            trackBackground = bg
            background = bg
            val backgroundLp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, resolvedHeight
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            trackStack.addView(
                this,
                backgroundLp
            )
        }

        markerOverlay = ForegroundMarkerOverlayView(context, resolvedHeight, resolvedRadius).also { overlay ->
            val overlayLp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            trackStack.addView(overlay, overlayLp)
        }

        // The stack is as tall as the thumb at creation and is centred vertically, with each bar
        // centred inside it.
        val trackLp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = horizontalPadding
            rightMargin = horizontalPadding
        }
        addView(trackStack, trackLp)

        thumbView = ImageView(context).apply {
            val thumbLp = FrameLayout.LayoutParams(
                thumbWidth, thumbHeight
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            // The thumb is placed horizontally only through its x, set by updateThumbPosition.
            addView(this, thumbLp)
        }

    }

    private fun normalizeMode(mode: SeekBarOverlayState): SeekBarOverlayState {
        return when (mode) {
            is SeekBarOverlayState.None -> {
                SeekBarOverlayState.None
            }

            is SeekBarOverlayState.Anchors -> {
                mode
            }

            is SeekBarOverlayState.Highlights -> {
                SeekBarOverlayState.Highlights(normalizeMarkers(mode.markers))
            }
        }
    }

    private fun buildMarkers(
        mode: SeekBarOverlayState
    ): List<SeekBarMarker> {
        return when (mode) {
            is SeekBarOverlayState.None -> {
                emptyList()
            }

            is SeekBarOverlayState.Anchors -> {
                // No anchor data, or data that fails isValid, gives no anchor markers.
                val anchorPlayData = anchorData?.data ?: return emptyList()
                if (!anchorPlayData.isValid()) {
                    return emptyList()
                }

                // Without a cache segment whose total is positive, there is nothing to divide by,
                // so anchors appear only after setCacheProgress supplies one.
                val totalValue = cacheSegments
                    ?.firstOrNull { segment ->
                        segment.total > 0f
                    }
                    ?.total
                    ?: return emptyList()

                buildList {
                    // Example: head 30, tail 20 and total 600 give markers at 0.05 and 1 - 20/600,
                    // about 0.967; a null or non-positive head or tail adds nothing.
                    anchorPlayData.head?.takeIf { headLength ->
                        headLength > 0
                    }?.let { headLength ->
                        add(
                            SeekBarMarker(
                                headLength / totalValue
                            )
                        )
                    }

                    anchorPlayData.tail?.takeIf { tailLength ->
                        tailLength > 0
                    }?.let { tailLength ->
                        add(
                            SeekBarMarker(
                                1f - tailLength / totalValue
                            )
                        )
                    }
                }
            }

            is SeekBarOverlayState.Highlights -> {
                mode.markers
            }
        }
    }

    /**
     * The target comes from the DOWN position relative to the thumb centre, not the UP position.
     * For example, thumb centre at 100 px, tap at 160 px, 2 px per unit gives current progress + 30.
     */
    private fun handleTapSeek(x: Float) {
        // Callers already check slop; repeating it makes a moved press a no-op here.
        if (abs(x - touchDownX) > touchSlop) {
            return
        }
        val thumb = thumbView ?: return
        // Thumb centre in this view's coordinates, the reference point for the tap offset.
        val currValueX = thumb.x + thumbWidth / 2f
        val scale = pixelsPerUnit
        val deltaPixels = touchDownX - currValueX
        val deltaValue = if (scale <= 0f || scale.isNaN() || scale.isInfinite()) 0f else deltaPixels / scale
        val target = progressValue + deltaValue
        setProgressInternal(target, fromUser = true)
    }

    private fun updateScale() {
        // With max 0, the scale is 0 and the thumb stays at the left padding.
        if (max <= 0) {
            pixelsPerUnit = 0f
            return
        }
        // Example: width 310 and padding 5 leave 300 px; max 150 gives 2 px per unit.
        val availableWidth = (this.viewWidth - horizontalPadding * 2).coerceAtLeast(0)
        pixelsPerUnit = availableWidth / max.toFloat()
    }

    private fun updateThumbPosition() {
        // Example: padding 5, 2 px per unit, progress 30 and thumb width 20 give x = 5 + 60 - 10 =
        // 55.
        thumbView?.x = horizontalPadding + pixelsPerUnit * progressValue - thumbWidth / 2f
    }

    private fun updateForegroundSegments() {
        // Fallback segment: a single fill from 0 to the progress fraction, or to 0 when max is 0.
        val segments = foregroundSegments ?: listOf(
            SeekBarSegment(
                0f,
                if (max <= 0) 0f else progressValue / max,
            )
        )
        markerOverlay?.setForegroundSegments(segments)
    }

    private fun updateMarkers() {
        markerOverlay?.setMarkers(buildMarkers(visibleMode))
    }

    private fun setProgressInternal(value: Float, fromUser: Boolean = false) {
        // The listener is notified on every call, even when the clamped value does not change.
        progressValue = value.coerceIn(0f, max.toFloat())
        progress = DensityUtil.roundToInt(progressValue).coerceIn(0, max)

        updateThumbPosition()
        updateForegroundSegments()

        barChangeListener?.onProgressChanged(progressValue, fromUser)
    }

    private fun resetTouchState() {
        // Only the controller used in this gesture is reset, then the choice falls back to the
        // linear one.
        if (useAlternateMarkerController) {
            alternateMarkerController.reset()
        } else {
            linearMarkerController.reset()
        }
        useAlternateMarkerController = false
        markerTouchActive = false
        hapticPending = false
    }

    private fun isMarkerControllerHolding(): Boolean {
        if (!markerTouchActive) return false
        return if (useAlternateMarkerController) {
            alternateMarkerController.isCompensating()
        } else {
            linearMarkerController.isHoldingMarker()
        }
    }

    private fun enlargeThumb() {
        if (useThemeIndicator) return
        val thumb = thumbView ?: return
        // The layout size is kept and only the scale changes; the default pivot is the view
        // centre, so the enlarged thumb stays centred on the progress point.
        thumb.setImageDrawable(ResourceUtil.getDrawable(themeData.indicatorName))
        thumb.scaleX = 2.6f
        thumb.scaleY = 2.6f
    }

    private fun updateThumbDrawable() {
        if (useThemeIndicator) return
        val thumbView = thumbView ?: return
        thumbView.setImageDrawable(
            if (normalThumbRadius != null) ringlessThumbDrawable else ResourceUtil.getDrawable(themeData.thumbName)
        )
        if (normalThumbRadius != null) {
            // The level scales the oval; a thumb scale of 0.5 gives level 5000, which draws the
            // oval at half the thumb box.
            thumbView.setImageLevel(DensityUtil.roundToInt(themeData.getThumbScale() * 10000))
        }
        thumbView.scaleX = 1.0f
        thumbView.scaleY = 1.0f
    }

    private fun computeThumbSize(): Int {
        val expectedRadius = normalThumbRadius ?: return NORMAL_INDICATOR_SIZE
        // Example: radius 8 and thumb scale 0.5 give a 32 px box; with level 5000, the oval is
        // drawn 16 px across, twice the radius.
        val size = expectedRadius * 2f / themeData.getThumbScale()
        return DensityUtil.roundToInt(size).coerceAtLeast(1)
    }

    private fun commitPendingProgress(fromUser: Boolean) {
        val progress = pendingProgress ?: return
        val dwell = SystemClock.elapsedRealtime() - progressChangeTime
        // State is cleared before the callback, so a repeat call from the listener finds nothing
        // pending; dwell is in milliseconds and never negative.
        pendingProgress = null
        progressChangeTime = 0L
        barChangeListener?.onProgressPreview(progress, dwell.coerceAtLeast(0L), fromUser)
    }

    fun applyTheme() {
        // Static translucent progress fill.
        progressFill?.setImageDrawable(GradientDrawable().apply {
            setColor(0x33FFFFFF)
            // Radius fallback order: current radius, then the requested radius, then the default,
            // each used only when positive.
            cornerRadius = currentRadius.takeIf { it > 0f } ?: requestedBarRadius.takeIf { it > 0f } ?: DEFAULT_BAR_RADIUS
        })
        // A color that fails to parse falls back to opaque white.
        val gradStart = parseColorOrDefault(themeData.startColor, 0xFFFFFFFF.toInt())
        val gradEnd = parseColorOrDefault(themeData.endColor, 0xFFFFFFFF.toInt())
        markerOverlay?.setGradientColors(gradStart, gradEnd)
        markerOverlay?.setCoveredMarkerColor(parseColorOrDefault(themeData.shadowColor, 0xFFFFFFFF.toInt()))
        refreshThumbStyle()
    }

    private fun refreshThumbStyle() {
        val thumbView = thumbView ?: return
        useThemeIndicator = StringUtils2.isNotEmpty(null)
        if (useThemeIndicator) {
            thumbWidth = THEME_INDICATOR_SIZE
            thumbHeight = THEME_INDICATOR_SIZE
            thumbView.layoutParams = thumbView.layoutParams.apply {
                width = thumbWidth
                height = thumbHeight
            }
            thumbView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding)
            updateScale()
            updateThumbPosition()
            (Glide.with(AppContextHolder.getContext()) as GlideRequestBuilder)
                .load(File(""))
                .into(thumbView)
        } else {
            // Normal path: the emphasized constant or the size from normalThumbRadius, no padding,
            // re-centred, then the normal drawable restored.
            val thumbSize = if (emphasized) EMPHASIZED_INDICATOR_SIZE else computeThumbSize()
            thumbHeight = thumbSize
            thumbWidth = thumbSize
            thumbView.layoutParams = thumbView.layoutParams.apply {
                width = thumbWidth
                height = thumbHeight
            }
            thumbView.setPadding(0, 0, 0, 0)
            updateScale()
            updateThumbPosition()
            updateThumbDrawable()
        }
    }

    /**
     * A missing "#" is added, so "FF0000" and "#FF0000" parse alike; any value Color.parseColor
     * rejects with IllegalArgumentException yields the default.
     */
    private fun parseColorOrDefault(colorValue: String?, default: Int): Int {
        return try {
            Color.parseColor(
                if (StringUtils2.startsWith(colorValue, "#")) colorValue else "#$colorValue"
            )
        } catch (e: IllegalArgumentException) {
            default
        }
    }
}
