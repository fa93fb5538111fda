/*
 * Each cell is built in code rather than from a layout. The view holder assembles an icon box,
 * title, delete mark and badge dot once, and onBindViewHolder restyles them from the selection
 * state on every bind. Selection lives in selectedPositions as list indices, so anything that
 * replaces items must clear that set, as setTools does. The tap handler updates the set and posts
 * per-position change notifications before calling back, so a callback already sees the new
 * selection. When an isSelected predicate is passed, drawing follows the predicate, while taps
 * still update selectedPositions.
 */
package ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dl.PanelConfig
import util.DimenUtil

/**
 * The tool row of an editor panel: one cell per tool (icon in a rounded box, title under it).
 * A tap on a tool calls onItemClick; a tap on a selected tool calls onItemDelete when one is given
 * (the panel then deselects it). Selection is one position, or several through setMultiSelected;
 * when isSelected is given, it decides which cells show as selected. setTools swaps the list;
 * with auto mode off (setAutoMode) a tap selects one tool alone.
 */
class ToolAdapter(
    private val context: Context,
    list: List<PanelConfig>?,
    private val onItemClick: (PanelConfig) -> Unit,
    private val isSelected: ((PanelConfig) -> Boolean?)? = null,
    private val itemWidth: Int = DimenUtil.dpToPx(68),
    private val itemHeight: Int = DimenUtil.dpToPx(88),
    private val iconSize: Int = DimenUtil.dpToPx(24),
    private val iconBoxSize: Int = DimenUtil.dpToPx(48),
    private val showBadge: Boolean = false,
    autoSelectFirst: Boolean = false,
    private val onItemDelete: ((PanelConfig) -> Unit)? = null,
    private val displayDeleteIcon: Boolean = false,
    private val displayDefaultMark: Boolean = false,
) : RecyclerView.Adapter<ToolAdapter.ToolViewHolder>() {

    /**
     * Copied, so later changes to the caller's list do not reach the adapter; a null list gives an
     * empty one.
     */
    private val items: MutableList<PanelConfig> = list.orEmpty().toMutableList()

    /**
     * Kept in insertion order, so selectedItem and selectedIndex give the earliest added position
     * still selected, not the lowest index. Example: tapping 3 and then 1 in auto mode with a
     * delete action makes selectedIndex return 3.
     */
    private val selectedPositions = LinkedHashSet<Int>()

    /**
     * When false, bound cells are drawn at 30% opacity and their taps are ignored.
     */
    private var itemsEnabled = true

    /** On (the default), a tool with a delete action is selected beside the others; off, one at a time. */
    private var autoMode = true

    init {
        // autoSelectFirst wins when the list is non-empty; otherwise, with displayDefaultMark on,
        // the first item whose own isSelected flag is set becomes the starting selection.
        if (autoSelectFirst && items.isNotEmpty()) {
            selectedPositions.add(0)
        } else if (displayDefaultMark) {
            // indexOfFirst gives -1 when no item is flagged, which takeIf turns into null, so
            // nothing is selected.
            items.indexOfFirst { it.isSelected }.takeIf { it != -1 }?.let { selectedPositions.add(it) }
        }
    }

    /** The selected tool (the first one when several are selected), or null. */
    val selectedItem: PanelConfig?
        get() = selectedPositions.firstOrNull()?.let { items.getOrNull(it) }

    /**
     * Returns NO_POSITION (-1) when nothing is selected.
     */
    fun selectedIndex(): Int = selectedPositions.firstOrNull() ?: RecyclerView.NO_POSITION

    /**
     * Ordered as the positions were added, not by list order.
     */
    fun getSelectedItems(): List<PanelConfig> = selectedPositions.mapNotNull { items.getOrNull(it) }

    /** Selects one position alone; a position outside the list clears the selection. */
    fun setSelectedPosition(position: Int) {
        selectedPositions.clear()
        // Example: with 5 items, setSelectedPosition(5) or setSelectedPosition(-1) leaves nothing
        // selected.
        if (position in items.indices) {
            selectedPositions.add(position)
        }
        notifyDataSetChanged()
    }

    fun setMultiSelected(positions: Set<Int>) {
        selectedPositions.clear()
        // Positions outside the list are dropped; an empty set clears the selection.
        selectedPositions.addAll(positions.filter { it in items.indices })
        notifyDataSetChanged()
    }

    fun clearSelectedAt(position: Int) {
        // Redraws only when the position was actually selected.
        if (selectedPositions.remove(position)) {
            notifyItemChanged(position)
        }
    }

    fun clearSelection() {
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    /** Shows another tool list; the selection is cleared. */
    fun setTools(tools: List<PanelConfig>) {
        val list = tools.toList()
        items.clear()
        items.addAll(list)
        // Old indices would point at other tools in the new list, so they are dropped.
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun setAutoMode(auto: Boolean) {
        // Read only on the next tap; nothing is redrawn here.
        autoMode = auto
    }

    fun setItemsEnabled(enabled: Boolean) {
        // Skips a full redraw when the state is unchanged.
        if (itemsEnabled != enabled) {
            itemsEnabled = enabled
            notifyDataSetChanged()
        }
    }

    private fun isItemSelected(position: Int): Boolean {
        // With a predicate given, selectedPositions no longer affects drawing; a null answer
        // counts as not selected.
        val predicate = isSelected ?: return position in selectedPositions
        return predicate(items[position]) == true
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        return ToolViewHolder(FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
        })
    }

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        val item = items[position]
        val selected = isItemSelected(position)
        holder.titleView.text = item.title
        if (item.icon.isNullOrBlank()) {
            // Clearing the pending load keeps a recycled cell from later showing the previous
            // tool's icon.
            Glide.with(context).clear(holder.iconView)
            holder.iconView.setImageDrawable(null)
        } else {
            Glide.with(context).load(item.icon).into(holder.iconView)
        }
        // A new drawable on each bind: selected cells get a white fill with a 2dp stroke, the
        // others gray.
        holder.iconBox.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DimenUtil.dpToPx(12).toFloat()
            if (selected) {
                setColor(ColorResolver.getColor("ai_editor_white"))
                setStroke(DimenUtil.dpToPx(2), ColorResolver.getColor("ai_editor_black10"))
            } else {
                setColor(ColorResolver.getColor("ai_editor_gray"))
            }
        }
        holder.deleteView.visibility = if (displayDeleteIcon && selected) View.VISIBLE else View.GONE
        holder.badgeView.visibility = if (showBadge && selected) View.VISIBLE else View.GONE
        holder.itemView.isEnabled = itemsEnabled
        holder.itemView.alpha = if (itemsEnabled) 1f else 0.3f
        holder.itemView.setOnClickListener {
            if (!itemsEnabled) {
                return@setOnClickListener
            }
            // Read at tap time because the position seen at bind time can be stale after inserts
            // or moves; it is NO_POSITION while an update is pending, which the range check
            // rejects.
            val index = holder.bindingAdapterPosition
            if (index !in items.indices) {
                return@setOnClickListener
            }
            val tool = items[index]
            val deselect = onItemDelete
            // A tap on a selected tool deselects it only when onItemDelete is set; otherwise it
            // falls through and onItemClick runs again.
            if (isItemSelected(index) && deselect != null) {
                selectedPositions.remove(index)
                notifyItemChanged(index)
                deselect(tool)
            } else {
                // Example: with onItemDelete set and auto mode on, tapping 0 and then 2 leaves
                // both selected; with auto mode off or no onItemDelete, tapping 2 first clears 0.
                if (onItemDelete == null || !autoMode) {
                    val previous = selectedPositions.toList()
                    selectedPositions.clear()
                    // Each cell that was selected before is redrawn, so its highlight goes away.
                    previous.forEach { notifyItemChanged(it) }
                }
                selectedPositions.add(index)
                notifyItemChanged(index)
                onItemClick(tool)
            }
        }
    }

    inner class ToolViewHolder(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val iconBox = FrameLayout(context)
        val iconView = ImageView(context)
        val titleView = TextView(context)
        val deleteView = TextView(context)
        val badgeView = View(context)

        init {
            iconView.scaleType = ImageView.ScaleType.FIT_CENTER
            iconBox.addView(iconView, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
            root.addView(iconBox, FrameLayout.LayoutParams(iconBoxSize, iconBoxSize).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // Example: the default 88dp height and 48dp box give a 10dp top margin, and the
                // title gets the same bottom margin.
                topMargin = (itemHeight - iconBoxSize) / 4
            })
            titleView.textSize = 11f
            titleView.gravity = Gravity.CENTER
            titleView.maxLines = 1
            titleView.setTextColor(ColorResolver.getColor("ai_editor_black"))
            root.addView(titleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = (itemHeight - iconBoxSize) / 4
            })
            // The delete mark sits in a 16dp black circle at the top end corner, shown only on
            // selected cells when displayDeleteIcon is on.
            deleteView.text = "\u00d7"
            deleteView.gravity = Gravity.CENTER
            deleteView.setTextColor(ColorResolver.getColor("ai_editor_white"))
            deleteView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ColorResolver.getColor("ai_editor_black"))
            }
            deleteView.visibility = View.GONE
            root.addView(deleteView, FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)).apply {
                gravity = Gravity.TOP or Gravity.END
            })
            badgeView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ColorResolver.getColor("ai_editor_black"))
            }
            badgeView.visibility = View.GONE
            // A 4dp dot at the bottom centre, sharing that edge with the title, shown on selected
            // cells when showBadge is on.
            root.addView(badgeView, FrameLayout.LayoutParams(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4)).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            })
        }
    }
}
