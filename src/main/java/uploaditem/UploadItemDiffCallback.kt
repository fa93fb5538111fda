package uploaditem

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares two versions of the chat upload list: rows are the same when they are both the same
 * kind of placeholder, or show the same file; their contents are the same when nothing changed.
 */
class UploadItemDiffCallback(
    private val oldList: List<UploadItem>,
    private val newList: List<UploadItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        if (old.isAddMore || new.isAddMore) {
            return old.isAddMore && new.isAddMore && old.viewType == new.viewType
        }
        return old.viewType == new.viewType && old.fileState?.data?.path == new.fileState?.data?.path
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
