/*
 * Takes a selection from the AI writing category list and passes it to the presenter. It stores
 * the item's label and key in the presenter's write parameters, passes the item on, and reports
 * the click.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.view.View
import categoryselect.AiWriteListAdapter
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData

class AiWriteItemClickListener internal constructor(private val presenter: ChatAiWritePresenter) :
    AiWriteListAdapter.ItemSelectListener<AiWriteCmsConfigData> {

    override fun onItemSelected(view: View, item: AiWriteCmsConfigData?, text: String, position: Int) {
        val aiWriteCmsConfigData = item as AiWriteCmsConfigData?
        presenter.writeParams.setLabel(aiWriteCmsConfigData?.label)
        presenter.writeParams.setKey(aiWriteCmsConfigData?.key)
        presenter.onCategoryMoreSelected(aiWriteCmsConfigData)
        // A null item or null label is reported as an empty string.
        presenter.mInputReport.reportFirstCategoryClick("ai_write", "AI写作",aiWriteCmsConfigData?.label?:"")
    }
}
