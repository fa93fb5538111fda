/*
 * Applies a second-level category pick: its key, label and preset prompt go into the presenter's
 * selectionState, as nulls when the item is null, before the two presenter callbacks run in that
 * order.
 */
package com.alrivik.chat_native.input.tools.content

import android.view.View
import categoryselect.AiWriteListAdapter
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories2

class CategoriesClickListener(
    private val controller: BaseAiToolContentPresenter,
) : AiWriteListAdapter.ItemSelectListener<Categories2> {
    override fun onItemSelected(
        view: View,
        item: Categories2?,
        text: String,
        position: Int,
    ) {
        controller.selectionState.setCategoryKey(item?.key)
        controller.selectionState.setCategoryLabel(item?.label)
        controller.selectionState.setChatPresetPrompt(item?.chatPresetPrompt)
        controller.onSelectSecondCategory(item)
        controller.onSecondCategorySelected(item)
    }
 }
