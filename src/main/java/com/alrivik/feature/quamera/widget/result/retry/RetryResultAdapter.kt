/*
 * Shows each RetryItemWrapper in a MellaZoRetryImageView built in code. setItems stores the list,
 * both callbacks and the ratio, then rebinds everything, while updateItem replaces and rebinds one
 * slot. Taps reach the item callback only when the view is in the SUCCESS state.
 */
package com.alrivik.feature.quamera.widget.result.retry

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.EventListener

class RetryResultAdapter : RecyclerView.Adapter<RetryResultAdapter.RetryItemViewHolder>(), EventListener {
    private var wrapperItems: MutableList<RetryItemWrapper>? = null

    private var retryClickListener: ((Int) -> Unit)? = null

    // Item clicks only count once the image has loaded successfully
    private fun handleItemClick(holder: RetryItemViewHolder, adapter: RetryResultAdapter, position: Int, view: View) {
        // The state is read at tap time, so a tap on a view that has not succeeded does nothing.
        if (holder.imageView.currentState == MellaZoRetryImageView.State.SUCCESS) {
            adapter.itemClickListener?.invoke(position)
        }
    }

    private var itemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        // Before setItems this reports four slots, each bound with a null wrapper.
        return wrapperItems?.size ?: 4
    }

    private var aspectRatio: Float = 1f

    fun setItems(
        wrapperItems: MutableList<RetryItemWrapper>,
        ratio: Float,
        onRetryBtnClickListener: (Int) -> Unit,
        onItemClickListener: (Int) -> Unit
    ) {
        this.wrapperItems = wrapperItems
        retryClickListener = onRetryBtnClickListener
        itemClickListener = onItemClickListener
        aspectRatio = ratio
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RetryItemViewHolder, position: Int) {
        holder.bindItem(wrapperItems?.get(position), position, aspectRatio, retryClickListener)
        // The listener keeps this bind's position and is replaced on each rebind.
        holder.imageView.setOnClickListener {
            handleItemClick(holder, this, position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetryItemViewHolder {
        return RetryItemViewHolder(MellaZoRetryImageView(parent.context))
    }

    override fun onEvent(key: String, o: Any?) {
    }

    fun updateItem(wrapper: RetryItemWrapper, index: Int) {
        // With no list yet, the set is skipped but the change is still notified. An index outside
        // the list throws.
        wrapperItems?.set(index, wrapper)
        notifyItemChanged(index)
    }

    class RetryItemViewHolder(item: MellaZoRetryImageView) : RecyclerView.ViewHolder(item) {
        val imageView: MellaZoRetryImageView = item

        fun bindItem(wrapper: RetryItemWrapper?, index: Int, ratio: Float, onRetryBtnClickListener: ((Int) -> Unit)?) {
            imageView.bind(wrapper, index, ratio, onRetryBtnClickListener, "simple")
        }
    }
}
