package privilegeadapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import privilegecms.CmsPrivilegeConfig
import util.DimenUtil
import java.io.File

/**
 * The privileges of one card as a grid: each cell shows the privilege's icon over its name. When
 * the items are set with showMore, a click on any cell asks for the full privilege list.
 */
class PrivilegeItemAdapter : RecyclerView.Adapter<PrivilegeItemAdapter.ItemHolder>() {

    class ItemHolder(val root: LinearLayout, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(root)

    private val items = mutableListOf<CmsPrivilegeConfig.PrivilegeItem>()
    private var showMore = false
    private var onMoreClick: (() -> Unit)? = null

    fun setItems(list: List<CmsPrivilegeConfig.PrivilegeItem>, showMore: Boolean) {
        items.clear()
        items.addAll(list)
        this.showMore = showMore
        notifyDataSetChanged()
    }

    fun setOnMoreClickListener(listener: () -> Unit) {
        onMoreClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val context = parent.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val icon = ImageView(context)
        root.addView(icon, LinearLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(32f)))
        val name = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 11f
            gravity = Gravity.CENTER
            maxLines = 1
        }
        root.addView(name, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = DimenUtil.dpToPx(6f) })
        return ItemHolder(root, icon, name)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name.orEmpty()
        val icon = item.icon
        if (!icon.isNullOrEmpty()) {
            Glide.with(holder.icon)
                .load("${CmsPrivilegeConfig.instance.baseUrl()}${File.separator}$icon")
                .into(holder.icon)
        } else {
            holder.icon.setImageDrawable(null)
        }
        if (showMore) {
            holder.root.setOnClickListener { onMoreClick?.invoke() }
        } else {
            holder.root.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = items.size
}
