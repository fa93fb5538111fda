/*
 * Hosts one styled TextView label inside a FrameLayout, pinned to the bottom-start corner, with a
 * getter, a text setter and a toggle between two bottom margins. The label is built lazily, but
 * the init block reads it at once, so it exists as soon as construction ends.
 * setAvoidBottomLeftToast moves the label by editing its existing layout params in place.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil

import dimen.DimenUtils

class VideoSetAnchorBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The fixed view id lets other code find this label through the view tree; the text set here
     * is only a default that setTipText replaces.
     */
    private val mTvTitle: TextView by lazy {
        TextView(context).apply {
            this.id = ViewId.FULL_SET_ANCHOR_BTN.id
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.dpToPxF(11f).toFloat()
            )
            text = "跳过片头"
            background = GradientDrawable().apply {
                // Colors are ARGB ints: a half-transparent black fill with a translucent white
                // outline.
                setColor(0x80000000.toInt())
                cornerRadius = ResourceUtil.dpToPxF(7f).toFloat()
                setStroke(DimenUtils.dpToPx(1.17f), 0x8CFFFFFF.toInt())
            }
            setPadding(
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(6f),
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(6f)
            )
        }
    }

    val bubbleTextView:TextView
        get() {
            return mTvTitle
        }

    init {
        // Bottom gravity plus a start margin puts the label 96dp above the bottom edge and 107dp
        // in from the start edge; setAvoidBottomLeftToast restores the same 96dp.
        addView(mTvTitle, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = DimenUtils.dpToPx(96f)
            marginStart = DimenUtils.dpToPx(107f)
        })
    }

    /**
     * true lifts the label to a 160dp bottom margin and false returns it to 96dp; an unchanged
     * margin returns early, and reassigning layoutParams is what requests a new layout.
     */
    fun setAvoidBottomLeftToast(avoid: Boolean) {
        (mTvTitle.layoutParams as LayoutParams).let {
            val dm = if (avoid) DimenUtils.dpToPx(160f) else DimenUtils.dpToPx(96f)
            if (it.bottomMargin == dm) {
                return
            }
            it.bottomMargin = dm
            mTvTitle.layoutParams = it
        }
    }

    /**
     * A null value clears the label.
     */
    fun setTipText(tipText: String?) {
        mTvTitle.text = tipText
    }
}
