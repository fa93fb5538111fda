/*
 * Drives each list item view through its RecyclerView lifecycle. Creation calls create() once per
 * new view. Binding pushes the view model for the position through bind. Attach, detach and
 * recycle callbacks reach the view after RecyclerView's own handling. Binding assumes the adapter
 * is a SingleSessionChatListAdapter and fetches the view model from it.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.bridge.ChatFeatureSwitch

import com.alrivik.ui.toast.ToastManager

abstract class ChatBaseAdapter<VM : Any> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Subclasses return a new, unbound item view, and viewType is passed through unchanged.
     */
    abstract fun createItemView(parent: ViewGroup, viewType: Int): BaseDataBindingView<out VM>

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder is treated as carrying a ChatQAContainerViewModel view, matching what
        // SingleSessionChatListAdapter creates.
        holder as BaseDataBindingViewHolder<ChatQAContainerViewModel>
        (this as SingleSessionChatListAdapter).getItemViewModel(position).let {
            holder.view.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create() runs once per created view, before it is wrapped in a holder and reused for any
        // position.
        return createItemView(parent, viewType).apply {
            create()
        }.let {
            BaseDataBindingViewHolder(it)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as BaseDataBindingViewHolder<VM>
        super.onViewAttachedToWindow(holder)
        holder.view.attach()
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        holder as BaseDataBindingViewHolder<VM>
        // When the debug switch is on, each failed recycle shows a short toast. RecyclerView's
        // default decision is still returned.
        if (ChatFeatureSwitch.getInstance().isDebugEnabled()) {
            ToastManager.getInstance().showToast("onFailedToRecycleView", Toast.LENGTH_SHORT)
        }
        return super.onFailedToRecycleView(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as BaseDataBindingViewHolder<VM>
        super.onViewDetachedFromWindow(holder)
        holder.view.detach()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as BaseDataBindingViewHolder<VM>
        super.onViewRecycled(holder)
        holder.view.recycle()
    }
}
