/*
 * Builds a top bar with the back icon pinned to the left edge and a crop icon pinned to the right,
 * both vertically centered. Callers fetch the icons to wire them up and can hide the crop icon.
 * The bar margin hooks let it take its height from a shared parameter map and report its bottom
 * edge into it.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import barmargin.BarMarginAware
import com.bririlin.browser.R
import util.DimenUtil

class QwenTopBarLayer constructor(context: Context) : FrameLayout(context), BarMarginAware {

    private val backIcon = ImageView(context)
    private val cropIcon : ImageView = ImageView(context)

    init {
        // Adds to any existing padding. The bottom gets 6dp more than the top, so the centered
        // icons sit 3dp above the bar's midpoint.
        setPadding(
            paddingLeft,
            paddingTop + DimenUtil.dpToPx(14f),
            paddingRight,
            paddingBottom + DimenUtil.dpToPx(20f)
        )
        val size = context.resources.getDimensionPixelSize(R.dimen.dd24)
        val margin16 = context.resources.getDimensionPixelSize(R.dimen.dd16)


        var lp = LayoutParams(size, size)
        backIcon.setImageResource(R.drawable.qwen_ai_camera_crop_cancel_icon)
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        lp.leftMargin = margin16
        addView(backIcon, lp)


        // A fresh params object is needed here because the back icon keeps the first one, and
        // changing that object would move the back icon too.
        lp = LayoutParams(size, size)
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        lp.rightMargin = margin16
        cropIcon.setImageResource(R.drawable.ai_confirmation_page_crop_icon)
        addView(cropIcon, lp)

    }

    fun setCropVisible(visible: Boolean) {
        cropIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun getBack(): ImageView {
        return backIcon
    }


    fun getCrop(): ImageView {
        return cropIcon
    }

    override fun applyTopBarMargin(params: Map<Any, Int>) {
        // If the TOP_BAR_MARGIN key is missing, or the bar has no layout params yet, the height
        // stays unchanged.
        val height = params["TOP_BAR_MARGIN"] ?: return
        val lp = layoutParams
        lp?.also { it.height = height }
    }

    // Publishes the bottom edge of this bar for the layers laid out below it.
    override fun putTopBarMarginTop(params: Map<Any, Int>) {
        (params as MutableMap<Any, Int>).put("TOP_BAR_MARGIN_TOP", height + y.toInt())
    }
}
