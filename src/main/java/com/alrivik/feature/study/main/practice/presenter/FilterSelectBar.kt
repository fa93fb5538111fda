/*
 * Builds one TextView per item, in the order given, and tracks the picked one by index. The
 * selection starts empty, so nothing is highlighted until a tap. Each change of selection goes
 * through onItemClick, which restyles every item via updateItems and then calls the listener.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * A row of choices of which one is picked (the question edit window's original / handwriting
 * removed). A tap on a choice picks it and tells the listener; while the bar is not editable,
 * taps do nothing.
 */
class FilterSelectBar(context: Context, private val items: List<Item>) : LinearLayout(context) {

    class Item(val text: String, val value: Int)

    interface Listener {
        fun onItemSelected(item: Item)
    }

    private var listener: Listener? = null
    private var editable = true
    /**
     * -1 means no item is picked, so updateItems leaves every item unselected.
     */
    private var selectedIndex = -1
    private val itemViews = ArrayList<TextView>()

    init {
        orientation = HORIZONTAL
        val padding = DimenUtil.dpToPx(2f)
        setPadding(padding, padding, padding, padding)
        background = ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(16f), 0x66000000)
        items.forEachIndexed { index, item ->
            val view = TextView(context).apply {
                text = item.text
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                gravity = Gravity.CENTER
                setPadding(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(6f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(6f))
                // Each view's click handler captures its own index, which lines up with both items
                // and itemViews.
                setOnClickListener { onItemClick(index) }
            }
            itemViews.add(view)
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // The first styling has no selection: every item gets white text and no background.
        updateItems()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        // onItemClick also checks editable, so taps are dropped while the bar is not editable.
        itemViews.forEach { it.isClickable = editable }
    }

    private fun onItemClick(index: Int) {
        // Tapping the item already picked neither restyles nor notifies again.
        if (!editable || index == selectedIndex) {
            return
        }
        selectedIndex = index
        updateItems()
        // The listener hears of the change only after the new selection is drawn, and a null
        // listener is simply skipped.
        listener?.onItemSelected(items[index])
    }

    private fun updateItems() {
        itemViews.forEachIndexed { index, view ->
            val selected = index == selectedIndex
            view.setTextColor(if (selected) Color.BLACK else Color.WHITE)
            view.background = if (selected) {
                ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(14f), Color.WHITE)
            } else {
                null
            }
        }
    }
}
