/*
 * Lets a FrameLayout grow toward a taller child height in steps instead of jumping, keeping
 * blankHeight at the bottom while laggard mode is on. In laggard mode each onMeasure compares the
 * real height with the height laid out last time, held in targetSize, and advances it by a speed
 * smoothed across passes. If it has not caught up, it posts itself to call requestLayout after
 * triggerDelay, which repeats onMeasure until both match. Shrinks and skipped turns apply the real
 * height at once.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import app.chat.report.CardReporter
import util.dp
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 用于优化按照固定时间间隔返回大对象的接口返回场景。
 *
 * 优化点：
 * 1) 和RecyclerView配合，UI在增量过程中，UI容器高度平滑过渡
 * 2）和RecyclerView配合，UI最终结果位置平滑转换，
 * 3）滚动速度动态变化。随着滚动长度变长，自动加速
 */
class TimerLaggardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Runnable {

    /**
     * 是否为首次高度布局，卡顿模式下首次有效测量后置为false
     */
    var isFirstHeightLayout = true

    /**
     * 为true时跳过卡顿处理，直接使用真实测量尺寸
     */
    var needSkipLaggardTurn = false
        get() {
            return field
        }
        set(value) {
            field = value
        }

    /**
     * 是否开启自定义卡顿优化。
     * 执行流程:
     *    在onMeasure阶段，如果当前测量高度加底部空白大于上次布局高度，按平滑速度逐步增长布局高度。
     *    延迟triggerDelay后重新调用requestLayout，启动新一轮测量。
     */
    var isLaggard = false
        private set

    /**
     * 上次完整测量尺寸
     */
    private val measuredSize = intArrayOf(0, 0)

    /**
     * 当前布局使用的尺寸（不含底部空白）
     */
    private val targetSize = intArrayOf(0, 0)


    /**
     * 每帧间隔（毫秒），不小于triggerDelay
     */
    private var frameInterval = 16L

    /**
     * 平滑后的增长速度（像素/秒）
     */
    private var smoothedHeight = 0.0

    /**
     * 每次至少增长的像素
     */
    var minGrowthPix = 1

    /**
     * 底部预留空白高度
     */
    var blankHeight = 18.dp

    /**
     * 增长速度计算的参考长度
     */
    var referVec = 248.dp

    /**
     * Weights of the square-root term and of the squared term in the speed formula used by
     * onMeasure.
     */
    var baseFactor = 1.5

    var purFactor = 1.5

    /**
     * Each growing pass moves smoothedHeight this fraction of the way toward the newly computed
     * speed.
     */
    var moment = 0.333


    var triggerDelay: Long = 0
        set(value) {
            field = value
            // triggerDelay is the lower bound of frameInterval, so the interval is recomputed on
            // every change.
            updateFrameInterval()
        }

    private fun updateFrameInterval() {
        var fps = try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                context.display?.refreshRate
            } else {
                (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.refreshRate
            }
        } catch (e: Throwable) {
            //ignore
            null
        }
        if (fps == null) {
            fps = 60f
        }

        // The refresh rate is truncated before dividing: 60 Hz gives 16 ms, 120 Hz gives 8 ms, and
        // 59.94 Hz also gives 16 ms.
        val newInterval = 1_000L / fps.toLong()
        val finalInterval = newInterval.coerceAtLeast(triggerDelay)
        frameInterval = finalInterval
    }

    init {
        updateFrameInterval()
    }

    private fun storeMeasuredSize(width: Int, height: Int) {
        measuredSize[0] = width
        measuredSize[1] = height
    }

    private fun storeTargetSize(width: Int, height: Int) {
        targetSize[0] = width
        targetSize[1] = height
    }

    /**
     * A repeat of the current value does nothing; turning the mode off with requestLayoutIfCleared
     * lets the next measure use the real height.
     */
    fun setLaggard(newValue: Boolean, requestLayoutIfCleared: Boolean) {
        if (isLaggard == newValue) {
            return
        }
        isLaggard = newValue
        if (!newValue && requestLayoutIfCleared) {
            requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 卡顿优化开启时，测量高度超过上次布局高度则按平滑速度逐步增长，否则直接使用真实测量高度

        if (!isLaggard || measuredHeight == 0) {
            // Both stored sizes follow the real measure here, so a later laggard pass starts from
            // the true height.
            storeMeasuredSize(measuredWidth, measuredHeight)
            storeTargetSize(measuredWidth, measuredHeight)
            return
        }
        if (isFirstHeightLayout) {
            isFirstHeightLayout = false
        }

        if (needSkipLaggardTurn) {
            // 跳过本轮卡顿处理，直接使用真实测量尺寸
            storeMeasuredSize(measuredWidth, measuredHeight)
            storeTargetSize(measuredWidth, measuredHeight)
            return
        }

        // targetSize excludes the blank, so this branch runs unless the content shrank by at least
        // blankHeight; for an unchanged or slightly smaller height delta is 0 and the clamp below
        // lands on measuredHeight.
        val targetHeight =
            if (measuredHeight + blankHeight > targetSize[1]) {
                val delta = (measuredHeight - targetSize[1]).coerceAtLeast(0)
                storeMeasuredSize(measuredWidth, measuredHeight)
                // 高度计算原则：底部空白固定，按增长长度与参考长度的比值计算目标增长速度
                val a = delta.toDouble() / referVec

                // Speed in px/s: with a = 0 it is -0.075 × referVec, clamped to 0 below; with a =
                // 1 it is 4.425 × referVec, so longer gaps grow the speed faster than linearly.
                val f = (sqrt(a)-0.1) * baseFactor*referVec + ((a+0.5).pow(2) - 0.2) * purFactor * referVec
                // Example: referVec 744 px, delta 744 px, smoothedHeight 0: f ≈ 3292, result ≈
                // 1096 px/s, and a 16 ms frameInterval gives apx = 17 px.
                val result = (smoothedHeight + moment * (f - smoothedHeight)).coerceAtLeast(0.0)
                smoothedHeight = result
                val apx = (frameInterval * (result / 1_000.0)).toInt()

                // 每次至少增长minGrowthPix，且不超过真实测量高度
                val finalLength = (targetSize[1] + apx.coerceAtLeast(minGrowthPix)).coerceAtMost(measuredHeight)
                // The reported height includes blankHeight, while targetSize keeps it out for the
                // next comparison.
                setMeasuredDimension(measuredWidth, finalLength + blankHeight)
                storeTargetSize(measuredWidth, finalLength)
                finalLength
            } else {
                // 状态为清空态，不会发起动画增长，重置准备滚动高度值
                smoothedHeight = 0.0
                // Only a shrink by more than blankHeight is reported, using the first child's
                // request id and content length when that child is a BaseChatMessageView.
                if (measuredHeight + blankHeight < targetSize[1]) {
                    var question: BaseChatMessageView<*>? = null
                    if (childCount > 0) {
                        question = getChildAt(0) as? BaseChatMessageView<*>
                    }

                    if (question != null) {
                        CardReporter.onHeightShrink(
                            question.viewModel?.qaContainer?.getCurrentRequestId(),
                            question.viewModel?.contentStateFlow?.value?.content?.length
                        )
                    }
                }

                val finalLength = measuredHeight
                storeMeasuredSize(measuredWidth, finalLength)
                setMeasuredDimension(measuredWidth, finalLength + blankHeight)
                storeTargetSize(measuredWidth, finalLength)
                finalLength
            }

        // While the real height is not reached, any pending callback is replaced by one after
        // triggerDelay; this step's size came from frameInterval, not from that delay.
        if (measuredSize[1] != targetHeight) {
            removeCallbacks(this)
            postDelayed(this, triggerDelay)
        }
    }

    override fun run() {
        // A detached view requests no further layout, which ends the chain of steps.
        if (!isAttachedToWindow) {
            return
        }
        requestLayout()
    }

}
