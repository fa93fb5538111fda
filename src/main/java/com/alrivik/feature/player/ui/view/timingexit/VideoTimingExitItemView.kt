/*
 * Builds one selectable row for a timing-exit option list: a full-width FrameLayout holding a
 * single TextView. updateStyle sets the text color, rounded background, stroke and trailing check
 * icon. init applies the unselected style once, and each setSelected call rebuilds the whole style
 * from the current flag, so no state from the other style is left behind. The themeType given at
 * construction fixes the dark or day palette for the life of the view.
 */
package com.alrivik.feature.player.ui.view.timingexit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

/**
 * Theme type 1 uses light text on a dark background; any other value uses the day style.
 */
@SuppressLint("ViewConstructor")
class VideoTimingExitItemView(context: Context, private val themeType: Int = 1) : FrameLayout(context) {
    /**
     * Assigned in init before updateStyle first runs, so the lateinit read inside updateStyle is
     * always initialized.
     */
    private lateinit var  textView: TextView

    init {
        // The row sets its own layout params, and the 12dp bottom margin spaces stacked rows
        // apart.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DimenUtils.dpToPx(12f)
        }

        textView = TextView(context)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        updateStyle(false)
    }

    private fun updateStyle(selected: Boolean) {
        val textColor: String
        val iconDrawable: Drawable
        val drawableBackgroundColor: Int
        if (themeType == 1) {
            textColor = "#ffffffff"
            // Both icon lookups use !!, so a missing drawable throws when the style is built,
            // including the unselected style built from init.
            iconDrawable = ResourceUtil.getDrawableByName("cloud_oblenex_av_option_selected.png", 320)!!
            drawableBackgroundColor = 0x1affffff
        } else { // day theme
            textColor = "#ff222222"
            iconDrawable = ResourceUtil.getDrawable(R.drawable.cloud_oblenex_selected_icon_day)!!
            // Only the day theme changes its fill with selection: white when selected, a light
            // gray otherwise; the dark theme keeps one fill for both.
            drawableBackgroundColor = if (selected) Color.WHITE else 0xfff8f8f8.toInt()
        }
        textView.setTextColor(Color.parseColor(textColor))
        val background = GradientDrawable().apply {
            cornerRadius = ResourceUtil.dpToPxFloat(8f).toFloat()
            setColor(drawableBackgroundColor)
        }
        if (selected) {
            // The selected stroke is 1dp in the dark theme and 2dp in the day theme, each with its
            // own color.
            background.setStroke(DimenUtils.dpToPx(if (themeType == 1) 1f else 2f), if (themeType == 1) 0x4dffffff else 0xff0d53ff.toInt())
            val size = DimenUtils.dpToPx(18f)
            val padding = DimenUtils.dpToPx(12f)
            // A 12dp top inset with bounds of 18 by 30 (18+12) px-converted keeps the 18dp icon
            // square and lowers it by the inset.
            val insetIcon = InsetDrawable(iconDrawable, 0, padding, 0,0)
            insetIcon.setBounds(0, 0, size, size+padding)
            // Bottom padding drops to 0 while the inset icon is shown; the unselected branch
            // restores it to 11dp.
            textView.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), 0, 0 )
            textView.setCompoundDrawables(null, null, insetIcon, null)
        } else {
            textView.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), 0, DimenUtils.dpToPx(11f))
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        textView.background = background
    }

    /**
     * Only restyles; super.setSelected is not called, so isSelected and the view's drawable state
     * are left unchanged.
     */
    override fun setSelected(selected: Boolean) {
        updateStyle(selected)
    }

    fun setText(text: String) {
        textView.text = text
    }

}
