/*
 * Draws one suggestion row with a bold white title at the left and a 16dp send icon at the right.
 * The experimental flag picks the background, text size, height and spacing. bindData only
 * replaces the title text, so a row can be rebound.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat.config.ImageSugData
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import util.ViewUtils

class SugQueryItemView constructor(context: Context, isExperimentalUI: Boolean) :
    FrameLayout(context) {
    private val titleView = TextView(context)

    init {
        val iconView = ImageView(context)

        val startMargin: Float
        val arrowSpace: Float
        val titleLayoutParams: LayoutParams


        // Experimental rows wrap their height around the title with 10dp above and below it. The
        // other style fixes the title at 36dp and draws a translucent black round rect with a 10dp
        // radius.
        if (isExperimentalUI) {
            setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.bg_item_black_60_border_corner_10))
            titleView.textSize = 12f
            titleLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            titleLayoutParams.topMargin = ViewUtils.dpToPx(10)
            titleLayoutParams.bottomMargin = ViewUtils.dpToPx(10)
            startMargin = 14f
            arrowSpace = 6f
        } else {
            val radius = DimenUtil.dpToPx(10f)
            setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x66000000))
            titleView.textSize = 13f
            titleLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36f))
            arrowSpace = 8f
            startMargin = 16f
        }

        titleView.setTextColor(Color.WHITE)
        titleView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        titleView.setTypeface(Typeface.DEFAULT_BOLD)

        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL
        titleLayoutParams.leftMargin = DimenUtil.dpToPx(startMargin)
        // The right margin reserves the icon's margin, its 16dp width and a gap, so the text stops
        // before the icon: 14+16+6 = 36dp in the experimental style and 16+16+8 = 40dp otherwise.
        titleLayoutParams.rightMargin = DimenUtil.dpToPx(startMargin + 16f + arrowSpace)
        addView(titleView, titleLayoutParams)

        iconView.setImageResource(R.drawable.ai_chat_capture_confirmation_sug_send_icon)
        val iconLayoutParams = LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f))
        iconLayoutParams.rightMargin = DimenUtil.dpToPx(startMargin)
        iconLayoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        addView(iconView, iconLayoutParams)
    }

    fun bindData(sugItemConfig: ImageSugData) {
        titleView.setText(sugItemConfig.text)
    }
}
