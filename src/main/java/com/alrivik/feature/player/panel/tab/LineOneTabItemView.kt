/*
 * Tab cell for the first tab row: one line of 14dp medium-weight text, capped at 11 ems and
 * ellipsized at the end, inside 14dp by 10dp padding. bindData shows the tab's data name, and
 * selection switches the text between white and half-transparent white.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtils

class LineOneTabItemView(context: Context) : TabItemView(context) {
    val textView: TextView = TextView(context)
    init {
        // -0x7f000001 is 0x80FFFFFF as an Int, white at alpha 0x80; setSelectedState restores the
        // same color when a tab is deselected.
        textView.setTextColor(-0x7f000001)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(14f).toFloat())
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        textView.setIncludeFontPadding(false)
        textView.maxEms = 11
        textView.setSingleLine(true)
        textView.ellipsize = TextUtils.TruncateAt.END
        setPadding(
            DimenUtils.dpToPx(14f),
            DimenUtils.dpToPx(10f),
            DimenUtils.dpToPx(14f),
            DimenUtils.dpToPx(10f)
        )
        addView(textView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun bindData(item: PanelTabInfo?) {
        // A null item or missing data leaves the text empty.
        textView.text = item?.data?.name
    }

    override fun setSelectedState(selected: Boolean) {
        if (selected) {
            textView.setTextColor(Color.WHITE)
        } else {
            textView.setTextColor(-0x7f000001)
        }
    }
}
