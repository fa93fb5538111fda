/*
 * Shows one tab title per item in a list that is diffed with the given callback. Each holder is a
 * bare TextView built in code. Binding styles the title from the item's isSelected, and a tap
 * hands the tapped item to the listener. The adapter never changes the selection itself, so the
 * highlight moves only when a new list is submitted.
 */
package firstlevel

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import ui.UiTabWrapper
import util.DimenUtil

/**
 * The first-level tabs of a resource panel: one title per tab, the selected one bold and dark. A
 * tap goes to the listener.
 */
class FirstLevelToolAdapter(
    diffCallback: DiffUtil.ItemCallback<UiTabWrapper>,
    private val listener: TabSelector.OnTabSelectedListener,
) : ListAdapter<UiTabWrapper, FirstLevelToolAdapter.TabViewHolder>(diffCallback) {

    class TabViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val titleView = TextView(parent.context).apply {
            // The title wraps its width and fills the row's height, and gravity centres the text
            // in that height.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            val padding = DimenUtil.dpToPx(12)
            setPadding(padding, 0, padding, 0)
        }
        return TabViewHolder(titleView)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val tab = getItem(position)
        holder.titleView.text = tab.uiTab.name
        // Selected tabs are bold in the darker colour; all other tabs are regular in the 50
        // colour.
        holder.titleView.typeface = if (tab.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.titleView.setTextColor(
            ColorResolver.getColor(if (tab.isSelected) "ai_editor_black" else "ai_editor_black50")
        )
        holder.titleView.setOnClickListener {
            // The position is read at tap time instead of using the bound one, so after list
            // changes the tap reports the item now in that place. It is NO_POSITION while the
            // holder is being removed or waiting for layout, and such taps are dropped.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            listener.onFirstLevelTabClick(getItem(index))
        }
    }
}
