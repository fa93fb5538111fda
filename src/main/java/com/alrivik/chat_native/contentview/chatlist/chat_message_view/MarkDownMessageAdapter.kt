/*
 * Each row is built in code as a ConstraintLayout: a title, a copy label at its end, and a
 * container under the title. On bind, the holder gets the row's view model and whether that row is
 * selected. A tap on the title updates selectedPosition and rebinds only the rows whose state
 * changed. Selection lives only in selectedPosition, so at most one row is selected at a time.
 * Changes to items appear only after the adapter is notified of them.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import dimen.DimenUtil

/**
 * The rows of [DebugMessageView]: one answer widget per row, in [items] order. Each row shows its
 * title (the widget's flags) and renders its markdown only while it is the selected row; a tap on
 * a title selects that row, and a tap on the selected row's title clears the selection.
 */
class MarkDownMessageAdapter : RecyclerView.Adapter<MarkDownViewHolder>() {

    val items: MutableList<MarkDownMessageViewModel> = ArrayList()

    /**
     * An index into items, or NO_POSITION when no row is selected.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkDownViewHolder {
        val context = parent.context
        val row = ConstraintLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // The ids tie the constraints together, and onBindViewHolder finds the title again by its
        // id.
        val title = TextView(context).apply { id = R.id.tvTitle }
        val copy = TextView(context).apply {
            id = R.id.tvCopy
            text = "复制"
        }
        val container = FrameLayout(context).apply { id = R.id.vContainer }
        // Width 0 lets the constraints size the title: it spans from the parent's start to the
        // copy label's start.
        row.addView(title, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = R.id.tvCopy
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        row.addView(copy, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = DimenUtil.dpToPx(8f)
        })
        // The container spans the full width and sits under the title, where the holder puts the
        // rendered markdown.
        row.addView(container, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = R.id.tvTitle
        })
        return MarkDownViewHolder(row)
    }

    override fun onBindViewHolder(holder: MarkDownViewHolder, position: Int) {
        // Whether the row is selected is worked out again on every bind, so a rebind from
        // notifyItemChanged picks up a new selection.
        holder.bind(items[position], position == selectedPosition, false, position)
        // The listener is set again on every bind. It reads bindingAdapterPosition when the tap
        // happens, not the captured position, because the row may have moved since it was bound.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            val clicked = holder.bindingAdapterPosition
            // RecyclerView reports NO_POSITION for a holder being removed or waiting on an update;
            // such a tap is ignored.
            if (clicked == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            val previous = selectedPosition
            // Example: with row 2 selected, a tap on row 2 clears the selection and only row 2
            // rebinds. A tap on row 5 instead selects 5, and rows 2 and 5 rebind.
            selectedPosition = if (clicked == previous) RecyclerView.NO_POSITION else clicked
            if (previous != RecyclerView.NO_POSITION) {
                notifyItemChanged(previous)
            }
            if (selectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition)
            }
        }
    }
}
