/*
 * A vertical LinearLayout, sized by ConstraintLayout params to sit below content_layout, shows an
 * estimated-time label above a thin horizontal progress bar. startProgressUpdate reads a total
 * delay in seconds from AiChatConfig and resets the label and bar. With a non-null scope it
 * launches a main-thread loop that derives progress from wall-clock elapsed time about once per
 * second and ends at 100. The running flag blocks a second start while a loop is active and is
 * cleared when that job completes. onThemeChanged rebuilds the bar drawable and the text colour
 * for night or day mode.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.chat.config.AiChatConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.ThemeChangeListener
import util.DimenUtil

class ProgressLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeChangeListener {
    private val progressBar: ProgressBar
    private val timeText: TextView
    private var startTimeMillis = 0L
    private var totalMillis = 0L // 总时长(ms)
    /**
     * True only while a launched loop is active; the job's completion handler clears it, so
     * cancelling the scope also allows a later restart.
     */
    private var running = false

    init {
        id = View.generateViewId()
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        setPadding(0, 0, 0, dp(16))

        // 根布局参数
        (ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(56f)
        )).apply {
            marginStart = dp(16)
            marginEnd = dp(16)
            // These constraints only apply when the parent is a ConstraintLayout holding a view
            // with this id.
            topToBottom = R.id.content_layout
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dp(16)
        }.also { layoutParams = it }

        // 预估时间文本
        timeText = TextView(context).apply {
            id = R.id.estimated_time_text_view
            text = "预计时间：2分钟"
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            textSize = 13f
            (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )).apply {
                bottomMargin = dp(8)
            }.also { layoutParams = it }
        }

        // 进度条
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            id = R.id.progress_indicator
            max = 100
            // Placeholder value shown before any start; startProgressUpdate resets it to 0.
            progress = 20
            progressDrawable = ResourceUtil.getDrawable(R.drawable.progress_drawable)
            // LayoutParams 必须 LinearLayout.LayoutParams（上层是 LinearLayout）
            (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(4)
            )).also { layoutParams = it }
        }

        addView(timeText)
        addView(progressBar)
    }

    /**
     * The ProgressBar drives the level of the layer with id progress, so only the clipped
     * foreground visibly grows while the background stays full width.
     */
    private fun createProgressDrawable(bg: Int, fg: Int): LayerDrawable {
        val bgRadius = GradientDrawable().apply {
            setColor(bg)
            cornerRadius = dpF(4f)
        }
        val fgRadius = GradientDrawable().apply {
            setColor(fg)
            cornerRadius = dpF(4f)
        }
        // 关键：必须用 ClipDrawable 包裹进度，并设置 clip_orientation、gravity，
        // 且 id 必须正确：0 背景, 1 进度
        val clip = ClipDrawable(fgRadius, Gravity.START, ClipDrawable.HORIZONTAL)
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(bgRadius, clip))
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)
        return layerDrawable
    }

    /** 开始进度更新 */
    fun startProgressUpdate(scope: CoroutineScope?) {
        // A repeat call while a loop runs is ignored, leaving the current label and progress
        // untouched.
        if (running) return
        // Seconds, truncated to Int.
        val totalSeconds = AiChatConfig.getMdLoadingDelay().toInt()
        visibility = VISIBLE

        // 文案
        timeText.text = formatEstimatedTime(totalSeconds)
        progressBar.progress = 0
        // With a null scope no loop is launched, so running stays false and the view just shows
        // the label with an empty bar.
        running = scope != null
        startProgressUpdate(totalSeconds, scope)
    }

    private fun formatEstimatedTime(totalSeconds: Int): String {
        // Integer division truncates, so 150 s shows 2 minutes and 59 s falls to the
        // under-one-minute text.
        val minutes = totalSeconds / 60
        return if (minutes > 0) {
            "预计时间：${minutes}分钟"
        } else {
            "预计时间：小于1分钟"
        }
    }

    private fun startProgressUpdate(totalSeconds: Int, scope: CoroutineScope?) {
        if (scope != null) {
            scope.launch(Dispatchers.Main) {
                startTimeMillis = System.currentTimeMillis()
                // If totalSeconds is zero or negative, the loop condition fails at once, so the
                // division below never sees a zero divisor and the bar jumps to 100.
                totalMillis = totalSeconds * 1000L

                // 模拟进度（每秒刷新一次）
                while (running && System.currentTimeMillis() - startTimeMillis < totalMillis) {
                    val elapsed = System.currentTimeMillis() - startTimeMillis
                    // Example: totalMillis 120000 with 30000 ms elapsed gives 30000 * 100 / 120000
                    // = 25.
                    val progress = (elapsed * 100 / totalMillis).toInt().coerceIn(0, 100)
                    updateProgress(progress)
                    delay(1_000)
                }
                // Skipped if running was cleared, so the bar is not filled after a stop.
                if (running) updateProgress(100)
            }.invokeOnCompletion { running = false }
        }
    }

    fun updateProgress(progress: Int) {
        progressBar.progress = progress
    }

    /**
     * Any exception while rebuilding is swallowed, so a theme change never propagates an error
     * from this view.
     */
    override fun onThemeChanged() {
        try {
            val drawable = if (ResourceUtil.isNightMode()) {
                createProgressDrawable(0x1FFFFFFF, 0x4DFFFFFF)
            } else {
                createProgressDrawable(0x0F222222, 0x3D222222)
            }
            progressBar.progressDrawable = drawable
            timeText.setTextColor(ResourceUtil.getColor("Default_Black100"))
        } catch (_: Throwable) {
        }
    }

    fun dp(v: Int): Int = DimenUtil.dpToPx(v)

    private fun dpF(v: Float): Float = ResourceUtil.dpToPxFloat(v)

}
