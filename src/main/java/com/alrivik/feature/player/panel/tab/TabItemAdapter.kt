/*
 * A list adapter for tab chips whose view class is chosen by style. AsyncListDiffer diffs new
 * lists from submitList against the current list and applies only the changed rows. A single
 * selected position is tracked separately from the list. setSelectedTab looks up a tab by tabId in
 * the committed list, so it should run after the submitList commit callback for that list.
 */
package com.alrivik.feature.player.panel.tab

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import functional.Callback2
import java.util.Objects

class TabItemAdapter(
   private val style: Style,
    private val onItemClick: Callback2<in PanelTabInfo, Unit>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Binding and counting read the differ's currentList, which changes only when a submitted diff
     * is committed.
     */
    private val differ = AsyncListDiffer<PanelTabInfo>(this, TabDiffCallback())

    init {
        // Each callback only converts the style to a string and has no further effect.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                Objects.toString(style)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                Objects.toString(style)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Objects.toString(style)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                Objects.toString(style)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {

                Objects.toString(style)
            }
        })
    }

    /**
     * Index in currentList of the highlighted chip, or -1 when none is highlighted; it changes
     * only through setSelectedTab.
     */
    var selectedPosition: Int = -1
        private set

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = differ.currentList[position]
        val container = (holder as TabItemViewHolder).tabItemView
        container.bindData(item)
        // Always set, because a recycled chip may still show the highlight of the row it last
        // displayed.
        container.setSelectedState(position == selectedPosition)
        container.setOnClickListener {
            onItemClick.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every chip in one adapter uses the same view class, since style is fixed when the
        // adapter is created.
        val container = when(style) {
            Style.LINE_ONE -> LineOneTabItemView(parent.context)
            Style.LINE_TWO -> LineTwoTabItemView(parent.context)
            Style.LINE_THREE -> LineThreeTabItemView(parent.context)
        }
        return TabItemViewHolder(container)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitList(
        list: List<PanelTabInfo>?,
        commitCallback: (() -> Unit)?
    ) {
        list?.size
        Objects.toString(style)
        // The optional callback is wrapped as a Runnable, which the differ runs once the new list
        // has been committed.
        differ.submitList(list, commitCallback?.let {
            Runnable {
                it.invoke()
            }
        })

    }

    /**
     * Matches by tabId. For example, with ids [a, b, c] and b playing, the position becomes 1, and
     * the old and new rows are redrawn. The method returns true only when a tab is newly
     * highlighted. If no tab matches, the highlight is cleared and it returns false.
     */
    fun setSelectedTab(playingTab: PanelTabInfo?): Boolean {
        var index = -1
        for ((i, tabInfo) in differ.currentList.withIndex()) {
            if (tabInfo.data.tabId == playingTab?.data?.tabId) {
                index = i
                break
            }
        }
        if (index == selectedPosition) return false
        Objects.toString(style)
        val old = selectedPosition
        selectedPosition = index
        if (old >= 0) {
            notifyItemChanged(old)
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
            return true
        }
        return false
    }


}
