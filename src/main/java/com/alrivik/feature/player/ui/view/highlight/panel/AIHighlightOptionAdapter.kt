/*
 * Turns a list of option states into rows that each show a checkbox icon and a title, and passes
 * the clicked row's state back through the callback given to the constructor. Callers submit whole
 * lists; DiffUtil matches old and new rows by id and rebinds a row only when any of its fields
 * changed. The callback is handed to each holder when it is created, so every row reports through
 * the same function.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class AIHighlightOptionAdapter(
    private val onItemClick: (AIHighlightOptionUiState) -> Unit
) : ListAdapter<AIHighlightOptionUiState, AIHighlightOptionAdapter.OptionViewHolder>(ITEM_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.bririlin.browser.R.layout.cloud_oblenex_ai_highlight_option_item, parent, false)
        return OptionViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class OptionViewHolder(
        itemView: View,
        private val onItemClick: (AIHighlightOptionUiState) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are looked up once per holder and reused on every later bind.
         */
        private val checkIcon: ImageView = itemView.findViewById(com.bririlin.browser.R.id.iv_check)
        private val titleView: TextView = itemView.findViewById(com.bririlin.browser.R.id.tv_option_title)

        fun bind(item: AIHighlightOptionUiState) {
            titleView.text = item.title
            checkIcon.setImageResource(
                if (item.checked) {
                    com.bririlin.browser.R.drawable.clouddrive_video_checkbox_icon
                } else {
                    com.bririlin.browser.R.drawable.clouddrive_video_checkbox_empty_icon
                }
            )
            // Mirrors the checked flag into the view's selected state.
            itemView.isSelected = item.checked
            // Screen readers hear the title followed by a checked or unchecked suffix, so the
            // state is announced along with the text.
            itemView.contentDescription =
                item.title + if (item.checked) "，已选中" else "，未选中"
            // The listener is replaced on each bind and captures the current item, so a recycled
            // row reports the state it now shows, not an earlier one.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    companion object {
        private val ITEM_CALLBACK = object : DiffUtil.ItemCallback<AIHighlightOptionUiState>() {
            override fun areItemsTheSame(
                oldItem: AIHighlightOptionUiState,
                newItem: AIHighlightOptionUiState
            ): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: AIHighlightOptionUiState,
                newItem: AIHighlightOptionUiState
            ): Boolean = oldItem == newItem
        }
    }
}
