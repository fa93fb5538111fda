/*
 * Reports a shortcut-button display statistic each time a RecyclerView row is attached to the
 * window. It looks up the row's InstructionItem in the InstructionAdapter by adapter position, and
 * rows without a position or without text are skipped.
 */
package com.alrivik.chat.input.instruction

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext

internal class ChildAttachListener(
    private val bizContext: ChatWindowContext,
    private val recycleView: RecyclerView
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        val adp = recycleView.getChildAdapterPosition(view)
        if (adp == RecyclerView.NO_POSITION) {
            return
        }
        if (recycleView.layoutManager == null || view == null) {
            return
        }
        val adapter = recycleView.adapter ?: return
        // The cast assumes the RecyclerView's adapter is an InstructionAdapter; any other adapter
        // type throws here.
        val items = (adapter as InstructionAdapter).items
        val item = items?.get(adp) ?: return
        val btnText = item.text ?: return
        ShortcutTracker.reportButtonClick(bizContext, btnText, item.action)
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }
}
