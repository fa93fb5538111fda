/*
 * Supplies each row of a category list with its label, icon, arrow and highlight, taken from
 * Categories3 entries, and records the option the user picks for the row at the current selected
 * position. chooseItem writes the chosen Items into that row's default_value, selectLabel,
 * isEnableShowInQuery and selectItem. getLabel and isHighlighted read those same fields back, so a
 * choice changes the row's text and highlight. clearSelection resets selectLabel and selectItem
 * and then passes -1 to setSelectedItem.
 */
package categoryselect

import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import com.alrivik.chat_native.input.tools.aiwrite.model.Items
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class CategoryListAdapter : AiWriteListAdapter<Categories3>() {
    /**
     * Reads and writes the inherited selectedPos, so both names always hold the same value.
     */
    private var mSelectedPosition: Int
        get() = selectedPos
        set(value) {
            selectedPos = value
        }

    /**
     * Label priority is selectLabel, then the label of selectItem, then the label of the item
     * whose value equals default_value, then the category's own label; a null label becomes "".
     * For example, with no selection, items A (value "1") and B (value "2") and default_value "2",
     * it returns B's label.
     */
    override fun getLabel(position: Int): String {
        val categories: Categories3 = itemList[position]
        val selectLabel = categories.selectLabel
        if (selectLabel != null) {
            return selectLabel
        }
        val selectItem = categories.selectItem
        if (selectItem != null) {
            return selectItem.label ?: ""
        }
        if (!categories.items.isNullOrEmpty()) {
            var defaultItems: Items? = null
            val itemsList: List<Items>? = categories.items
            if (itemsList != null) {
                // Iterating from the end means that when several items share default_value, the
                // last of them is used.
                val it = itemsList.listIterator(itemsList.size)
                while (it.hasPrevious()) {
                    val l = it.previous()
                    if (l.value == categories.default_value) {
                        defaultItems = l
                        break
                    }
                }
            }
            if (defaultItems != null) {
                return defaultItems.label ?: ""
            } else {
                return categories.label ?: ""
            }
        } else {
            return categories.label ?: ""
        }
    }

    override fun getLeftIcon(position: Int): String {
        val i = itemList[position].icon
        // A null icon becomes "".
        return if (i != null) i else ""
    }

    override fun showArrow(position: Int): Boolean {
        // The arrow shows only for categories with at least one item.
        return !itemList[position].items.isNullOrEmpty()
    }

    override fun getCornerRadius(): Int {
        return DimenUtil.dpToPx(15f)
    }

    /**
     * Builds a new drawable on each call, with the same 15dp radius on all four corners that
     * getCornerRadius returns.
     */
    override fun getItemBackground(): Drawable {
        val radius: Int = DimenUtil.dpToPx(15f)
        val drawable: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            radius, radius, radius, radius,
            ResourceUtil.getColor("OnPage_Bg_Grey1")
        )
        return drawable
    }

    fun getTextColorKey(): String {
        return "Text_Black"
    }

    /**
     * Besides a selected label, a row is highlighted when an item's value matches default_value or
     * when isDefaultSelected is exactly the string "true". clearSelection leaves default_value in
     * place, so such a row can stay highlighted after it.
     */
    override fun isHighlighted(position: Int): Boolean {
        val categories: Categories3 = itemList[position]
        // 已有选中文本时直接视为高亮
        if (categories.selectLabel != null) {
            return true
        }

        var selectedItem: Items? = null
        val itemsList: List<Items>? = categories.items
        if (itemsList != null) {
            val it = itemsList.listIterator(itemsList.size)
            while (it.hasPrevious()) {
                val l = it.previous()
                if (l.value == categories.default_value) {
                    selectedItem = l
                    break
                }
            }
        }
        return selectedItem != null || "true" == categories.isDefaultSelected
    }

    fun clearSelection() {
        // A position of -1, or one past the end of the list, skips resetting the fields, but the
        // calls below still run.
        if (mSelectedPosition >= 0 && mSelectedPosition < itemList.size) {
            itemList[mSelectedPosition].selectLabel = null
            itemList[mSelectedPosition].selectItem = null
        }
        updateSelectionActive(false)
        setSelectedItem(-1)
    }

    /**
     * With canCancel, choosing the item this row already holds toggles it off: default_value is
     * nulled and then the row is cleared. TextUtils.equals treats two null values as equal.
     */
    fun chooseItem(item: Items, canCancel: Boolean) {
        if (canCancel && mSelectedPosition >= 0 && mSelectedPosition < itemList.size && itemList[mSelectedPosition].selectItem != null) {
            val selectItem = itemList[mSelectedPosition].selectItem
            if (TextUtils.equals(selectItem?.value, item.value)) {
                itemList[mSelectedPosition].default_value = null
                clearSelection()
                return
            }
        }
        // With a negative position nothing is stored.
        if (mSelectedPosition >= 0) {
            itemList[mSelectedPosition].default_value = item.value
            itemList[mSelectedPosition].selectLabel = item.label
            itemList[mSelectedPosition].isEnableShowInQuery = item.isEnableShowInQuery
            itemList[mSelectedPosition].selectItem = item
        }
    }
}
