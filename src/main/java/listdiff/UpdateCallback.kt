package listdiff

/**
 * Receives the steps of a [ListDiffer.DiffResult]: each insertion also names the position in the
 * new list of its first inserted item, so the receiver can read the new item itself.
 */
interface UpdateCallback {

    fun onInserted(position: Int, newItemPosition: Int, count: Int)

    fun onChanged(position: Int, count: Int, payload: Any?)

    fun onMoved(fromPosition: Int, toPosition: Int)

    fun onRemoved(position: Int, count: Int)
}
