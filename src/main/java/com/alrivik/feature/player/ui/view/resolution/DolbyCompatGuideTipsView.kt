/*
 * Builds a frame holding one rounded pill, 36dp high, placed 24dp from the left and 80dp from the
 * bottom. The pill holds a white tip label and a blue enable label. Only the enable label is kept,
 * so setOnEnableListener is the one way to react to the guide. The frame itself sets no click
 * listener.
 */
package com.alrivik.feature.player.ui.view.resolution

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.DimenUtil.dpToPxFloat
import util.FontUtils.dpToPx
import util.FontUtils.setFontWeight

/**
 * Full-screen guide of the Dolby Vision compat ("原彩视界") resolution: a tip at the bottom left
 * with an enable button. The button carries [ViewId.DOLBY_COMPAT_VISION_ENABLE_IN_GUIDE], so the
 * player's click listener handles it like the other player buttons. Taps elsewhere go through.
 */
class DolbyCompatGuideTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is the one child kept as a field, because setOnEnableListener needs it after init.
     */
    private val enableButton: TextView

    init {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The right padding is only 4dp because the enable button adds its own 8dp padding on
            // each side.
            setPadding(dpToPx(12), 0, dpToPx(4), 0)
            background = GradientDrawable().apply {
                cornerRadius = dpToPxFloat(8)
                setColor(0xE6333333.toInt())
            }
        }
        val tipText = TextView(context).apply {
            setSingleLine(true)
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(13))
            text = "当前视频支持原彩视界，画面色彩更真实"
        }
        container.addView(tipText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        enableButton = TextView(context).apply {
            // A shared click listener can tell this button apart by this id.
            id = ViewId.DOLBY_COMPAT_VISION_ENABLE_IN_GUIDE.id
            setSingleLine(true)
            includeFontPadding = false
            gravity = Gravity.CENTER
            setTextColor(0xFF4D8BFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(13))
            setFontWeight(this, 500)
            setPadding(dpToPx(8), 0, dpToPx(8), 0)
            text = "开启"
        }
        // MATCH_PARENT height stretches the button to the pill's full 36dp, so its tap area spans
        // the whole pill height and not just its text.
        container.addView(
            enableButton,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        )
        addView(
            container,
            LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(36)).apply {
                gravity = Gravity.BOTTOM or Gravity.START
                leftMargin = dpToPx(24)
                bottomMargin = dpToPx(80)
            }
        )
    }

    /** The enable button reports to [listener] with the button as the view. */
    fun setOnEnableListener(listener: View.OnClickListener) {
        // Replaces any listener set before. Only the last one passed receives clicks.
        enableButton.setOnClickListener(listener)
    }
}
