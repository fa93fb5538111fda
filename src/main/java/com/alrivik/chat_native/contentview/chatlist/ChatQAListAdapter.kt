/*
 * Connects RecyclerView's view-holder lifecycle to BaseDataBindingView items. Subclasses supply a
 * view for each view type and a view model for each position. The adapter wraps each view in a
 * DataBindingViewHolder and calls create once, when the holder is made. It calls bind on every
 * bind and forwards attach, detach and recycle callbacks to that same view.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.bridge2.AiOfficeManagerProvider
import com.alrivik.ui.toast.ToastManager

abstract class ChatQAListAdapter<VM : Any>() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun createItemView(parent: ViewGroup, viewType: Int): BaseDataBindingView<out VM>

    abstract fun getItemViewModel(position: Int): VM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = createItemView(parent, viewType)
        view.create()
        // The cast widens the out-projected view to BaseDataBindingView<VM> so that bind can later
        // hand it a VM.
        return DataBindingViewHolder<VM>(view as BaseDataBindingView<VM>)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // RecyclerView only passes back holders this adapter created in onCreateViewHolder, so
        // each callback casts them to DataBindingViewHolder.
        val item = (holder as DataBindingViewHolder<VM>)
        val itemViewModel = getItemViewModel(position)
        item.view.bind(itemViewModel)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val item = (holder as DataBindingViewHolder<VM>)
        super.onViewAttachedToWindow(item)
        item.view.attach()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val item = (holder as DataBindingViewHolder<VM>)
        super.onViewDetachedFromWindow(item)
        item.view.detach()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val item = (holder as DataBindingViewHolder<VM>)
        super.onViewRecycled(item)
        item.view.recycle()
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        val item = (holder as DataBindingViewHolder<VM>)
        // The toast shows only when the manager reports debug mode; the result is RecyclerView's
        // default either way.
        if (AiOfficeManagerProvider.getManager().isDebugEnabled()) {
            ToastManager.getInstance().showToast("onFailedToRecycleView", Toast.LENGTH_SHORT)
        }
        return super.onFailedToRecycleView(item)
    }


}
