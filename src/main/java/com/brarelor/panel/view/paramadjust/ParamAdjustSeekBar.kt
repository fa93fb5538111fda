/*
 * A horizontal slider built from plain child views stacked in a FrameLayout: a track, a single
 * fill bar in one-way mode or two half bars that grow outward from the center in two-way mode, a
 * center dot, and a thumb. setData reads the range and the start value from a response object and
 * picks two-way mode when the minimum is negative. It then defers applyStyle and setProgress until
 * a later message, because both read the view's width. Every progress change, from code or from
 * touch, goes through updateProgress. updateProgress drops out-of-range values, notifies the
 * callback only on an actual change, and on every call repositions the thumb and resizes the bars.
 */
package com.brarelor.panel.view.paramadjust

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.log.DelegatingLogger
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import dimen.DpUtil
import util.DimenUtil

@SuppressLint("ViewConstructor")
class ParamAdjustSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Sizes are converted from dp once, on first access, and the lazy values live in the
     * companion, so every instance shares them.
     */
    companion object {

        private fun getPaddingLarge(): Int {
            return DimenUtil.dpToPx(16f)
        }

        private fun getLargeSpacing(): Int {
            return DpUtil.dp(12)
        }

        private fun getInsetSpacing(): Int {
            return DpUtil.dp(6)
        }

        private fun getSmallSpacing(): Int {
            return DpUtil.dp(6)
        }

        private fun getHairlineSpacing(): Int {
            return DpUtil.dp(3)
        }

        private fun getThinSpacing(): Int {
            return DpUtil.dp(6)
        }

        private fun getPaddingSmall(): Int {
            return DimenUtil.dpToPx(8f)
        }

        /**
         * The track and every progress bar use this height, so they share one vertical band
         * centered in the view.
         */
        private val backgroundHeight by lazy { getLargeSpacing() }
        private val cornerRadius by lazy { getInsetSpacing() }
        private val cursorSize by lazy { getPaddingLarge() }
        private val cursorCornerRadius by lazy { getPaddingSmall() }
        private val midPointSize by lazy { getSmallSpacing() }
        private val midPointRadius by lazy { getHairlineSpacing() }
        /**
         * Each two-way half bar never gets narrower than this, so a short stub stays visible on
         * both sides of the center even at zero.
         */
        private val progressEdgeWidth by lazy { getThinSpacing() }

        private fun getBlackColor() = ColorResolver.getColor("ai_editor_black")

        private fun getBlack10Color() = ColorResolver.getColor("ai_editor_black10")

        private fun getWhiteColor() = ColorResolver.getColor("ai_editor_white")

    }

    private val backgroundView by lazy { View(context) }

    private val progressView by lazy { View(context) }

    private val positiveProgressView by lazy { View(context) }

    private val negativeProgressView by lazy { View(context) }

    private val cursorView by lazy {
        View(context)
    }

    private val midPointView by lazy {
        View(context)
    }

    private val colorBlack10 by lazy {
        getBlack10Color()
    }

    private val colorBlack by lazy {
        getBlackColor()
    }

    private val colorWhite by lazy {
        getWhiteColor()
    }

    /**
     * Until setCallback is called, every notification below is skipped.
     */
    private var callback: Callback2? = null

    /**
     * Because updateProgress notifies only when the value differs, an initial setProgress(0f)
     * positions the views without firing onProgressChanged.
     */
    private var progress = 0f

    /**
     * The layout math treats progress as a fraction: 0..1 in one-way mode and -1..1 in two-way
     * mode. Values outside this range are rejected in updateProgress.
     */
    private var minValue = 0f
    private var maxValue = 1f

    /**
     * On a drag, onStartTouch fires before the down position is applied. onProgressChanged then
     * fires for each accepted change, with fromTouch true. onStopTouch fires after the up position
     * is applied.
     */
    interface Callback2 {

        fun onProgressChanged(progress: Float, fromTouch: Boolean)

        fun onStopTouch(progress: Float)

        fun onStartTouch(progress: Float)

    }

    enum class Style {
        ONE_WAY, TWO_WAY
    }

    private var style = Style.ONE_WAY

    fun getProgress() = progress

    /**
     * The order of addView sets the drawing order: track at the bottom, then the bars, the center
     * dot, and the thumb on top, which elevation lifts further. The bars stay hidden and the thumb
     * invisible until applyStyle runs.
     */
    init {
        val background = backgroundView
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, backgroundHeight)
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        addView(background, layoutParams)

        val progress = progressView
        progress.visibility = View.GONE
        val params2 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            backgroundHeight
        )
        params2.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        addView(progress, params2)

        val positiveProgress = positiveProgressView
        positiveProgress.visibility = View.GONE
        val params3 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            backgroundHeight
        )
        params3.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        addView(positiveProgress, params3)

        val negativeProgress = negativeProgressView
        negativeProgress.visibility = View.GONE
        val params4 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            backgroundHeight
        )
        // The negative bar is anchored to the end, so the right margin set in applyStyle puts its
        // right edge at the center and it grows leftward.
        params4.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addView(negativeProgress, params4)

        val midPoint = midPointView
        midPoint.visibility = View.GONE
        val params6 = FrameLayout.LayoutParams(midPointSize, midPointSize)
        params6.gravity = Gravity.CENTER
        addView(midPoint, params6)

        val cursor = cursorView
        cursor.visibility = View.INVISIBLE
        cursor.setElevation(DpUtil.dp(2).toFloat())
        val params = FrameLayout.LayoutParams(cursorSize, cursorSize)
        params.gravity = Gravity.CENTER
        addView(cursor, params)

        applyBackgrounds()
    }

    /**
     * The positive and negative bars get mirrored corner patterns, with zeros where the other uses
     * the radius, so each half is rounded on only one side.
     */
    fun applyBackgrounds() {
        val backgroundProgress = backgroundView

        backgroundProgress.background = ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, colorBlack10)

        val progress = progressView
        progress.background = ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, colorBlack)

        val positiveProgress = positiveProgressView
        positiveProgress.background = ResourceUtil.getRoundRectDrawable(0, cornerRadius, cornerRadius, 0, colorBlack)

        val negativeProgress = negativeProgressView
        negativeProgress.background = ResourceUtil.getRoundRectDrawable(cornerRadius, 0, 0, cornerRadius, colorBlack)

        val midPoint = midPointView
        midPoint.background = ResourceUtil.getRoundRectDrawable(midPointRadius, midPointRadius, midPointRadius, midPointRadius, colorWhite)

        val cursor = cursorView
        cursor.background = ResourceUtil.getStrokeRoundRectDrawable(colorBlack10, DpUtil.dp(1), colorWhite, cursorCornerRadius)
    }

    fun setCallback(callback: Callback2) {
        this.callback = callback
    }

    fun setData(effectIntensity: AiHttpResponse) {
        minValue = effectIntensity.minValue
        maxValue = effectIntensity.maxValue

        // For example, min -1 gives TWO_WAY, while min 0 gives ONE_WAY.
        style = if (minValue < 0) Style.TWO_WAY else Style.ONE_WAY

        // This runs on a later message so that width, which both calls read, has a chance to be
        // measured first.
        post {
            applyStyle()
            setProgress(effectIntensity.value)
        }
    }

    // Shows the views of the current style; in two-way mode each half bar starts at the center.
    private fun applyStyle() {
        if (style == Style.ONE_WAY) {
            midPointView.visibility = View.GONE
            cursorView.visibility = View.VISIBLE
            positiveProgressView.visibility = View.GONE
            negativeProgressView.visibility = View.GONE
            progressView.visibility = View.VISIBLE
        } else {
            midPointView.visibility = View.VISIBLE
            cursorView.visibility = View.VISIBLE
            positiveProgressView.visibility = View.VISIBLE
            negativeProgressView.visibility = View.VISIBLE
            progressView.visibility = View.GONE
            if (style == Style.TWO_WAY) {
                // With width 400, half is 200. The positive bar starts 200px from the left edge,
                // and the negative bar ends 200px from the right edge, so both meet at the center.
                val half = width / 2
                val positiveParams = positiveProgressView.layoutParams as FrameLayout.LayoutParams
                positiveParams.width = half
                positiveParams.leftMargin = half
                val negativeParams = negativeProgressView.layoutParams as FrameLayout.LayoutParams
                negativeParams.width = half
                negativeParams.rightMargin = half
            }
        }
    }

    fun setProgress(progress: Float) {
        updateProgress(progress, false)
    }

    private fun updateProgress(progress: Float, fromTouch: Boolean) {
        // Touch fractions past the edges land here and are dropped, so the thumb stays at the last
        // accepted position.
        if (progress < minValue || progress > maxValue) {
            return
        }
        if (progress != this.progress) {
            this.progress = progress
            DelegatingLogger.instance.log("ParamAdjustSeekBar", "onProgressChanged: $progress")
            callback?.onProgressChanged(progress, fromTouch)
        }

        // Subtracting cursorSize keeps the thumb inside the view at 1.0. For example, with width
        // 400, cursorSize 48 and progress 0.5: the thumb x is 352 × 0.5 = 176, and the fill is
        // 200px minus 1dp, floored at 0.
        if (style == Style.ONE_WAY) {
            val maxX = (width - cursorSize).toFloat() * progress
            cursorView.x = maxX
            progressView.layoutParams.width = (width * progress - DpUtil.dp(1).toFloat()).toInt().coerceAtLeast(0)
            progressView.requestLayout()
        } else {
            // maxX is the thumb's travel range, and its midpoint is the two-way center. With width
            // 400 and cursorSize 48, the center is x = 176.
            val maxX = (width - cursorSize).toFloat()
            when {
                progress == 0f -> {
                    val x2 = maxX / 2f
                    cursorView.x = x2
                    positiveProgressView.layoutParams.width = progressEdgeWidth
                    positiveProgressView.requestLayout()

                    negativeProgressView.layoutParams.width = progressEdgeWidth
                    negativeProgressView.requestLayout()
                }

                progress < 0 -> {
                    // Progress -0.5 with maxX 352 puts the thumb at 176 × 0.5 = 88. With an edge
                    // width of 18, the negative bar becomes 18 + 0.5 × (200 − 18) = 109px, minus
                    // 1dp.
                    cursorView.x = maxX / 2f * (1 + progress)
                    positiveProgressView.layoutParams.width = progressEdgeWidth
                    positiveProgressView.requestLayout()

                    negativeProgressView.layoutParams.width =
                        (progressEdgeWidth + (-progress * ((width / 2) - progressEdgeWidth).toFloat()).toInt() -
                                DpUtil.dp(1).toFloat()).toInt()
                    negativeProgressView.requestLayout()
                }

                else -> {
                    // Progress 0.5 with maxX 352 puts the thumb at 176 + 88 = 264. The positive
                    // bar widens by the same rule as the negative case.
                    cursorView.x = maxX / 2f + maxX / 2f * progress
                    positiveProgressView.layoutParams.width =
                        (progressEdgeWidth + (progress * ((width / 2) - progressEdgeWidth).toFloat()).toInt() -
                                DpUtil.dp(1).toFloat()).toInt()
                    positiveProgressView.requestLayout()

                    negativeProgressView.layoutParams.width = progressEdgeWidth
                    negativeProgressView.requestLayout()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true for every event keeps this view as the target for the rest of the
        // gesture. Actions other than down, move and up are ignored.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // This keeps parent containers from taking over the gesture, for example a
                // scrolling parent, while the user is dragging.
                requestDisallowInterceptTouchEvent(true)
                callback?.onStartTouch(progress)
                handleTouch(event!!)
            }
            MotionEvent.ACTION_MOVE -> {
                handleTouch(event!!)
            }
            MotionEvent.ACTION_UP -> {
                handleTouch(event!!)
                callback?.onStopTouch(progress)
                requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    private fun handleTouch(event: MotionEvent) {
        // event.x is relative to this view, so x divided by width gives the fraction across the
        // track. It can fall below 0 or above 1 when the finger passes an edge.
        val distance = event.x
        var p = distance / width.toFloat()
        // Snap values close to the ends
        if (p > 0.999) {
            p = 1f
        } else if (p < 0.001) {
            p = 0f
        }
        if (style == Style.ONE_WAY) {
            updateProgress(p, true)
        } else {
            // Two-way mode maps the touch position to [-1, 1] around the center
            when {
                // For example, a touch at 0.25 gives -0.5, a touch at 0.75 gives 0.5, and exactly
                // 0.5 falls through to 0.
                p < 0.5f -> {
                    updateProgress((p - 0.5f) * 2, true)
                }
                p > 0.5f -> {
                    updateProgress((p - 0.5f) * 2, true)
                }
                else -> {
                    updateProgress(0f, true)
                }
            }
        }
    }

}
