package secondlevel

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.resource.adapter.secondlevel.SecondLevelTabView
import ui.UiTabWrapper

/**
 * The second-level tabs of a resource panel, each in a [SecondLevelTabView]; the first and last
 * get the extra outer inset. A tap goes to the listener.
 */
class SecondLevelToolAdapter(
    diffCallback: DiffUtil.ItemCallback<UiTabWrapper>,
    private val listener: SecondLevelSelector.OnSecondLevelTabSelectedListener,
) : ListAdapter<UiTabWrapper, SecondLevelToolAdapter.TabViewHolder>(diffCallback) {

    class TabViewHolder(val tabView: SecondLevelTabView) : RecyclerView.ViewHolder(tabView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val tabView = SecondLevelTabView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return TabViewHolder(tabView)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val tab = getItem(position)
        holder.tabView.setData(tab)
        // A recycled view may have been first or last before, so both insets are always set.
        if (position == 0) holder.tabView.applyTitleLeftInset() else holder.tabView.resetTitleLeftMargin()
        if (position == itemCount - 1) holder.tabView.applyTitleRightInset() else holder.tabView.resetTitleRightMargin()
        holder.tabView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            listener.onSecondLevelTabClick(getItem(index))
        }
    }
}
