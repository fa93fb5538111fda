/*
 * Shows the presenter's inspiration items as full-width ReplyItemView rows, one row per item. The
 * list is handed in through setItems and read again on every bind. Tapping a row emits that row's
 * text into the presenter's contentFlow, from within the presenter's scope.
 */
package com.alrivik.chat.input.inspiration

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewAlphaHelper
import kotlinx.coroutines.launch

class ReplyListViewAdapter(
    private val presenter: InspirationPresenter
) : RecyclerView.Adapter<ReplyListViewAdapter.ReplyViewHolder>() {

    inner class ReplyViewHolder(
        val replyItemView: ReplyItemView
    ) : RecyclerView.ViewHolder(replyItemView)

    private var items: List<InspirationItem>? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows appear until setItems supplies one.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, i: Int) {
        val items2 = items ?: return
        val inspiration = items2[i]
        val text: String? = inspiration.getText()
        val replyItemView: ReplyItemView = holder.replyItemView
        replyItemView.setContent(text)
        // The text captured here is the value at bind time, and a null text is emitted as an empty
        // string.
        replyItemView.setOnClickListener { view ->
            presenter.scope.launch {
                // Ignore clicks on a holder that is no longer bound
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    presenter.contentFlow.emit(text ?: "")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ReplyViewHolder {
        val context = parent.context
        val replyItemView = ReplyItemView(context)
        // Each row fills the list's width and sizes its height to its content.
        replyItemView.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
        // Pressing a row lowers its alpha to 0.6 as touch feedback.
        ViewAlphaHelper.applyPressAlpha(replyItemView, 0.6f)
        return ReplyViewHolder(replyItemView)
    }

    fun setItems(list: List<InspirationItem>?) {
        items = list
    }
}
