/*
 * Builds a horizontal playback-speed slider: a row with minimum and maximum speed labels around a
 * custom-drawn seek bar, plus a floating bubble that shows the current speed above the thumb. Seek
 * bar progress is a speed index converted through PlaySpeedUtils, and each progress change
 * refreshes the bubble text, the accessibility description and the bubble position. Level changes
 * go to a listener as start, change and end callbacks. Drags are tracked so that one start and one
 * end bracket each gesture, and commitLevel closes a drag that stops, is disabled or is detached.
 * applyTheme switches the colors and thumb drawable between night and day.
 */
package com.alrivik.feature.player.ui.playspeed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import listener.AiFullscreenDetectedResult
import deviceconfig.ColorResources
import background.RoundedBackgroundFactory
import java.util.Locale

open class CustomPlaySpeedSliderView(context: Context) : FrameLayout(context) {

    /**
     * Seek bar that draws its own rounded track, filled portion and thumb. The built-in
     * background, progress drawable and thumb are cleared in init, and onDraw does not call super.
     */
    private class SpeedSeekBar(context: Context) : AppCompatSeekBar(context) {
        var trackColor: Int = 0x1AFFFFFF
        var foregroundColor: Int = Color.WHITE
        var thumbDrawable: Drawable? = null

        private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val radius = ResourceUtil.dpToPixel(2f)

        init {
            // Fixed to left-to-right so that thumbCenterX, which is measured from the left
            // padding, matches the drawn thumb in right-to-left locales as well.
            layoutDirection = LAYOUT_DIRECTION_LTR
            background = null
            progressDrawable = null
            thumb = null
            // The thumb is centred on the track ends, so half of it falls into this horizontal
            // padding.
            setPadding(DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(12f), 0)
        }

        /**
         * The thumb centre is the left padding plus the track width scaled by progress/max, with
         * max floored at 1 so there is no division by zero. Example: width 300px, 12px padding on
         * each side, progress 5 of max 10 gives 12 + 276 × 0.5 = 150.
         */
        val thumbCenterX: Float
            get() = paddingLeft + (width - paddingLeft - paddingRight).coerceAtLeast(0) *
                progress.toFloat() / max.coerceAtLeast(1)

        override fun onDraw(canvas: Canvas) {
            val centerY = height / 2f
            val startX = paddingLeft.toFloat()
            val endX = (width - paddingRight).toFloat()
            val activeEndX = thumbCenterX
            with(trackPaint) {
                color = trackColor
                // The full track is drawn first, then the active part from the start to the thumb
                // is drawn over it in the foreground color.
                canvas.drawRoundRect(startX, centerY - radius, endX, centerY + radius, radius, radius, this)
                color = foregroundColor
                canvas.drawRoundRect(startX, centerY - radius, activeEndX, centerY + radius, radius, radius, this)
            }
            thumbDrawable?.also { drawable ->
                val left = (activeEndX - drawable.intrinsicWidth / 2f).toInt()
                val top = (centerY - drawable.intrinsicHeight / 2f).toInt()
                drawable.setBounds(left, top, left + drawable.intrinsicWidth, top + drawable.intrinsicHeight)
                drawable.draw(canvas)
            }
        }
    }

    private val speedRow = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val minLabel = createLabel(11f)
    private val maxLabel = createLabel(11f)
    private val speedSeekBar = SpeedSeekBar(context)
    private val bubbleLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    private val bubbleLabel = createLabel(12f).apply {
        minWidth = DimenUtils.dpToPx(38f)
        setPadding(DimenUtils.dpToPx(10f), 0, DimenUtils.dpToPx(10f), 0)
        setTextColor(0xFF222222.toInt())
        background = GradientDrawable().apply {
            cornerRadius = ResourceUtil.dpToPixel(6f)
            setColor(Color.WHITE)
        }
    }
    private val trianglePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Receives the start, change and end callbacks for level changes; while it is null, changes
     * are only shown and not reported.
     */
    private var levelListener: AiFullscreenDetectedResult? = null
    /**
     * True between onStartTrackingTouch and commitLevel; changedWhileTracking records whether a
     * user change was reported during that drag.
     */
    private var tracking = false
    private var changedWhileTracking = false

    /**
     * Invoked on ACTION_DOWN while the seek bar is disabled; see dispatchTouchEvent.
     */
    var onBlockedInteraction: (() -> Unit)? = null

    init {
        minimumHeight = DimenUtils.dpToPx(64f)
        speedRow.setPadding(DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(16f), 0)
        // The speed row sits at the bottom of the frame, leaving the space above it for the
        // bubble.
        addView(speedRow, LayoutParams(-1, DimenUtils.dpToPx(40f), Gravity.BOTTOM))
        speedRow.addView(minLabel)
        speedRow.addView(
            speedSeekBar,
            LinearLayout.LayoutParams(0, -1, 1f).apply {
                leftMargin = DimenUtils.dpToPx(4f)
                rightMargin = DimenUtils.dpToPx(4f)
            }
        )
        speedRow.addView(maxLabel)
        bubbleLayout.addView(bubbleLabel, LinearLayout.LayoutParams(-2, DimenUtils.dpToPx(26f)))
        // Small downward triangle drawn under the speed bubble
        bubbleLayout.addView(
            object : View(context) {
                private val path = Path()
                override fun onDraw(canvas: Canvas) {
                    path.rewind()
                    path.moveTo(0f, 0f)
                    path.lineTo(width.toFloat(), 0f)
                    path.lineTo(width / 2f, height.toFloat())
                    path.close()
                    canvas.drawPath(path, trianglePaint)
                }
            },
            LinearLayout.LayoutParams(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(4f))
        )
        // The bubble has no gravity, so it sits at the top-left, and positionBubble moves it
        // sideways with translationX.
        addView(bubbleLayout, LayoutParams(-2, -2))
        speedSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    refreshBubble()
                    // A user change outside a drag, such as one from keys, is wrapped in its own
                    // start and end callbacks so that listeners still get a complete sequence.
                    val notifierActive = fromUser && !tracking
                    if (notifierActive) {
                        levelListener?.onLevelChangeStart(progress)
                    }
                    if (fromUser && tracking) {
                        changedWhileTracking = true
                    }
                    // Programmatic changes from setLevel also reach onLevelChanged with fromUser
                    // false, but they never trigger start or end.
                    levelListener?.onLevelChanged(progress, fromUser)
                    if (notifierActive) {
                        levelListener?.onLevelChangeEnd(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Start is reported here for a drag; the matching end comes from commitLevel.
                    tracking = true
                    changedWhileTracking = false
                    levelListener?.onLevelChangeStart(seekBar.progress)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    commitLevel()
                }
            }
        )
        // Starts at the index for speed 1.0.
        setLevel(PlaySpeedUtils.toIndex(1f))
        applyTheme(ResourceUtil.getThemeType())
    }

    private fun createLabel(textSize: Float): TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(textSize))
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        includeFontPadding = false
        gravity = Gravity.CENTER
        setSingleLine()
    }

    private fun refreshBubble() {
        // Locale.US keeps the decimal separator a dot, so a speed of 1.5 shows as 1.5 in every
        // locale.
        bubbleLabel.text = String.format(Locale.US, "%.1f", PlaySpeedUtils.toPlaySpeed(speedSeekBar.progress).value)
        speedSeekBar.contentDescription =
            "${ResourceUtil.getString(R.string.cloud_oblenex_speed_custom_title)} ${bubbleLabel.text}X"
        speedSeekBar.invalidate()
        positionBubble()
    }

    // Keeps the bubble horizontally centred over the thumb
    private fun positionBubble() {
        // Converts the thumb X to this frame's coordinates by adding the row's left, then the seek
        // bar's left inside the row, then the thumb offset. With row left 0, seek bar left 40 and
        // thumb at 150, a 60px-wide bubble gets translationX 190 − 30 = 160.
        val thumbX = speedRow.left + speedSeekBar.left + speedSeekBar.thumbCenterX
        bubbleLayout.translationX = thumbX - bubbleLayout.width / 2f
    }

    fun setLevel(level: Int) {
        // The maximum is reset from PlaySpeedUtils on each call before the level is clamped into
        // 0..max, so an out-of-range level lands on an end.
        speedSeekBar.max = PlaySpeedUtils.currentSpeedIndex()
        speedSeekBar.progress = level.coerceIn(0, speedSeekBar.max)
        minLabel.text = String.format(Locale.US, "%.1fX", PlaySpeed.SPEED_050.value)
        val currentSpeed = ColorResources.getMaxPlaySpeed()
        val speed = PlaySpeed(currentSpeed)
        // The maximum label uses the configured maximum speed but never shows more than SPEED_500.
        maxLabel.text = String.format(
            Locale.US,
            "%.1fX",
            (if (currentSpeed >= PlaySpeed.SPEED_500.value) PlaySpeed.SPEED_500 else speed).value
        )
        refreshBubble()
    }

    fun setLevelChangedListener(listener: AiFullscreenDetectedResult?) {
        levelListener = listener
    }

    fun setMaxLevel(maxLevel: Int) {
        speedSeekBar.max = maxLevel.coerceAtLeast(0)
    }

    fun setInteractionEnabled(enabled: Boolean) {
        if (!enabled) {
            // Closing an active drag first means the listener gets its end callback before touches
            // are blocked.
            commitLevel()
        }
        speedSeekBar.isEnabled = enabled
    }

    fun applyTheme(theme: Int) {
        // Only theme 1 is treated as night; any other value selects the day colors.
        val isNight = theme == 1
        val panelColor = if (isNight) 0x1AFFFFFF else 0xFFF8F8F8.toInt()
        val primaryColor = if (isNight) Color.WHITE else 0xFF222222.toInt()
        val trackColor = if (isNight) 0x1AFFFFFF else 0xFFEEEEEE.toInt()
        speedRow.background = RoundedBackgroundFactory.createRadiusDpShapeDrawable(panelColor, 8f)
        listOf(minLabel, maxLabel).forEach { label ->
            label.setTextColor(primaryColor)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(if (isNight) 11f else 12f))
        }
        (bubbleLabel.background as GradientDrawable).setColor(primaryColor)
        // The bubble text uses the opposite color of the bubble background, so it stays readable
        // in both themes.
        bubbleLabel.setTextColor(if (isNight) 0xFF222222.toInt() else Color.WHITE)
        trianglePaint.color = primaryColor
        bubbleLayout.invalidate()
        // Child 1 is the triangle view, which picks up the new trianglePaint color only when it
        // redraws.
        bubbleLayout.getChildAt(1).invalidate()
        speedSeekBar.thumbDrawable = ResourceUtil.getDrawable(
            if (isNight) {
                R.drawable.cloud_oblenex_subtitle_setting_seekbar_thumb
            } else {
                R.drawable.cloud_oblenex_subtitle_setting_seekbar_thumb_day
            }
        )
        speedSeekBar.trackColor = trackColor
        speedSeekBar.foregroundColor = primaryColor
        speedSeekBar.invalidate()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While the seek bar is disabled, every touch is consumed here so none reaches it, and the
        // blocked callback fires once per gesture on ACTION_DOWN.
        if (!speedSeekBar.isEnabled) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                onBlockedInteraction?.invoke()
            }
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        // Closes a drag cut short by detaching, so the listener is not left without an end
        // callback.
        commitLevel()
        super.onDetachedFromWindow()
    }

    // Ends an active drag: reports the level if no change was sent during the drag, then signals the end
    fun commitLevel() {
        // Outside a drag this returns at once, so repeated calls from stop tracking, disabling and
        // detaching send nothing.
        if (!tracking) {
            return
        }
        tracking = false
        if (!changedWhileTracking) {
            // A drag with no reported change, such as a touch without moving, still reports the
            // final level once.
            levelListener?.onLevelChanged(speedSeekBar.progress, true)
        }
        levelListener?.onLevelChangeEnd(speedSeekBar.progress)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Widths are known only after layout, so the bubble is repositioned here as well as on
        // each progress change.
        positionBubble()
    }
}
