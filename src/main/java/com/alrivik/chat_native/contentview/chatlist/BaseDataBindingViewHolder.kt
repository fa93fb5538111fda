/*
 * Wraps a BaseDataBindingView as a RecyclerView holder and exposes it as view.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.recyclerview.widget.RecyclerView

class BaseDataBindingViewHolder<VM : Any>(val view: BaseDataBindingView<VM>) :
    RecyclerView.ViewHolder(view) {

}
