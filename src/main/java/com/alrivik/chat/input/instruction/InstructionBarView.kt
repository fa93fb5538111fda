/*
 * Shows the instruction chips of an InstructionVModel in a horizontal RecyclerView. While attached
 * to a window, it collects the view model's instruction list together with its visible flag,
 * rebinds the adapter on each emission, and shows the bar only when the flag is true and the list
 * is non-empty. The listener hears onInstructionVisibilityChanged only when the visibility
 * actually flips.
 */
package com.alrivik.chat.input.instruction

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The row of instruction chips above the chat input: it shows the view model's instructions in a
 * horizontal list, hides itself when there are none or the view model hides them, and tells its
 * listener when it shows or hides.
 */
@SuppressLint("ViewConstructor", "NotifyDataSetChanged")
class InstructionBarView(
    context: Context,
    private val vModel: InstructionVModel,
    bizContext: ChatWindowContext,
) : FrameLayout(context) {

    private val list = RecyclerView(context)
    private val adapter = InstructionAdapter(context, vModel, bizContext)
    private var listener: InstructionBarListener? = null
    private var job: Job? = null

    init {
        list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
        list.overScrollMode = OVER_SCROLL_NEVER
        list.clipToPadding = false
        list.addOnChildAttachStateChangeListener(ChildAttachListener(bizContext, list))
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Stays hidden until the first combined emission arrives.
        visibility = GONE
    }

    fun setListener(listener: InstructionBarListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier collection, so re-attaching never leaves two collectors updating the
        // bar.
        job?.cancel()
        job = vModel.coroutineScope.launch {
            // combine emits only after both flows have a value, then again on each change of
            // either.
            vModel.instructionListFlow.combine(vModel.visibleFlow) { items, visible -> items to visible }
                .collect { (items, visible) ->
                    adapter.items = items
                    // The item list is replaced as a whole, so a full rebind follows.
                    adapter.notifyDataSetChanged()
                    showBar(visible && !items.isNullOrEmpty())
                }
        }
    }

    override fun onDetachedFromWindow() {
        job?.cancel()
        job = null
        super.onDetachedFromWindow()
    }

    private fun showBar(show: Boolean) {
        val target = if (show) VISIBLE else GONE
        // Repeated emissions with the same outcome neither touch the view nor notify the listener
        // again.
        if (visibility != target) {
            visibility = target
            listener?.onInstructionVisibilityChanged(show)
        }
    }
}
