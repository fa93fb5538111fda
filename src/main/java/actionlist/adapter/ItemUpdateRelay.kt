package actionlist.adapter

/**
 * Forwards each update to the adapter's current update listener, if any.
 */
class ItemUpdateRelay internal constructor(private val adapter: ActionListAdapter) : ResultListener {
    override fun onResult(item: ActionItemData) {
        adapter.updateListener?.onResult(item)
    }

}
