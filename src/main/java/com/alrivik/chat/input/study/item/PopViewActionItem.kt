/*
 * Lays out a padded vertical column with a bold title over a smaller grey description, both on one
 * rounded drawable. bind fills only the texts, and setSelected only recolours that drawable, so
 * bound data and selection change independently. The row starts drawn unselected.
 */
package com.alrivik.chat.input.study.item

import actionitem.ActionItemView
import actionlist.adapter.ActionItemData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A full-width row of the study action list shown inside a popup: the action's text with its
 * description under it, outlined while it is the one selected.
 */
class PopViewActionItem(context: Context) : ActionItemView(context) {

    private val titleView = TextView(context)
    private val descriptionView = TextView(context)
    private val background = GradientDrawable()
    private val density = context.resources.displayMetrics.density

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val padding = (14 * density).toInt()
        column.setPadding(padding, (10 * density).toInt(), padding, (10 * density).toInt())
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.setTextColor(0xFF222222.toInt())
        titleView.paint.isFakeBoldText = true
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        descriptionView.setTextColor(0xFF888888.toInt())
        column.addView(titleView)
        column.addView(descriptionView)
        background.cornerRadius = 12 * density
        column.background = background
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Draws the unselected look at once, so a row that is never selected still has its white
        // fill and grey outline.
        applySelected(false)
    }

    override fun bind(item: ActionItemData) {
        titleView.text = item.content
        val description = item.description
        descriptionView.text = description
        // A null or empty description hides the second line with GONE, so the row shrinks to the
        // title alone.
        descriptionView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun setSelected(selected: Boolean) {
        // The super call keeps the view's own selected state in step with the drawn look.
        super.setSelected(selected)
        applySelected(selected)
    }

    private fun applySelected(selected: Boolean) {
        background.setColor(if (selected) 0xFFEEF3FF.toInt() else Color.WHITE)
        // The outline stays 1 dp wide in both states and only its colour changes, so selecting a
        // row does not shift the layout.
        background.setStroke((1 * density).toInt(), if (selected) 0xFF2F6BFF.toInt() else 0xFFE5E6EB.toInt())
    }
}
