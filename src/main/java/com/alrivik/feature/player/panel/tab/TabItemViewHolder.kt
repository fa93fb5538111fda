/*
 * Holds one TabItemView so the adapter can bind tab data to it.
 */
package com.alrivik.feature.player.panel.tab

import androidx.recyclerview.widget.RecyclerView

class TabItemViewHolder(val tabItemView: TabItemView) : RecyclerView.ViewHolder(tabItemView) {}
