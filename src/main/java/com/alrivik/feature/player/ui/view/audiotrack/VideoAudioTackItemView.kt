/*
 * A list row that shows one audio track's formatted name in a full-width text with a rounded
 * background, and restyles itself from `themeType` and the selected state. The constructor applies
 * the unselected style, `setAudioTrackInfo` changes only the text, and `setSelected` rebuilds the
 * colours, stroke, padding and end icon.
 */
package com.alrivik.feature.player.ui.view.audiotrack

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.alrivik.ui.resource.ResourceUtil

import dimen.DimenUtils

import audio.AudioTrackFormatter

/**
 * The only constructor takes `(Context, Int)`, so this view can only be created from code and not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class VideoAudioTackItemView(
    context: Context,
    private val themeType: Int = 1
) : FrameLayout(context) {

    private val textView: TextView = TextView(context)

    init {
        // The view sets its own params so that a parent calling `addView` without params keeps the
        // match-parent width and the 12dp gap below each row; the cast on the margin line works
        // only because a `FrameLayout.LayoutParams` is assigned here.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        (layoutParams as LayoutParams).bottomMargin = DimenUtils.dpToPx(12f)
        addView(textView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        applyStyle(false)
    }

    private fun applyStyle(selected: Boolean) {
        // `themeType` 1 selects the white-text palette; any other value selects the dark-text
        // palette.
        val textColorStr = if (themeType == 1) "#ffffffff" else "#ff222222"
        textView.setTextColor(Color.parseColor(textColorStr))

        val drawableSelect: Drawable = if (themeType == 1) {
            // Both icons are fetched even when unselected, and `!!` throws if the resource lookup
            // returns null.
            ResourceUtil.getDrawableForDensity("cloud_oblenex_av_option_selected.png", 320)!!
        } else {
            ResourceUtil.getDrawableById(R.drawable.cloud_oblenex_selected_icon_day)!!
        }

        // Branch order matters: theme 2 selected gives `WHITE`, theme 2 unselected gives `F8F8F8`,
        // and theme 1 gives `0x1AFFFFFF` whether or not the row is selected.
        val backgroundColor = when {
            themeType != 1 && selected -> Color.WHITE
            themeType == 1 -> 0x1AFFFFFF
            else -> 0xFFF8F8F8.toInt()
        }
        val bgDrawable = GradientDrawable().apply {
            setCornerRadius(ResourceUtil.dpToPxFloat(8f))
            setColor(backgroundColor)
            if (selected) {
                setStroke(
                    DimenUtils.dpToPx(if (themeType == 1) 1f else 2f),
                    if (themeType == 1) 0x4DFFFFFF else 0xFF0D53FF.toInt()
                )
            }
        }

        // 图标
        if (selected) {
            val iconSize = DimenUtils.dpToPx(18f)
            val insetPadding = DimenUtils.dpToPx(12f)
            // `setCompoundDrawables` uses these explicit bounds (18dp wide, 30dp tall), so the
            // inset pushes the icon 12dp down inside them.
            val insetDrawable = InsetDrawable(drawableSelect, 0, insetPadding, 0, 0)
            insetDrawable.setBounds(0, 0, iconSize, iconSize + insetPadding)
            textView.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), 0, 0)
            textView.setCompoundDrawables(null, null, insetDrawable, null)
        } else {
            textView.setPadding(
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(11f),
                0,
                DimenUtils.dpToPx(11f)
            )
            // Clearing the end drawable removes the icon left by an earlier selected state.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        textView.background = bgDrawable
    }

    /**
     * 设置音轨信息并刷新显示内容。
     *
     * @param audioTrackInfo 音轨信息
     */

    fun setAudioTrackInfo(audioTrackInfo: AudioTrackInfo) {
        val displayName = AudioTrackFormatter.format(audioTrackInfo)
        textView.text = displayName
    }

    /**
     * `super` is not called, so this only restyles the row and does not change the View's own
     * selected flag.
     */
    override fun setSelected(selected: Boolean) {
        applyStyle(selected)
    }

}
