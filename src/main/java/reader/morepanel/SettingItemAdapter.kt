/*
 * Binds SettingItems to grid cells and reports clicks through the supplied callback. Each cell is
 * styled with theme colors at bind time. Because colors are read in onBindViewHolder, calling
 * notifyDataSetChanged is enough to restyle the cells after a theme switch.
 */
package reader.morepanel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import appconfig.ConfigHelper
import util.DimenUtil

/**
 * items is stored by reference, not copied; its size and order decide what the grid shows.
 */
class SettingItemAdapter(
    private val items: List<SettingItem>,
    private val onItemClick: (SettingItem) -> Unit
) : RecyclerView.Adapter<SettingItemAdapter.SettingItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_novel_base_more_menu_item, parent, false)
        return SettingItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SettingItemViewHolder, position: Int) {
        val item = items[position]

        holder.backgroundView.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dp(12f), DimenUtil.dp(12f), DimenUtil.dp(12f), DimenUtil.dp(12f),
            ResourceUtil.getColor("Button_Grey"))
        holder.iconView.setImageResource(item.iconRes)
        // Holders are recycled, so the day branch must clear any white tint left over from a
        // night-mode bind.
        if (ConfigHelper.isNightMode()) {
            var iconColor = Color.WHITE
            holder.iconView.setColorFilter(iconColor)
        } else {
            holder.iconView.clearColorFilter()
        }
        holder.titleView.text = item.title
        holder.titleView.setTextColor(ResourceUtil.getColor("Text_Black"))

        // Reset on every bind so that a recycled holder reports the item now at its position, not
        // the one it showed before.
        holder.containerView.setOnClickListener { v -> dispatchItemClick(item, v) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The clicked view is not used; only the item reaches the callback.
     */
    private fun dispatchItemClick(item: SettingItem, v: View) {
        onItemClick(item)
    }

    /**
     * Looks up the four child views once per holder, so later binds don't search the layout again.
     */
    class SettingItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val backgroundView: View = itemView.findViewById(R.id.icon_background)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val containerView: View = itemView.findViewById(R.id.cl_container)
    }
}
