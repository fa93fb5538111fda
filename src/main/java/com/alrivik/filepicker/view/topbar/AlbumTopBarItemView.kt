/*
 * A tappable tile with an icon at the top centre and a label at the bottom centre inside 12dp
 * vertical padding; its size is set by the parent. The enabled flag only dims the tile and is read
 * by the owner through isClickEnable, while the colours and the rounded background come only from
 * applyTheme.
 */
package com.alrivik.filepicker.view.topbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

@SuppressLint("ViewConstructor")
class AlbumTopBarItemView(
    context: Context,
    val text: String,
    @DrawableRes val drawableRes: Int
) : FrameLayout(context) {
    val ivIcon = AppCompatImageView(context)
    val tvText = AppCompatTextView(context)
    val iconSize = DimenUtil.dp(24f)

    private var clickEnabled = true

    val isClickEnable: Boolean
        get() {
            return clickEnabled
        }

    init {
        // A generated id keeps each tile's id distinct from other generated ids when several tiles
        // share one parent.
        id = View.generateViewId()
        setPadding(0, DimenUtil.dp(12f), 0, DimenUtil.dp(12f))
        run {
            val params = LayoutParams(iconSize, iconSize)
            params.gravity = Gravity.CENTER_HORIZONTAL
            ivIcon.setImageResource(drawableRes)
            addView(ivIcon, params)
        }
        run {
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            tvText.text = text
            addView(tvText, params)
        }

    }

    /**
     * Each call looks up the named colours again and builds a new rounded background with the same
     * 12dp radius on all four corners.
     */
    fun applyTheme() {
        val radius = DimenUtil.dp(12f)
        background = ResourceUtil.roundedBackground(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey3"))
        ivIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"))
        tvText.setTextColor(ResourceUtil.getColor("Default_Black100"))
    }

    fun setClickEnable(clickEnable: Boolean) {
        // Only the opacity and the flag change; the view stays clickable and still delivers taps,
        // so callers must check isClickEnable.
        alpha = if (clickEnable) 1f else 0.4f
        this.clickEnabled = clickEnable
    }
}
