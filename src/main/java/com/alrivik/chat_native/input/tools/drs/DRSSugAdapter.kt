/*
 * Shows suggested query titles as tappable rows in a RecyclerView and passes the tapped item to
 * the listener given at construction. The adapter keeps its own copy of the list, which only
 * changes through updateItems. Each bind styles the row from theme colors, attaches a debounced
 * click handler and reports the title as displayed through the input reporter.
 */
package com.alrivik.chat_native.input.tools.drs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.report.ChatInputReporter
import app.chat.util.setFontWeight
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class DRSSugAdapter(
    private val listener: DRSSugItemClickListener,
    private val inputReport: ChatInputReporter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<DRSSugItem>()

    /**
     * Replaces the whole list with a copy of the argument and redraws every row, so callers may
     * reuse or change their list afterwards without affecting the adapter.
     */
    fun updateItems(items: List<DRSSugItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.drs_sug_item,
            parent, false
        )
        return DRSSugViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        pos: Int
    ) {
        // Only one view type is ever created, so every holder passed in here is a
        // DRSSugViewHolder.
        holder as DRSSugViewHolder
        holder.bind(items[pos])
        val title = items[pos].title
        // Runs every time a row is bound, so scrolling a row back into view or calling updateItems
        // reports the same title again.
        inputReport.reportSugQueryDisplay(title)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    interface DRSSugItemClickListener {
        fun onItemClick(item: DRSSugItem)
    }

    inner class DRSSugViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.sug_title)
        private val iconView: ImageView = itemView.findViewById(R.id.sug_icon)
        private val containerView: LinearLayout = itemView.findViewById(R.id.sug_container)
        fun bind(item: DRSSugItem) {
            val title = item.title
            titleView.text = title

            // A new listener is set on each bind, replacing the old one, so a recycled row always
            // delivers the item it currently shows.
            containerView.setOnClickListener(object : ViewUtils.DebouncedClickListener() {

                override fun onDebouncedClick(v: View?) {
                    // Handle click event

                    listener.onItemClick(item)
                }
            })

            // Theme colors and dimensions are read again on every bind rather than cached in the
            // holder.
            containerView.background = ResourceUtil.buildBackground(
                ResourceUtil.getThemeColor("Line"),
                DimenUtil.getDimen(1),
                ResourceUtil.getThemeColor("Icon_White"),
                ResourceUtil.getThemeColor("Icon_White"),
                DimenUtil.getDimen(8)
            )

            setFontWeight(titleView, 500)

            titleView.setTextColor(ResourceUtil.getThemeColor("Text_Black"))
            val color = ResourceUtil.getThemeColor("Icon_Black")
            iconView.setColorFilter(color)
        }
    }
}
