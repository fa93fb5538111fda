/*
 * Shows a list header with fixed bold white label text, in a normal and a sticky variant that
 * differ only in vertical padding.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import dimen.DimenUtils

class RecommendTitleView(
    context: Context,
    sticky: Boolean = false
) : AppCompatTextView(context) {

    init {
        val mView = this
        mView.text = "相关视频"
        mView.setTextColor(0xFFFFFFFF.toInt())
        // The size is 13dp and does not follow the font scale.
        mView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        mView.typeface = Typeface.DEFAULT_BOLD
        // The sticky variant drops the font padding and uses 4dp of top padding instead of 12dp,
        // making the header shorter; the sides stay at 20dp and the bottom at 12dp.
        if (sticky) {
            mView.includeFontPadding = false
        }
        mView.setPadding(
            DimenUtils.dpToPxI(20f),
            if (sticky) DimenUtils.dpToPxI(4f) else DimenUtils.dpToPxI(12f),
            DimenUtils.dpToPxI(20f),
            DimenUtils.dpToPxI(12f)
        )
        mView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Adds 8dp of space above the header inside the list.
            topMargin = DimenUtils.dpToPxI(8f)
        }
    }

    companion object {
        @JvmField
        var titleTextSize: Float = 0f

        @JvmField
        var textColor: Int = Color.WHITE
    }
}
