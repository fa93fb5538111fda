/*
 * Handles a tap on a first-level AI writing entry by storing its label and key in the write
 * parameters, passing it to the presenter's onCategorySelected and reporting the click.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.view.View
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import categoryselect.AiWriteListAdapter.ItemSelectListener

class AiWriteDataClickListener(
    private val host: ChatAiWritePresenter
) : ItemSelectListener<AiWriteCmsConfigData> {

    override fun onItemSelected(
        view: View,
        obj: AiWriteCmsConfigData?,
        text: String,
        position: Int
    ) {
        val selectItem = obj as AiWriteCmsConfigData?
        host.writeParams.label = selectItem?.label
        host.writeParams.key = selectItem?.key
        host.onCategorySelected(selectItem)
        host.mInputReport.reportFirstCategoryClick(
            "ai_write",
            "AI写作",
            selectItem?.label ?: ""
        )
    }
}
