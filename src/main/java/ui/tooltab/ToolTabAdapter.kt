/*
 * Shows a row of tool tabs in a RecyclerView, highlights the one whose action equals the selected
 * tab, and reports clicks with the tab and its position. Setting tabs or changing the selection
 * rebinds every item through notifyDataSetChanged, while clicks can be switched off without
 * rebinding.
 */
package ui.tooltab

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum
import com.alrivik.feature.study.edit.view.tab.ToolTabItemView

class ToolTabAdapter(initSelectIndex: ToolTabItemEnum, private val compact: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The tabs setter copies elements into this list, so later changes to the list passed in do
     * not reach the adapter.
     */
    private val tabList = mutableListOf<ToolTabInfo>()
    var tabs: List<ToolTabInfo>
        get() = tabList
        set(value) {
            tabList.clear()
            tabList.addAll(value)
            notifyDataSetChanged()
        }
    private var selectedTab: ToolTabItemEnum = initSelectIndex
    var clickCallback: ValueCallback2<Pair<ToolTabInfo, Int>>? = null
    private var clickEnabled = true
    
    fun updateSelectedTab(item: ToolTabItemEnum) {
        if (selectedTab != item) {
            selectedTab = item
            notifyDataSetChanged()
        }
    }

    fun updateClickEnable(enabled: Boolean) {
        clickEnabled = enabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ToolTabViewHolder(
            ToolTabItemView(parent.context, compact)
        )
        viewHolder.tabView.setOnClickListener {
            // The listener is set once per holder and reads layoutPosition at click time; the
            // range check skips clicks while the holder has no position (-1) or after the list has
            // shrunk.
            if (clickEnabled && viewHolder.layoutPosition in 0 until tabList.size) {
                clickCallback?.onReceiveValue(Pair(tabList[viewHolder.layoutPosition], viewHolder.layoutPosition))
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int = tabList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = tabList.getOrNull(position)
        if (info != null) {
            val viewHolder = holder as ToolTabViewHolder
            viewHolder.tabView.setItemState(info.title ?: "", info.action == selectedTab)
        }
    }
}
