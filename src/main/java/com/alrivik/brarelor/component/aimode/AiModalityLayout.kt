/*
 * Shows each displayable modality as a row of item views and keeps one selected item in sync
 * between the data objects and those views. bindConfig rebuilds the row from a config; the two
 * updateSelectedItem overloads change selection by item or by tool id, flag the data, restyle
 * every view and notify the listener.
 */
package com.alrivik.brarelor.component.aimode

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.alrivik.ui.resource.ResourceUtil
import transition.PageTransition
import composemonitor.ViewBuilder

class AiModalityLayout constructor(
    context: Context,
) : LinearLayout(context) {

    /**
     * Compared by toolId when changing selection, but by equality when matching views in
     * updateItemStatus.
     */
    var selectedItem: AiModalityItem? = null
        private set

    var config: AiModalityConfig? = null

    private val itemSize = ResourceUtil.dpToPxInt(28f)

    private val itemMargin = ResourceUtil.dpToPxInt(8f)

    var delegate: AiModalityClickListener? = null

    var onSelectedItemChangedListener: ((AiModalityItem?) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun bindConfig(config: AiModalityConfig) {
        val itemList = config.dataList
        // Old views go first so a rebind replaces the row instead of appending; selectedItem is
        // kept across rebinds.
        removeAllViews()
        this.config = config

        itemList.forEachIndexed { _, item ->
            if (!item.isCanShowInTab) {
                return@forEachIndexed
            }
            ViewBuilder.of(
                AiModalityItemView(context),
                item.toolId
            ).get<AiModalityItemView>().run {
                id = View.generateViewId()
                contentDescription = "${item.title}按钮"
                entry = config.entry
                bind(item, config)
                onItemClick = { item, selected ->
                    // A delegate that handles the click suppresses the default selection.
                    if (this@AiModalityLayout.delegate?.onSelected(item, selected) != true) updateSelectedItem(if (selected) item else null, true)
                }
                // Each item is 28dp tall with wrap-content width and an 8dp gap to its right.
                this@AiModalityLayout.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemSize).apply {
                    rightMargin = itemMargin
                })
            }
        }
    }

    fun refreshTheme() {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is AiModalityItemView) {
                childAt.onThemeChanged()
            }
        }
    }

    fun updateSelectedItem(item: AiModalityItem?, isManual: Boolean = false) {
        // Does nothing until a config is bound, or when the config disallows selection.
        if (config?.isSelectable != true) {
            return
        }
        // Same toolId means no change: reselecting "a" while "a" is selected skips the listener;
        // passing null clears the current selection and notifies with null.
        if (item?.toolId != selectedItem?.toolId) {
            selectedItem?.isSelected = false
            selectedItem = item
            selectedItem?.isSelected = config?.isSelectable == true
            updateItemStatus(isManual)
            onSelectedItemChangedListener?.invoke(item)
        }
    }

    fun updateSelectedItem(key: String, isManual: Boolean = false) {
        if (config?.isSelectable != true) {
            return
        }
        // An unknown key finds null and so clears the selection, e.g. key "x" when only "a" and
        // "b" are in the list.
        if (selectedItem?.toolId != key) {
            val item = config?.dataList?.find { it.toolId == key }
            updateSelectedItem(item, isManual)
        }
    }

    private fun updateItemStatus(isSelectedByUser: Boolean = false) {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt !is AiModalityItemView) {
                continue
            }
            val selected = selectedItem == childAt.itemData
            // Only the newly selected view animates, and only when the user chose it; all others
            // switch state without animation.
            childAt.updateSelection(selected = selected, expand = selected, animate = selected && isSelectedByUser)
        }
    }

    fun getPageTransitions(): List<PageTransition> {
        // Collects item views in child order, each serving as a PageTransition.
        val countList = mutableListOf<PageTransition>()
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is AiModalityItemView) {
                countList.add(childAt)
            }
        }
        return countList
    }
}
