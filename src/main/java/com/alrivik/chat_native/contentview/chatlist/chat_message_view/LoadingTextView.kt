/*
 * Draws a moving highlight across the text while loading. A ValueAnimator running from 0 to 1
 * drives each cycle: in the first half the text keeps the plain idle color, and in the second half
 * a narrow three-color gradient window sweeps from left to right. The running flag gates both the
 * frame updates and the restart after re-attachment. Colors are named resources, resolved by
 * updateColors, which setColors calls after storing new names.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 表示加载中的 TextView，使用渐变闪光动画呈现效果。
 *
 * - 支持启动、停止动画；脱离窗口时自动取消动画。
 */
class LoadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var running = false

    private var blinkingColor: String? = null
    private var idleColor = "Text_Grey2"
    private var idleTextColor = ResourceUtil.getColor(idleColor)
    private var gradientColors: IntArray = intArrayOf(
        idleTextColor,
        blinkingColor?.let { ResourceUtil.getColor(it) } ?: Color.parseColor("#DDDDDD"),
        idleTextColor
    )

    /**
     * 动画控制器：
     * - 控制渐变 shader 行进，模拟闪光移动效果；
     * - 循环执行、无逆向、持续时长 1478ms。
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1478L
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            // Frames that arrive after stopLoading are dropped without touching the paint.
            running.takeIf { it } ?: return@addUpdateListener
            // Worked values: progress 0.3 gives unit -0.4, so the text stays plain, while progress
            // 0.75 gives unit 0.5, halfway across.
            val unit = ((progress - 0.5f) / 0.5f).coerceAtMost(1f)
            if (unit < 0f) {
                // The shader is cleared only on the first plain frame of a cycle; later negative
                // frames find it already null and skip the redraw.
                if(paint?.shader !=null){
                    paint?.shader = null
                    paint?.color = idleTextColor
                    invalidate()
                }
                return@addUpdateListener
            }
            // With width 200 and unit 0.5, the offset is 100 and the half-window is ceil(40) = 40,
            // giving 60 to 140, clamped to 0 and width.
            val currentOffset = (width * unit).toInt()
            val currentWidth = width
            val viewPortTop = max(0, currentOffset - ceil(currentWidth * 0.2f).toInt())
            val viewPortBottom = min(currentOffset + ceil(currentWidth * 0.2f).toInt(), currentWidth)

            // The stops put the blinking color at the window's center, and CLAMP extends the idle
            // color beyond both edges, so the rest of the text stays idle.
            val shader = android.graphics.LinearGradient(
                viewPortTop.toFloat(),
                0f,
                viewPortBottom.toFloat(),
                0f,
                gradientColors,
                floatArrayOf(0f, 0.5f, 1f),
                android.graphics.Shader.TileMode.CLAMP
            )
            paint?.shader = shader
            invalidate()
        }
    }

    init {
        updateColors()
    }

    /**
     * 根据当前颜色配置更新文本颜色和渐变颜色
     */
    fun updateColors() {
        // Colors are resolved again here, so setColors only changes the look when it routes
        // through this method.
        idleTextColor = ResourceUtil.getColor(idleColor)
        gradientColors = intArrayOf(
            idleTextColor,
            blinkingColor?.let { ResourceUtil.getColor(it) } ?: Color.parseColor("#DDDDDD"),
            idleTextColor
        )
        setTextColor(idleTextColor)
    }

    /**
     * running is left unchanged, so a loading view that is later re-attached starts the animator
     * again.
     */
    fun cancelAnimation(){
        paint?.shader = null
        paint?.color = idleTextColor
        invalidate()
        animator.cancel()
    }

    fun setColors(idleColor: String, blinkingColor: String) {
        this.idleColor = idleColor
        this.blinkingColor = blinkingColor
        updateColors()
    }

    fun isLoading(): Boolean {
        return running
    }

    fun startLoading() {
        // The guard keeps repeated calls from restarting a sweep that is already in progress.
        if (running) return
        running = true
        animator.start()
    }

    fun stopLoading() {
        if (!running) return
        running = false
        paint?.shader = null
        paint?.color = idleTextColor
        invalidate()
        animator.pause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A shimmer that was running when the view was detached starts again.
        if (running) animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the animator is stopped; the running flag is kept for onAttachedToWindow.
        animator.cancel()
    }

    fun setBlinkingDuration(duration:Long){
        // Replaces the default cycle length of 1478 ms.
        animator.duration = duration
    }
}
