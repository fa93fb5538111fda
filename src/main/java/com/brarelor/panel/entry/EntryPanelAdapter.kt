/*
 * Shows a list of PanelConfig entries as icon-and-title chips in a RecyclerView. Each holder wraps
 * a new EntryPanelToolItemView whose click listener gets the holder and the supplied callback.
 * Binding hands the config at a position to the holder, and updatePanelConfigs replaces the whole
 * list and redraws it.
 */
package com.brarelor.panel.entry

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dl.PanelConfig

class EntryPanelAdapter(callback: EntryPanelViewHolder.ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val panelConfigs: MutableList<PanelConfig> by lazy { createEmptyPanelConfigs() }
    private val callback = callback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        // itemCount here is the list size when the view is created, and the view reads it once to
        // pick its right margin; rebinding never recomputes it.
        val iconView: EntryPanelToolItemView = EntryPanelToolItemView(context, itemCount)
        val itemClickListener: EntryPanelViewHolder.ItemClickListener = callback
        val viewHolder = EntryPanelViewHolder(iconView)
        iconView.setOnClickListener(EntryPanelClickListener(viewHolder, itemClickListener))
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EntryPanelViewHolder).bindPanelConfig(panelConfigs[position])
    }


    override fun getItemCount(): Int = panelConfigs.size

    @SuppressLint("NotifyDataSetChanged")
    fun updatePanelConfigs(configs: List<PanelConfig>) {
        // Clearing and refilling copies the items into the adapter's own list, so later changes to
        // the caller's list are not seen until the next call.
        panelConfigs.clear()
        panelConfigs.addAll(configs)
        notifyDataSetChanged()
    }

    companion object {
        private fun createEmptyPanelConfigs(): MutableList<PanelConfig> =
            ArrayList<PanelConfig>()
    }
}
