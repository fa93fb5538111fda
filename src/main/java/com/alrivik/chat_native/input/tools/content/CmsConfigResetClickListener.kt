/*
 * Same flow as CmsConfigClickListener, except selectionState.reset() runs first, before the new
 * label and key are stored and the presenter is synced and notified.
 */
package com.alrivik.chat_native.input.tools.content

import android.view.View
import categoryselect.AiWriteListAdapter
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData

class CmsConfigResetClickListener(private val controller: BaseAiToolContentPresenter) :
    AiWriteListAdapter.ItemSelectListener<AiWriteCmsConfigData> {
    override fun onItemSelected(
        view: View,
        item: AiWriteCmsConfigData?,
        text: String,
        position: Int,
    ) {
        controller.selectionState.reset()
        controller.selectionState.setLabel(item?.label)
        controller.selectionState.setKey(item?.key)
        controller.syncCmsSelection(item)
        controller.onCmsItemSelected(item)
    }
 }
