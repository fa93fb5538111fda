/*
 * Receives the category pop view's callbacks and keeps the presenter's third-category adapter in
 * step with them. Showing or dismissing the pop view clears the presenter's weak reference, and
 * dismissing also turns the adapter's selection highlight off. Choosing an item marks it in the
 * adapter, redraws the list and reports the click.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.annotation.SuppressLint
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import com.alrivik.chat_native.input.tools.aiwrite.model.Items
import com.alrivik.chat_native.input.tools.aiwrite.pop.AiToolCategoryPopView

class AiWriteThirdCategoryListener(
    private val host: ChatAiWritePresenter,
    private val categories: Categories3?
) : AiToolCategoryPopView.ThirdCategoryListener {

    override fun onDismissed(items: Items?, position: Int) {
        host.popViewRef = null
        // The adapter is required to be non-null here and throws otherwise.
        host.thirdCategoryAdapter!!.setSelectionActive(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemSelected(
        items: Items?,
        title: String,
        position: Int
    ) {
        host.mInputReport.reportThirdCategoryClick(
            "ai_write",
            "AI写作",
            items?.label ?: ""
        )
        items?.let {
            host.thirdCategoryAdapter!!.chooseItem(it, true)
            host.thirdCategoryAdapter!!.notifyDataSetChanged()
            // An extra count report is sent only when the parent category's key is
            // "ai_write_count".
            if (categories?.key == "ai_write_count") {
                host.mInputReport.reportAiWritingCountClick("${it.label}")
            }
        }
    }

    override fun onShown(items: Items?, position: Int) {
        host.popViewRef = null
        // Only the row at the open category's position is redrawn, not the whole list.
        host.thirdCategoryAdapter!!.notifyItemChanged(host.selectedPosition)
    }

}
