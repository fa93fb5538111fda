/*
 * Handles a tap on a second-level AI writing category by copying its key, label and preset prompt
 * into the presenter's write parameters, then asking the presenter to select it and reporting the
 * click.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.view.View
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories2
import categoryselect.AiWriteListAdapter.ItemSelectListener

class AiWriteCategory2ClickListener(
    private val host: ChatAiWritePresenter
) : ItemSelectListener<Categories2> {

    override fun onItemSelected(
        view: View,
        obj: Categories2?,
        text: String,
        position: Int
    ) {
        val item2: Categories2? = obj as Categories2?
        host.writeParams.secondKey = item2?.key
        host.writeParams.secondLabel = item2?.label
        host.writeParams.chatPresetPrompt = item2?.chatPresetPrompt
        host.selectSecondCategory(item2)
        host.mInputReport.reportSecondCategoryClick("ai_write", "AI写作", item2?.label ?: "")
    }
}
