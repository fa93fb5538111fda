/*
 * Keeps an ordered list of QA container view models behind a ChatListAdapter and keeps the
 * adapter, the bottom-interest state and decorations in step with it. Each single insert or
 * removal notifies one adapter position and closes removed models. When the end of the list
 * changes, the new last item is pushed to the interest view model, and when position 0 changes,
 * refreshDecorations runs. submitList swaps the whole list and resets the adapter range.
 * Subclasses extend the open methods.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.core.session.DiffOp
import com.bririlin.qc.core.session.ListDiffer
import com.alrivik.chat_native.contentview.data_model.ChatQAModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

open class ChatListAdapterController(
    protected val scope: CoroutineScope,
    protected val adapter: ChatListAdapter,
    protected val interestVM: ChatInterestViewModel,
) {
    /**
     * Every mutation made through this class is followed by the matching adapter notification.
     */
    internal val qaList: ArrayList<ChatQAContainerViewModel> = ArrayList()

    /**
     * Returns the same list instance as qaList, so subclasses see its current state after super
     * calls.
     */
    protected val mutableQaList: ArrayList<ChatQAContainerViewModel>
        get() = qaList

    open fun insertQA(index: Int, model: ChatQAContainerViewModel) {
        qaList.add(index, model)
        adapter.notifyItemInserted(index)
        // This is checked after the add, so it is true only when the model went to the end; e.g.
        // size 3, insert at 3 gives size 4, and 3 == 4 - 1.
        if (isLastIndex(index)) {
            updateBottomInterest()
        }
        if (index == 0) {
            refreshDecorations()
        }
    }

    /**
     * Removes [count] QAs from [index] on, the last first, each through [removeQA] so every
     * removal closes its model and gets its own notification.
     */
    open fun removeQaViewModels(index: Int, count: Int) {
        for (i in index + count - 1 downTo index) {
            removeQA(i)
        }
    }

    open fun removeQA(index: Int) {
        val removed = qaList.removeAt(index)
        adapter.notifyItemRemoved(index)
        // The model is closed after it has left the list and the adapter has been told.
        removed.close()
        if (isEndIndex(index)) {
            updateBottomInterest()
        }
        if (index == 0) {
            refreshDecorations()
        }
    }

    protected fun isLastIndex(index: Int) = index == qaList.size - 1

    // Used after a removal: true when the removed item was the last one.
    protected fun isEndIndex(index: Int) = index == qaList.size

    open fun getQaCount() = qaList.size

    open fun getQaAt(index: Int) = qaList[index]

    open fun getQaList(): List<ChatQAContainerViewModel> = qaList

    open fun updateBottomInterest() {
        // Main.immediate runs at once when already on the main thread and is dispatched otherwise;
        // an empty list passes null.
        scope.launch(Dispatchers.Main.immediate) {
            interestVM.setQaContainerState(mutableQaList.lastOrNull())
        }
    }

    open fun submitList(list: List<ChatQAContainerViewModel>) {
        val diffRes = ListDiffer.diff(
            qaList,
            list,
            { old, new -> areItemsTheSame(old, new) },
            { old, new -> areContentsTheSame(old, new) }
        )
        // The diff only decides which old models get closed; the adapter itself is reset in full
        // below.
        for (change in diffRes) {
            if (change is DiffOp.Removed) {
                change.item.close()
            }
        }
        val oldCount = qaList.size
        qaList.clear()
        qaList.addAll(list)
        // The old count is read before clear so the removal covers every previous row; e.g. 5 old
        // and 3 new give remove(0, 5), then insert(0, 3).
        adapter.notifyItemRangeRemoved(0, oldCount)
        adapter.notifyItemRangeInserted(0, list.size)
        refreshDecorations()
        updateBottomInterest()
    }


    open fun refreshDecorations() {
        // No-op by default.
    }

    companion object {
        @JvmStatic
        fun areItemsTheSame(
            old: ChatQAContainerViewModel,
            new: ChatQAContainerViewModel
        ): Boolean {
            // Two models with the same current QA id count as the same item.
            return old.getCurrentQaId() == new.getCurrentQaId()
        }

        @JvmStatic
        fun areContentsTheSame(
            unused: ChatQAContainerViewModel,
            unused1: ChatQAContainerViewModel
        ): Boolean {
            return true
        }
    }
}
