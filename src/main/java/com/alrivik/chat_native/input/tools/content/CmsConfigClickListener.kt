/*
 * Applies a tap on a CMS config item: its label and key are written to the presenter's
 * selectionState, then syncCmsSelection and onCmsItemSelected run with the item.
 */
package com.alrivik.chat_native.input.tools.content

import android.view.View
import categoryselect.AiWriteListAdapter
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData

class CmsConfigClickListener(private val controller: BaseAiToolContentPresenter) :
    AiWriteListAdapter.ItemSelectListener<AiWriteCmsConfigData> {
    override fun onItemSelected(
        view: View,
        item: AiWriteCmsConfigData?,
        text: String,
        position: Int,
    ) {
        controller.selectionState.setLabel(item?.label)
        controller.selectionState.setKey(item?.key)
        controller.syncCmsSelection(item)
        controller.onCmsItemSelected(item)
    }
 }
