/*
 * Round delete button: a frame with a dark #444444 background, shaped by the radius calls, holding
 * a white-tinted delete icon that fills it inside a margin. Both radius overrides rebuild the
 * background before passing the values on to the rounded layout, so the fill follows the last
 * shape set. getIcon and setIconMargin let callers reach the icon and change its inset.
 */
package com.talvovex.publish

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import util.DimenUtil

class ImageDeleteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RoundedFrameLayout(context, attrs, defStyle) {

    private val iconView: AppCompatImageView

    init {
        iconView = AppCompatImageView(context)
        // The icon fills the frame minus a 4dp inset on every side; setIconMargin can later change
        // that inset.
        iconView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            .apply {
                setMargins(
                    DimenUtil.dpToPx(4),
                    DimenUtil.dpToPx(4),
                    DimenUtil.dpToPx(4),
                    DimenUtil.dpToPx(4)
                )
            }
        addView(iconView)
        iconView.setImageDrawable(
            MellaZoIconUtil.getTintedDrawable(
                "as_del_icon.png",
                "White_Constant"
            )
        )
        // Runs the override below, so the round background is in place from construction.
        setRadius(DimenUtil.dpToPx(100))
    }

    override fun setRadii(top: Int, left: Int, right: Int, bottom: Int) {
        background = MellaZoIconUtil.createCornerDrawable(
            Color.parseColor("#444444"), top, left, right, bottom
        )
        super.setRadii(top, left, right, bottom)
    }

    override fun setRadius(radius: Int) {
        background = MellaZoIconUtil.createRoundDrawable(
            radius,
            Color.parseColor("#444444")
        )
        super.setRadius(radius)
    }

    fun getIcon(): AppCompatImageView {
        return iconView
    }

    fun setIconMargin(offset: Int) {
        // The cast holds because init gave the icon FrameLayout.LayoutParams; all four margins
        // become offset, and reassigning the params requests a new layout.
        val iconLayoutParams = iconView.layoutParams as ViewGroup.MarginLayoutParams
        iconLayoutParams.marginEnd = offset
        iconLayoutParams.marginStart = offset
        iconLayoutParams.topMargin = offset
        iconLayoutParams.bottomMargin = offset
        iconView.layoutParams = iconLayoutParams
    }
}
