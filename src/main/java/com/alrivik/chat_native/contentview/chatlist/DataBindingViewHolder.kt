/*
 * Wraps a BaseDataBindingView as a RecyclerView row and keeps its view-model type.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.recyclerview.widget.RecyclerView

class DataBindingViewHolder<VM : Any>(val view: BaseDataBindingView<VM>) :
  RecyclerView.ViewHolder(view) {
}
