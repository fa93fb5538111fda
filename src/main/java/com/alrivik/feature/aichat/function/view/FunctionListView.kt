/*
 * Builds one bold, rounded text chip per function item inside a horizontal row. Each chip is wired
 * to the click callback with its index. setItems replaces the whole row each time it is called.
 * The row starts hidden and is shown again only once a non-empty list is set.
 */
package com.alrivik.feature.aichat.function.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat.function.FunctionItem
import com.alrivik.ui.resource.ResourceUtil
import listener.SafeClickListener
import util.DimenUtil

/**
 * The functions offered for the captured picture, as a row of chips that scrolls sideways. Tapping
 * a chip (debounced at 500 ms) reports its index and item. An empty list hides the row.
 */
class FunctionListView(
    context: Context,
    private val isExperimentalUI: Boolean,
    private val onFunctionClick: (Int, FunctionItem) -> Unit
) : HorizontalScrollView(context) {

    /**
     * Holds the chips; it wraps its content, so the scroll view can scroll it sideways when the
     * chips are wider than the screen.
     */
    private val container = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        container.orientation = LinearLayout.HORIZONTAL
        container.setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        visibility = GONE
    }

    fun setItems(items: List<FunctionItem>) {
        // Old chips and their listeners are dropped, so each call rebuilds the row from the given
        // list alone.
        container.removeAllViews()
        items.forEachIndexed { position, item ->
            val chip = TextView(context)
            // The label falls back from text to action, then to an empty string when both are
            // null.
            chip.text = item.text ?: item.action ?: ""
            chip.setTextColor(Color.WHITE)
            chip.textSize = if (isExperimentalUI) 12f else 13f
            chip.typeface = Typeface.DEFAULT_BOLD
            chip.gravity = Gravity.CENTER
            val radius = DimenUtil.dpToPx(16f)
            chip.background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x66000000)
            chip.setPadding(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(14f), DimenUtil.dpToPx(8f))
            chip.setOnClickListener(object : SafeClickListener(500L) {
                override fun onSafeClick(v: View?) {
                    // The position is the chip's index in the list last passed to setItems.
                    onFunctionClick.invoke(position, item)
                }
            })
            container.addView(chip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = DimenUtil.dpToPx(8f)
            })
        }
        // An empty list leaves no chips and hides the row.
        visibility = if (items.isEmpty()) GONE else VISIBLE
    }
}
