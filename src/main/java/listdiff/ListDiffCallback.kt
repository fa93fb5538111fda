/*
 * DiffUtil passes positions in the two stored lists, and the item type's own areItemsTheSame
 * decides identity while areContentsTheSame decides whether a matched item changed. The lists are
 * held by reference and read during the diff, so they must not change while it runs.
 */
package listdiff

import androidx.recyclerview.widget.DiffUtil
import com.alrivik.filepicker.model.BaseItemViewModel

/** Compares two lists of picker items by the items' own areItemsTheSame / areContentsTheSame. */
class ListDiffCallback<T : BaseItemViewModel>(
    private val oldList: List<T>,
    private val newList: List<T>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].areItemsTheSame(newList[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].areContentsTheSame(newList[newItemPosition])
}
