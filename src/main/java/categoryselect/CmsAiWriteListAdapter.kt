/*
 * Fills the chip list from AiWriteCmsConfigData entries: label and icon come from each entry, no
 * arrow ever shows, and a badge shows only when showBadge equals "true".
 */
package categoryselect

import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData

class CmsAiWriteListAdapter : AiWriteListAdapter<AiWriteCmsConfigData>() {

    override fun getLabel(i: Int): String? {
       return currentItems[i].label
    }

    override fun getLeftIcon(position: Int): String? {
        return currentItems[position].icon
    }


    override fun showArrow(position: Int): Boolean {
        return false
    }

    override fun getBadge(position: Int): Boolean {
        return currentItems[position].showBadge == "true"
    }
}
