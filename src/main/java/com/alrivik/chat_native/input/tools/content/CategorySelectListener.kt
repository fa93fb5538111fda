/*
 * Relays popup events to the presenter's third-category adapter. A selection reports its label to
 * onInputChanged, even when null, and marks the item chosen. Dismissal deactivates the adapter's
 * selection, and showing refreshes the row at selectedPosition.
 */
package com.alrivik.chat_native.input.tools.content

import android.annotation.SuppressLint
import com.alrivik.chat_native.input.tools.aiwrite.model.Items
import com.alrivik.chat_native.input.tools.aiwrite.pop.AiToolCategoryPopView

class CategorySelectListener(private val controller: BaseAiToolContentPresenter) :
    AiToolCategoryPopView.ThirdCategoryListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onItemSelected(item: Items?, title: String, position: Int) {
        controller.onInputChanged(item?.label)
        if (item != null) {
            controller.thirdCategoryAdapter!!.chooseItem(item, true)
            controller.thirdCategoryAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onDismissed(item: Items?, position: Int) {
        controller.thirdCategoryAdapter!!.setSelectionActive(false)
    }

    override fun onShown(items: Items?, position: Int) {
        controller.thirdCategoryAdapter!!.notifyItemChanged(controller.selectedPosition)
    }
 }
