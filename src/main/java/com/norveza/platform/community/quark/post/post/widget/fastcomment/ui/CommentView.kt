/*
 * Builds a horizontal comment button in code: a 26dp comment icon followed by a bold 10dp label
 * that reads "回复" until a positive reply count is set. Colour follows the skin: the view listens
 * for skin changes only while attached, and refreshSkin tints both icon and text with the same
 * colour resource.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper
import b60.SkinAware

/**
 * 评论按钮：评论图标和回复数
 */
open class CommentView : LinearLayout, SkinAware {
    /**
     * Colour resource shared by the label text and the icon tint in refreshSkin.
     */
    private var textColorRes = R.color.CO2_2
    private val iconView: ImageView
    private val replyText: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        iconView = ImageView(context)
        iconView.apply {
            setImageResource(R.drawable.post_icon_comment)
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = LayoutParams(
                DpUtils.dpToPx(26f),
                DpUtils.dpToPx(26f)
            )
        }
        addView(iconView)

        replyText = TextView(context)
        replyText.apply {
            text = "回复"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            paint.isFakeBoldText = true
            ellipsize = TextUtils.TruncateAt.END

            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        addView(replyText)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        // Refreshes at once because skin changes made while the view was detached were not
        // delivered to it.
        refreshSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshSkin() {
        replyText.setTextColor(
            ContextCompat.getColor(
                context,
                textColorRes
            )
        )
        iconView.setColorFilter(ContextCompat.getColor(context, textColorRes))
    }


    fun setIconSize(size: Int) {
        // Edits the current layout params and assigns them back, which makes the view request a
        // new layout; size is in pixels and applies to both width and height.
        iconView.layoutParams.apply {
            width = size
            height = size
        }.run {
            iconView.layoutParams = this
        }
    }


    /**
     * 评论数
     *
     * @param replyNum
     */
    fun setReplyCount(replyNum: Int) {
        // Zero or negative counts show the plain label: 0 shows "回复", while 1234 is formatted by
        // NumberFormatUtils for the current locale.
        replyText.text =
            if (replyNum <= 0) "回复" else NumberFormatUtils.formatCountByLocale(
                replyNum
            )
    }

    /**
     * set reply textSize
     *
     * @param size
     */
    fun setTextSize(size: Int) {
        // Takes pixels, unlike the 10dp set in the constructor, so callers must convert before
        // passing a dp size.
        replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

}
