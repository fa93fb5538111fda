/*
 * Binds one PanelConfig to a row by recording the config and passing its icon and title to the
 * item view, which must be an EntryPanelToolItemView.
 */
package com.brarelor.panel.entry

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dl.PanelConfig

class EntryPanelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * This is null until the first bind, and only bindPanelConfig changes it.
     */
    var panelConfig: PanelConfig? = null
        private set

    fun bindPanelConfig(panelConfig: PanelConfig) {
        this.panelConfig = panelConfig
        val iconView = itemView as EntryPanelToolItemView
        iconView.setIcon(panelConfig.icon)
        iconView.setTitle(panelConfig.title)
    }

    fun interface ItemClickListener {
        fun onItemClick(panelConfig: PanelConfig)
    }
}
