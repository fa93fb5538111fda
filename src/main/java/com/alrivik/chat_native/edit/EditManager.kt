/*
 * Keeps the edit mode in a private MutableStateFlow exposed read-only. Selected items are kept in
 * a list, with a separate count flow that addSelectData, removeSelectData and clear keep in step
 * with the list size. requestDelete and modify only act from IdleState. complete switches to
 * ReadyState unconditionally. clear returns to IdleState and empties the selection.
 */
package com.alrivik.chat_native.edit

import android.content.Context
import android.text.TextUtils
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.edit.EditController.EditState.IdleState
import com.alrivik.chat_native.edit.EditController.EditState.ReadyState
import logging.Logger2
import app.chat.model.QcQuestion
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EditManager(
    private val context: Context,
    chatContext: ChatContext
) : EditController {

    private val stateFlow = MutableStateFlow<EditController.EditState>(IdleState)
    override val state: StateFlow<EditController.EditState> = stateFlow.asStateFlow()
    private val selectDataItems = ArrayList<SelectData>()
    /**
     * Kept as its own flow so collectors see changes. Every change to selectDataItems must adjust
     * it to stay equal to the list size.
     */
    private val selectCount = MutableStateFlow(0)
    private fun setState(state: EditController.EditState) {
        stateFlow.value = state
    }

    override fun addSelectData(data: SelectData) {
        // Items without a reqId are ignored. Duplicates are detected by reqId alone, so adding "a"
        // at position 3 after "a" at position 1 keeps only the first entry.
        if (data.hasReqId()) {
            val result = selectDataItems.find {
                it.reqId == data.reqId
            }
            if (result != null) {
                return
            }
            selectDataItems.add(data)
            selectCount.value += 1
        }
    }

    override fun removeSelectData(dataId: String?) {
        // A null or empty id does nothing. Otherwise only a matching item is removed, so the count
        // is decremented only when something was actually removed.
        if (TextUtils.isEmpty(dataId)) {
            return
        }
        selectDataItems.find {
            it.reqId == dataId
        }?.let {
            selectDataItems.remove(it)
            selectCount.value -= 1
        }
    }

    override val selectDataList: List<SelectData>
        get() = selectDataItems

    override fun isDeleting(): Boolean {
        return state.value is EditController.EditState.DeleteState
    }

    override fun isIdle(): Boolean {
        return state.value is EditController.EditState.IdleState
    }

    override fun isReady(): Boolean {
        return state.value is EditController.EditState.ReadyState
    }

    override fun requestDelete() {
        //只在idle时才能进入
        if (state.value != IdleState) {
            Logger2.d()
            return
        }
        setState(EditController.EditState.DeleteState())
    }

    override suspend fun collectSelectDataCount(collector: FlowCollector<Int>) {
        // Emits the current count first, then each change. It suspends until the caller's
        // coroutine is cancelled, because StateFlow collection never completes.
        selectCount.collect(collector)
    }

    override fun modify(
        modifyId: String,
        qaId: String,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        images:List<QcQuestion>?
    ) {
        if (state.value != IdleState) {
            Logger2.d()
            return
        }
        setState(EditController.EditState.ModifyState(modifyId, qaId, firstText, secondText, thirdText, images))
    }

    /**
     * The count is set straight to 0 rather than decremented, so it matches the emptied list.
     */
    override fun clear() {
        setState(IdleState)
        selectDataItems.clear()
        selectCount.value = 0
    }

    /**
     * There is no guard here, so this moves to ReadyState from Idle, Delete or Modify alike.
     */
    override fun complete() {
        setState(ReadyState)
    }

    override fun hasPendingAction(): Boolean {
        // IdleState and ModifyState both report no pending action.
        return isDeleting() || isReady()
    }
}
