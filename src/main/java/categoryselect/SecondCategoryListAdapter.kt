package categoryselect

import com.alrivik.chat_native.input.tools.aiwrite.model.Categories2

/**
 * The second-level row of the AI tool content panel. Its third-level choices open in their own
 * row, so no arrow is shown.
 */
class SecondCategoryListAdapter : AiWriteListAdapter<Categories2>() {

    override fun getLabel(i: Int): String? {
        return currentItems[i].label
    }

    override fun getLeftIcon(position: Int): String? {
        return currentItems[position].icon
    }

    override fun showArrow(position: Int): Boolean {
        return false
    }
}
