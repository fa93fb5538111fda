package com.alrivik.chat.input.instruction

import androidx.recyclerview.widget.RecyclerView

/**
 * Emits the holder's current adapter position to the view model, skipping holders without a position.
 */
suspend fun emitBindingPosition(adapter: Adapter, holder: Adapter.ItemViewHolder) {
    val position = holder.bindingAdapterPosition
    // Holders being removed or awaiting layout report NO_POSITION, so nothing is emitted.
    if (position != RecyclerView.NO_POSITION) {
        adapter.vModel.selectedPosition.emit(position)
    }
}
