/*
 * Frame layout showing one single-line hint text, centered horizontally and placed 100dp below the
 * top. Its message switches between a no-search-results text and a no-followed-users text. The
 * text color is read from a resource when the view is created and again on each updateTextColor
 * call, so a theme change can be reapplied.
 */
package com.norveza.platform.community.quark.mention

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils

class EmptyView(context: Context) : FrameLayout(context) {
    private val tipView = TextView(context).apply {
        // The size is given in pixels converted from 12dp, so it does not follow the system
        // font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(12f).toFloat())
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }


    init {
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = DpUtils.dpToPx(100f)
        }
        setTipStyle(false)

        updateTextColor()

        addView(tipView, layoutParams)
    }

    fun updateTextColor() {
        val colorCO3 = resources.getColor(R.color.CO3)
        tipView.setTextColor(colorCO3)
    }

    fun setTipStyle(searchMode: Boolean) {
        tipView.text =  if (searchMode) {
            "什么都没搜到，请检查输入是否正确"
        } else {
            "暂无关注用户，请通过搜索添加"
        }

    }
}
