/*
 * Shows ActionItemData rows in a RecyclerView, building a selectable, dropdown or pop-view item
 * from each row's viewType, with unknown types falling back to selectable. Clicking a non-dropdown
 * row makes it the only selected row and notifies the click listener. Dropdown rows instead pass
 * content updates through ItemUpdateRelay to the update listener. Selection is kept in the shared
 * items list, so each rebind redraws it from isSelected.
 */
package actionlist.adapter

import actionitem.ActionItemView
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.input.study.item.DropdownActionItem
import com.alrivik.chat.input.study.item.PopViewActionItem
import com.alrivik.chat.input.study.item.SelectableActionItem

@SuppressLint("NotifyDataSetChanged")
class ActionListAdapter(private val popLayer: IPopLayer) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ActionItemData>()
    private var clickListener: ItemClickListener? = null
    var updateListener: ResultListener? = null
        private set

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ActionViewHolder
        val item = items[position]
        holder.actionItem.bind(item)
        holder.actionItem.setSelected(item.isSelected)
        // Dropdown items report changes through the relay instead of a click; the relay reads
        // updateListener when an update arrives, so a listener set after binding still receives
        // it.
        if (holder.actionItem !is DropdownActionItem) {
            // The lambda keeps the position from bind time; setItems and onItemClicked both call
            // notifyDataSetChanged, which rebinds every row with fresh positions.
            holder.actionItem.setOnClickListener { view ->
                onItemClicked(item, this, position, view)
            }
        } else {
            holder.actionItem.setOnDropdownContentUpdateListener(ItemUpdateRelay(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // view types: 1 selectable, 2 dropdown, 3 pop view
        val actionItem: ActionItemView = when (viewType) {
            1 -> SelectableActionItem(context)
            2 -> DropdownActionItem(context, popLayer)
            3 -> PopViewActionItem(context).also {
                // Only pop-view items get full-width, wrap-content layout params here.
                it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            else -> SelectableActionItem(context)
        }
        return ActionViewHolder(actionItem)
    }

    /**
     * Copies the given rows into the adapter's own list, so later adds or removes on the caller's
     * list are not seen.
     */
    fun setItems(data: List<ActionItemData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        clickListener = listener
    }

    fun setOnItemUpdateListener(listener: ResultListener) {
        updateListener = listener
    }

    class ActionViewHolder(val actionItem: ActionItemView) :
        RecyclerView.ViewHolder(actionItem.view)

    companion object {
        fun onItemClicked(
            item: ActionItemData,
            adapter: ActionListAdapter,
            position: Int,
            view: View?
        ) {
            // Clicking the row that is already selected does nothing, so the listener fires only
            // when the selection moves; for example, clicking row 2 again while it is selected
            // gives no callback.
            if (!item.isSelected) {
                adapter.items.forEach { it.isSelected = false }
                item.isSelected = true
                adapter.notifyDataSetChanged()
                adapter.clickListener?.onItemClick(position, view!!, item)
            }
        }
    }


}
