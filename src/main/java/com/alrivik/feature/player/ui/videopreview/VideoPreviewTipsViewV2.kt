package com.alrivik.feature.player.ui.videopreview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.DimenUtil.dpToPxFloat
import util.FontUtils.dpToPx
import util.FontUtils.setFontWeight

/**
 * Tips bar shown over the player while a guest previews a video: the preview text and, in the
 * tool bar, the save button ([setOnSaveListener]). [applyUIType] places the bar for the player
 * form; [pause] and [resume] stop and restart the scrolling of a long tip.
 */
class VideoPreviewTipsViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The player forms the bar is laid out for. */
    enum class UIType {
        SeriesPlay,
    }

    private val tipsView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(13))
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        text = "试看中，保存到网盘后可观看完整视频"
    }

    private val saveView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(12))
        setFontWeight(this, 500)
        background = GradientDrawable().apply {
            cornerRadius = dpToPxFloat(12)
            setColor(0xFF0D53FF.toInt())
        }
        text = "保存网盘"
    }

    private val toolBar = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dpToPx(12), dpToPx(6), dpToPx(6), dpToPx(6))
        background = GradientDrawable().apply {
            cornerRadius = dpToPxFloat(18)
            setColor(0x99000000.toInt())
        }
    }

    init {
        toolBar.addView(tipsView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        toolBar.addView(
            saveView,
            LinearLayout.LayoutParams(dpToPx(72), dpToPx(24)).apply { leftMargin = dpToPx(8) }
        )
        addView(toolBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        resume()
    }

    fun setOnSaveListener(listener: () -> Unit) {
        saveView.setOnClickListener { listener() }
    }

    fun applyUIType(type: UIType) {
        val lp = toolBar.layoutParams as LayoutParams
        when (type) {
            // Above the series mini bottom bar.
            UIType.SeriesPlay -> {
                lp.leftMargin = dpToPx(16)
                lp.bottomMargin = dpToPx(48)
            }
        }
        toolBar.layoutParams = lp
    }

    fun setToolBarShow(show: Boolean) {
        toolBar.visibility = if (show) VISIBLE else GONE
    }

    fun pause() {
        tipsView.isSelected = false
    }

    fun resume() {
        // A marquee TextView scrolls only while selected.
        tipsView.isSelected = true
    }
}
