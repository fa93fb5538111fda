package ui.aitool.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.aitool.AiToolStyle
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.brarelor.aitool.view.AiToolItemView

/**
 * Lists the AI tools of the chat input's tool bar, one [AiToolItemView] each, drawn with the style
 * [styleProvider] gives for the item; a tap goes to [onItemClickListener].
 */
class AiToolItemAdapter : RecyclerView.Adapter<AiToolItemAdapter.ToolViewHolder>() {

    val items: MutableList<AiToolItem> = ArrayList()

    var styleProvider: ((AiToolItem) -> AiToolStyle)? = null

    var onItemClickListener: ((AiToolItem) -> Unit)? = null

    class ToolViewHolder(val itemView2: AiToolItemView) : RecyclerView.ViewHolder(itemView2)

    /** Replaces the listed tools. */
    fun submitItems(newItems: List<AiToolItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /** The items are bound again, so they take the colors of the new theme. */
    fun onThemeChanged() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        return ToolViewHolder(AiToolItemView(parent.context))
    }

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        val item = items[position]
        holder.itemView2.bind(item, styleProvider?.invoke(item) ?: AiToolStyle())
        holder.itemView2.setOnClickListener { onItemClickListener?.invoke(item) }
    }

    override fun getItemCount(): Int = items.size
}
