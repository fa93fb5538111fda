/*
 * Sends PAA data to stateFlow only once three conditions hold: the item has been shown, the
 * message status is COMPLETE, and PAA data has arrived through a widget change. Each callback
 * records its own condition and emits if the other two already hold, so the order they arrive in
 * does not matter. Widget change type 1 clears all three conditions before the new message's data
 * is read.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData

import kotlinx.coroutines.flow.MutableStateFlow

class PAAViewModel(
    messageVM: BaseChatMessageViewModel
) : ChatMessageDelegate(messageVM) {

    data class PAAStateData(
        val paaData: PAA2TypeMetaData? = null,
        val needShow: Boolean = false,
    )

    private var shown = false
    private var complete = false
    private var paaData: PAA2TypeMetaData? = null

    val stateFlow: MutableStateFlow<PAAStateData> = MutableStateFlow(PAAStateData())

    override fun onMessageStatusChanged(prevData: MessageData2?, currentData: MessageData2?) {
        if (currentData?.contentStatus == MessageStatus.COMPLETE.status) {
            // Only the first COMPLETE status is acted on, and later COMPLETE updates return early.
            if (complete) {
                return
            }
            complete = true
            paaData?.let {
                if (shown) {
                    stateFlow.value = stateFlow.value.copy(paaData = it, needShow = true)
                }
            }
        }
    }

    override fun onMessageWidgetChanged(
        prevMessage: ChatMessage?,
        currentMessage: ChatMessage,
        widgetChangeType: Int
    ) {
        if (widgetChangeType == 1) {
            // change type 1 resets the PAA state
            shown = false
            complete = false
            paaData = null
        }
        val paa = currentMessage.paaData
        if (paa != null) {
            paaData = paa
            // After the first emit, each new PAA payload is emitted again right away.
            if (shown && complete) {
                stateFlow.value = stateFlow.value.copy(paaData = paa, needShow = true)
            }
        }
    }

    fun onShown() {
        if (shown) {
            return
        }
        shown = true
        paaData?.let {
            if (complete) {
                stateFlow.value = stateFlow.value.copy(paaData = it, needShow = true)
            }
        }
    }
}
