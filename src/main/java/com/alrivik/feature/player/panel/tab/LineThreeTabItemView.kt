/*
 * Tab cell for the third tab row: 11dp medium-weight text, centered with 14dp vertical and 10dp
 * side margins, over a 24dp by 2.5dp white bar at the bottom that marks the selected tab. bindData
 * sets the tab's data name; setSelectedState either shows the bar and turns the text fully white,
 * or hides the bar and restores half-transparent white.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtils

class LineThreeTabItemView (context: Context) : TabItemView(context) {
    private val textView: TextView
    private val indicator: View
    init {
        textView = TextView(context)
        textView.setTextColor(-0x7f000001)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(11f).toFloat())
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        textView.setIncludeFontPadding(false)
        textView.maxEms = 11
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setSingleLine(true)
        addView(
            textView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                // The 14dp bottom margin leaves room for the bar, which is 2.5dp tall and sits 4dp
                // above the bottom edge.
                topMargin = DimenUtils.dpToPx(14f)
                bottomMargin = DimenUtils.dpToPx(14f)
                leftMargin = DimenUtils.dpToPx(10f)
                rightMargin = DimenUtils.dpToPx(10f)
            }
        )
        indicator = View(context)
        // -0x1 is 0xFFFFFFFF, opaque white; the selected text color uses the same value.
        indicator.setBackgroundColor(-0x1)
        // Toggled between INVISIBLE and VISIBLE, never GONE, so the bar keeps its place in the
        // layout in both states.
        indicator.visibility = View.INVISIBLE
        addView(
            indicator,
            FrameLayout.LayoutParams(
                DimenUtils.dpToPx(24f),
                DimenUtils.dpToPx(2.5f)
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = DimenUtils.dpToPx(4f)
            }
        )
    }

    override fun bindData(item: PanelTabInfo?) {
        textView.text = item?.data?.name
    }

    override fun setSelectedState(selected: Boolean) {
        if (selected) {
            indicator.visibility = View.VISIBLE
            textView.setTextColor(-0x1)
        } else {
            indicator.visibility = View.INVISIBLE
            textView.setTextColor(-0x7f000001)
        }
    }
}
