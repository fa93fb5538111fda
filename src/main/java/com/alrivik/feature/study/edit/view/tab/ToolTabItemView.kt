/*
 * Draws one tool tab as a vertical stack with a text label above a short indicator bar. The
 * constructor builds the fixed layout once. setItemState is then called to set the text and apply
 * the selected or unselected look. The fromAllTools flag switches spacing from side padding to a
 * trailing margin and changes how unselected tabs are styled.
 */
package com.alrivik.feature.study.edit.view.tab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

@SuppressLint("ViewConstructor")
class ToolTabItemView(context: Context, private val fromAllTools: Boolean = false) : LinearLayout(context) {

    private var label: TextView

    private var indicator: View

    init {
        orientation = VERTICAL
        // The width wraps the label and the height fills the bar; all-tools mode spaces tabs with
        // a trailing margin instead of side padding.
        val itemLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT)
        if (fromAllTools) {
            itemLayoutParams.marginEnd = ResourceUtil.getDimension(R.dimen.dd30).toInt()
        } else {
            val padding = ResourceUtil.getDimension(R.dimen.dd13).toInt()
            setPadding(padding, 0, padding, 0)
        }
        layoutParams = itemLayoutParams
        label = TextView(context)
        // The size is set in pixels, so the user's font scale does not enlarge it as an sp size
        // would.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
        label.gravity = Gravity.CENTER
        // A weight-600 typeface needs API 28; older devices fall back to bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            label.typeface = Typeface.create(Typeface.DEFAULT, 600, false)
        } else {
            label.typeface = Typeface.DEFAULT_BOLD
        }
        // This replaces the CENTER gravity set above, so the text sits at the bottom of its area.
        label.gravity = Gravity.BOTTOM
        // Zero height with weight 1 makes the label take all height left over by the indicator,
        // pushing the indicator to the bottom.
        val labelLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            0,
            1f
        )
        labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        addView(label, labelLayoutParams)
        indicator = View(context)
        // This uses the same color literal as the selected label text.
        indicator.setBackgroundColor(0xFF0D53FF.toInt())
        val indicatorLayoutParams = LayoutParams(
            ResourceUtil.getDimension(R.dimen.dd14).toInt(),
            ResourceUtil.getDimension(R.dimen.dd04).toInt()
        )
        indicatorLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        indicatorLayoutParams.topMargin = DimenUtil.dpToPx(10f)
        addView(indicator, indicatorLayoutParams)
    }

    /**
     * The indicator is made INVISIBLE rather than GONE so it keeps its space and the label does
     * not shift when selection changes. Outside all-tools mode the typeface stays the one set in
     * init, and only the color changes.
     */
    fun setItemState(text: String, selected: Boolean) {
        label.text = text
        label.setTextColor(
            if (selected) 0xFF0D53FF.toInt() else if (fromAllTools) 0x66000000 else 0xFF222222.toInt()
        )
        if (fromAllTools) {
            if (selected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    label.typeface = Typeface.create(Typeface.DEFAULT, 600, false)
                } else {
                    label.typeface = Typeface.DEFAULT_BOLD
                }
            } else {
                label.typeface = Typeface.DEFAULT
            }
        }
        indicator.visibility = if (selected) VISIBLE else INVISIBLE
    }
}
