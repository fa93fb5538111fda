/*
 * Draws a horizontal slider made of a track, a progress fill and a thumb, and maps touches on it
 * to a float value between minProgress and maxProgress. The three rectangles are rebuilt in
 * onSizeChanged, and updateRects moves the fill end and the thumb whenever the value changes.
 * Style setters, the progress setter, the animator and touch handling all write the shared value
 * and then redraw. They report every change through ProgressListener, where fromUser is true only
 * for changes that come from touch.
 */
package com.talvovex.wellevex2.tab.image.option_widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import com.alrivik.feature.quamera.tools.func.ColorResolver
import kotlin.math.abs

class WelleVexSeekBarWidget @JvmOverloads constructor(
    context: Context
) : View(context) {

    /** 回调接口 */
    interface ProgressListener {
        /**
         * Called once a horizontal drag passes the touch slop; a plain tap reports
         * onStopTrackingTouch without this call first.
         */
        fun onStartTrackingTouch()
        fun onProgressChanged(progress: Float, fromUser: Boolean)
        fun onStopTrackingTouch()
    }

    // 当前进度值（不经过范围限制直接写入）
    private var currentProgress: Float = 0f

    /**
     * Writes through the setter are clamped to the current range and always notify the listener,
     * even if the value does not change.
     */
    var progress: Float
        get() = currentProgress
        set(value) {
            currentProgress = value.coerceIn(minProgress, maxProgress)
            updateRects()
            invalidate()
            progressListener?.onProgressChanged(currentProgress, fromUser = false)
        }

    var maxProgress: Float = 100f

    var minProgress: Float = 0f

    // 轨道样式
    private var trackHeight = dpToPx(4)
    private var trackRadius = dpToPx(2).toFloat()

    private var trackColor = ColorResolver.getColor("Default_Black5")
    private var trackPadding = dpToPx(0)
    /**
     * When this is set it replaces the paint-drawn track; giving a color in setTrackStyle sets it
     * back to null.
     */
    private var trackDrawable: Drawable? = null

    // 进度样式
    private var progressHeight = dpToPx(4)
    private var progressRadius = dpToPx(2).toFloat()

    private var progressColor = ColorResolver.getColor("Default_Black100")
    private var progressDrawable: Drawable? = null

    // 拖拽块样式
    private var thumbWidth = dpToPx(24)
    private var thumbHeight = dpToPx(16)
    private var thumbRadius = dpToPx(8).toFloat()

    private var thumbColor = 0xFFFFFFFF.toInt()
    private var thumbDrawable: Drawable? = null
    /**
     * Total extra hit margin: half of it is added on each side of the thumb, and above and below
     * the track, in onTouchEvent.
     */
    private var touchArea = dpToPx(48)
    private var thumbShadow = true

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val trackRect = RectF()
    private val progressRect = RectF()
    private val thumbRect = RectF()
    private var progressListener: ProgressListener? = null

    // 手势相关
    private var touchStartX = 0f
    private var touchStartY = 0f
    private val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * tracking means the gesture began on the slider; dragging means it has since moved sideways
     * past scaledTouchSlop.
     */
    private var tracking = false
    private var dragging = false
    private var progressAnimator: ValueAnimator? = null

    init {
        // 初始化画笔颜色
        trackPaint.color = trackColor
        progressPaint.color = progressColor
        thumbPaint.color = thumbColor

        // setShadowLayer is applied to the thumb paint, and the view is drawn in a software layer
        // so the shadow appears around the thumb.
        if (thumbShadow) {
            // 开启软件图层并设置拖拽块阴影
            setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint)
            thumbPaint.setShadowLayer(4f, 0f, 0f, 0x40000000)
        }
    }

    // 设置进度范围
    fun setProgressRange(minValue: Float, maxValue: Float, progressValue: Float = minValue) {
        minProgress = minValue
        maxProgress = maxValue
        // The bounds are set first so that the clamp in the progress setter uses the new range.
        progress = progressValue.coerceIn(minValue, maxValue)
    }

    // 平滑动画设置进度
    fun setProgressSmoothly(value: Float, duration: Long = 300L) {
        // A running animation is cancelled first, so two animators never write the value at once.
        progressAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(this.progress, value.coerceIn(minProgress, maxProgress))
        progressAnimator = animator
        animator.apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                // Frames write the backing field and skip the setter's clamp; both ends were
                // clamped when the animator was built. The listener hears every frame with
                // fromUser false.
                currentProgress = it.animatedValue as Float
                updateRects()
                invalidate()
                progressListener?.onProgressChanged(currentProgress, fromUser = false)
            }
        }
        animator.start()
    }

    /**
     * 设置进度样式
     */
    fun setProgressStyle(
        height: Int = dpToPx(4),
        radius: Float = dpToPx(2).toFloat(),
        color: Int? = null,
        drawable: Drawable? = null
    ) {
        this.progressHeight = height
        this.progressRadius = radius
        // If both a color and a drawable are given, the drawable is set last and so it wins in
        // onDraw.
        color?.let {
            this.progressColor = it
            progressPaint.color = it
            progressDrawable = null
        }
        drawable?.let {
            progressDrawable = it
        }
        // The progress height changed, so the rects are rebuilt from the current size instead of
        // waiting for a real size change.
        onSizeChanged(width, this.height, width, this.height)
        requestLayout()
        invalidate()
    }

    /**
     * 设置拖拽块样式
     */
    fun setThumbStyle(
        width: Int = dpToPx(24),
        height: Int = dpToPx(24),
        radius: Float = dpToPx(12).toFloat(),
        color: Int? = null,
        drawable: Drawable? = null,
        touchAreaSize: Int = dpToPx(48),
        shadow: Boolean = true
    ) {
        this.thumbWidth = width
        this.thumbHeight = height
        this.thumbRadius = radius
        this.touchArea = touchAreaSize
        this.thumbShadow = shadow
        color?.let {
            this.thumbColor = it
            thumbPaint.color = it
            thumbDrawable = null
        }
        drawable?.let {
            thumbDrawable = it
        }
        if (thumbShadow) {
            // 开启软件图层并设置拖拽块阴影
            setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint)
            thumbPaint.setShadowLayer(4f, 0f, 0f, 0x40000000)
        } else {
            thumbPaint.clearShadowLayer()
        }
        // The thumb rect is computed entirely in updateRects, so calling that method is enough
        // here.
        updateRects()
        requestLayout()
        invalidate()
    }

    /**
     * 设置轨道样式
     */
    fun setTrackStyle(
        height: Int = dpToPx(4),
        radius: Float = dpToPx(2).toFloat(),
        color: Int? = null,
        drawable: Drawable? = null,
        padding: Int = dpToPx(0),
    ) {
        this.trackHeight = height
        this.trackRadius = radius
        this.trackPadding = padding
        color?.let {
            this.trackColor = it
            trackPaint.color = it
            trackDrawable = null
        }
        drawable?.let {
            trackDrawable = it
        }
        // Rebuilds the track and progress rects from the current size so the new height and
        // padding take effect at once.
        onSizeChanged(width, this.height, width, this.height)
        requestLayout()
        invalidate()
    }

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘背景轨道
        trackDrawable?.run {
            // A drawable takes priority over the paint. Its bounds are truncated to whole pixels
            // by toRect.
            bounds = trackRect.toRect()
            draw(canvas)
        } ?: canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint)

        // 绘制进度轨道
        if (progressRect.width() > 0) {
            progressDrawable?.run {
                bounds = progressRect.toRect()
                draw(canvas)
            } ?: canvas.drawRoundRect(progressRect, progressRadius, progressRadius, progressPaint)
        }

        // 绘制拖拽块
        thumbDrawable?.run {
            bounds = thumbRect.toRect()
            draw(canvas)
        } ?: canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width asks only for the minimum plus padding. Height must fit the tallest of thumb,
        // track and fill.
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        val desiredHeight = maxOf(
            thumbHeight + paddingTop + paddingBottom,
            maxOf(trackHeight, progressHeight) + paddingTop + paddingBottom
        )
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // 轨道与进度区域左右按 trackPadding 内缩，垂直居中
        val trackTop = (height - trackHeight) / 2f
        val progressTop = (height - progressHeight) / 2f
        trackRect.set(
            (paddingLeft + trackPadding).toFloat(),
            trackTop,
            (width - paddingRight - trackPadding).toFloat(),
            trackTop + trackHeight
        )
        progressRect.set(
            (paddingLeft + trackPadding).toFloat(),
            progressTop,
            (width - paddingRight - trackPadding).toFloat(),
            progressTop + progressHeight
        )
        updateRects()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = x
                touchStartY = y
                // 扩展触摸区域
                val radius = touchArea / 2f
                // The touch is ignored unless it lands in the thumb grown by touchArea/2 on every
                // side, or in the track band grown by touchArea/2 above and below.
                if (
                    !RectF(
                        thumbRect.left - radius,
                        thumbRect.top - radius,
                        thumbRect.right + radius,
                        thumbRect.bottom + radius
                    ).contains(
                        x,
                        y
                    ) && !RectF(
                        trackRect.left,
                        trackRect.top - radius,
                        trackRect.right,
                        trackRect.bottom + radius
                    ).contains(
                        x,
                        y
                    )
                ) {
                    return super.onTouchEvent(event)
                } else {
                    tracking = true
                    // 禁止父View拦截触摸事件
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (tracking) {
                    val dx = x - touchStartX
                    val dy = y - touchStartY
                    if (!dragging) {
                        // Horizontal movement past the slop starts a drag. Vertical movement past
                        // the slop gives the gesture back to the parent.
                        if (abs(dx) > scaledTouchSlop && abs(dx) > abs(dy)) {
                            dragging = true
                            progressListener?.onStartTrackingTouch()
                        } else if (abs(dy) > scaledTouchSlop && abs(dy) > abs(dx)) {
                            tracking = false
                            parent?.requestDisallowInterceptTouchEvent(
                                false
                            )
                            // Returning false here leaves tracking off, so the following events go
                            // to the super implementation.
                            return false
                        }
                    }
                    if (dragging) {
                        // This is sent again on every move while dragging, so the parent stays
                        // blocked for the whole drag.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        updateProgressFromX(x)
                    }
                    return true
                }
                return super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (tracking) {
                    if (dragging) {
                        progressListener?.onStopTrackingTouch()
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        // 单击处理
                        updateProgressFromX(x)
                        progressListener?.onStopTrackingTouch()
                    }
                    tracking = false
                    dragging = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    if (event.action == MotionEvent.ACTION_UP) performClick()
                    return true
                }
                return super.onTouchEvent(event)
            }

            else -> return super.onTouchEvent(event)
        }
    }

    override fun performClick(): Boolean {
        // Runs the standard click handling but always reports the click as handled.
        super.performClick()
        return true
    }

    /**
     * Example: range 0..100, progress 25, track width 200, thumbWidth 48. The fill ends at left+50
     * and the thumb starts at left+(200-48)*0.25 = left+38. So the thumb stays inside the track at
     * both ends.
     */
    private fun updateRects() {
        // 更新进度轨道
        val range = maxProgress - minProgress
        val ratio = (progress - minProgress) / range
        progressRect.right = progressRect.left + trackRect.width() * ratio

        // 更新拖拽块位置
        val thumbLeft = trackRect.left + (trackRect.width() - thumbWidth) * ratio
        thumbRect.set(
            thumbLeft,
            (height - thumbHeight) / 2f,
            thumbLeft + thumbWidth,
            (height + thumbHeight) / 2f
        )
    }

    private fun updateProgressFromX(x: Float) {
        // x is clamped to the track first, so dragging past either end pins the value to min or
        // max.
        val clampedX = x.coerceIn(trackRect.left, trackRect.right)
        val ratio = (clampedX - trackRect.left) / trackRect.width()
        // Example: track from 20 to 220, min 0, max 100, x 120. The ratio is 0.5, so the new value
        // is 50.
        val newProgress = minProgress + (maxProgress - minProgress) * ratio
        // Unchanged values cause no redraw and no callback, which avoids repeated callbacks while
        // the finger is held past an end.
        if (newProgress != currentProgress) {
            currentProgress = newProgress
            updateRects()
            invalidate()

            // 通知用户拖动产生的进度变化
            progressListener?.onProgressChanged(currentProgress, fromUser = true)
        }
    }

    /**
     * Each edge is truncated toward zero, not rounded.
     */
    private fun RectF.toRect(): Rect {
        return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    /**
     * Only one listener is held; a new call replaces it, and null removes it.
     */
    fun setOnProgressChangeListener(listener: ProgressListener?) {
        progressListener = listener
    }
}
