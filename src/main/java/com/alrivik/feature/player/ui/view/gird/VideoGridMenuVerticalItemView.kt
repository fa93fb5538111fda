/*
 * Builds a vertical menu cell: a square FrameLayout holding a centred 24dp icon, with a bold
 * single-line title 4dp below it. Unlike the horizontal cell, bind paints the rounded background
 * onto the icon container rather than the whole cell, using the corner radius stored by applySize.
 * applySize therefore has to run before bind for that radius to appear. A later applySize changes
 * the stored radius, the text size and the container size, but the drawable already built stays
 * until the next bind.
 */
package com.alrivik.feature.player.ui.view.gird

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BorderRoundDrawable
import com.alrivik.ui.widget.RoundRectDrawable
import detection.AiFullscreenDetectedResult
import dimen.DimenUtils
import util.StringUtils2

/**
 * 宫格中的按钮样式
 */
class VideoGridMenuVerticalItemView(context: Context?, private val useThemeColor: Boolean) : LinearLayout(context) {

    private var info: AiFullscreenDetectedResult? = null
    private val iconView: ImageView
    private val iconContainer: FrameLayout
    private val titleView: TextView
    /**
     * Stays 0, which gives square corners, until applySize sets it; it is read only when bind
     * builds a drawable.
     */
    private var cornerRadius: Int = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The cell takes focus as a whole; its children never take focus.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        val size = DimenUtils.dp(24f)

        iconView = ImageView(this.context).apply {
            isClickable = false
            isFocusable = false
        }
        val iconParam = FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }
        // The container carries the background, so the square behind the icon can be larger than
        // the 24dp icon, which stays centred in it.
        iconContainer = FrameLayout(context!!).apply {
            addView(iconView, iconParam)
        }

        // Added with default layout params, which applySize later resizes in place.
        addView(iconContainer)
        titleView = TextView(this.context).apply {
            isClickable = false
            isFocusable = false
            typeface = Typeface.DEFAULT_BOLD
            isSingleLine = true
            this.gravity = Gravity.CENTER
        }.apply {
            val iconParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            iconParams.topMargin = DimenUtils.dp(4f)
            addView(this, iconParams)
        }
    }

    fun bind(item: AiFullscreenDetectedResult?) {
        if (item == null) return
        info = item
        id = item.id

        //显示的图标
        val iconName = if (item.isHighlighted && StringUtils2.isEmpty(null)) null else item.icon
        iconView.setImageDrawable(ResourceUtil.getDrawable(iconName))
        val color = if (useThemeColor) {
            ResourceUtil.getColor("default_maintext_gray")
        } else {
            Color.WHITE
        }
        titleView.setTextColor(
            if (!item.isEnabled) ResourceUtil.getColor("default_gray75") else color
        )
        titleView.text = item.title
        // info was assigned item above, so these non-null assertions cannot fail.
        if (info!!.isHighlighted) {
            val drawable: Drawable = if (info!!.background == Color.TRANSPARENT) {
                BorderRoundDrawable(
                    cornerRadius,
                    if (useThemeColor) {
                        ResourceUtil.getColor("default_maintext_gray")
                    } else {
                        Color.parseColor("#ff333333")
                    },
                    DimenUtils.dp(2f).toFloat(),
                    Color.WHITE
                )
            } else {
                BorderRoundDrawable(
                    cornerRadius,
                    info!!.background,
                    DimenUtils.dp(0f).toFloat(),
                    info!!.background,
                    info!!.background shr 24,
                    info!!.background shr 24
                )
            }
            iconContainer.background = drawable
        } else {
            val color1 = if (useThemeColor) {
                ResourceUtil.getColor("default_button_gray")
            } else {
                Color.parseColor("#ff333333")
            }
            val drawable = RoundRectDrawable(
                cornerRadius,
                if (item.isEnabled) color1 else ResourceUtil.withAlpha(
                    0.5f,
                    color1
                )
            )
            iconContainer.background = drawable
        }
    }

    /**
     * iconViewWidth sets both the width and the height, so the container is square; for example,
     * 48 gives a 48 by 48 square with the 24dp icon centred in it.
     */
    fun applySize(iconViewWidth: Int, cornerRadius: Int, textSize: Int) {
        this.cornerRadius = cornerRadius
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // Mutates the params object that addView attached, rather than setting new params.
        iconContainer.layoutParams.width = iconViewWidth
        iconContainer.layoutParams.height = iconViewWidth
        invalidate()
    }

    fun getInfo(): AiFullscreenDetectedResult? {
        return info
    }
}
