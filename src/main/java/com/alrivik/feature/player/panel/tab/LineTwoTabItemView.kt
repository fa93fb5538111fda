/*
 * A tab chip that shows one tab name on a single centred line inside a thin rounded outline, and
 * switches text and outline colour between a dimmed and a white look when selected.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtils

class LineTwoTabItemView(context: Context) : TabItemView(context) {
    val textView = TextView(context)
    init {
        // The initial colour and outline match the unselected branch of setSelectedState, so a
        // fresh chip looks the same as a deselected one.
        textView.setTextColor(0x80ffffff.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dimen(11f))
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        textView.includeFontPadding = false
        textView.gravity = Gravity.CENTER
        // Together with single line and end ellipsis, names longer than about 11 ems are cut with
        // an ellipsis instead of widening the chip further.
        textView.setMaxEms(11)
        textView.isSingleLine = true
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(DimenUtils.dp(10f), 0, DimenUtils.dp(10f), 0)
        // The width wraps the text, but the height is fixed at 32dp.
        addView(textView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dp(32f)))
        background = ResourceUtil.strokeRoundRect(0x1affffff, DimenUtils.dp(1f), 0, ResourceUtil.dimen(6f))
    }

    override fun bindData(info: PanelTabInfo?) {
        // A null info or null data sets the text to null, which clears the chip.
        textView.text = info?.data?.name
    }

    override fun setSelectedState(selected: Boolean) {
        if (selected) {
            textView.setTextColor(Color.WHITE)
            background = ResourceUtil.strokeRoundRect(Color.WHITE, DimenUtils.dp(1f), 0, ResourceUtil.dimen(6f))
        } else {
            textView.setTextColor(0x80ffffff.toInt())
            background = ResourceUtil.strokeRoundRect(0x1affffff, DimenUtils.dp(1f), 0, ResourceUtil.dimen(6f))
        }
    }
}
