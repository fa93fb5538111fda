/*
 * Builds a single rounded TextView chip whose look depends only on the selected flag. bind sets
 * the text and the accessibility description. setSelected swaps the fill and text colours between
 * the companion's constants. The chip starts drawn unselected.
 */
package com.alrivik.chat.input.study.item

import actionitem.ActionItemView
import actionlist.adapter.ActionItemData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

/**
 * A chip of the study action list that the user picks one of: its text, drawn filled while it is
 * the one selected.
 */
class SelectableActionItem(context: Context) : ActionItemView(context) {

    private val textView = TextView(context)
    private val background = GradientDrawable()

    init {
        // The density is needed only while the sizes are set here, so it stays local.
        val density = context.resources.displayMetrics.density
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        textView.setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        background.cornerRadius = 16 * density
        textView.background = background
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        applySelected(false)
    }

    override fun bind(item: ActionItemData) {
        textView.text = item.content
        // Screen readers get the description, or the content when the description is null; an
        // empty description is kept as it is.
        contentDescription = item.description ?: item.content
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        applySelected(selected)
    }

    /**
     * Selected means a blue fill with white text; otherwise the chip has a light grey fill with
     * dark text.
     */
    private fun applySelected(selected: Boolean) {
        if (selected) {
            background.setColor(SELECTED_COLOR)
            textView.setTextColor(Color.WHITE)
        } else {
            background.setColor(NORMAL_COLOR)
            textView.setTextColor(TEXT_COLOR)
        }
    }

    private companion object {
        const val SELECTED_COLOR = 0xFF2F6BFF.toInt()
        const val NORMAL_COLOR = 0xFFF2F3F5.toInt()
        const val TEXT_COLOR = 0xFF222222.toInt()
    }
}
