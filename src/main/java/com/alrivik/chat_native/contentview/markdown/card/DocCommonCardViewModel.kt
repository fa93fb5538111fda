/*
 * Parses a message's JSON content into a document card model and, based on its card type, decides
 * which parts and actions the card shows. User actions come back through sendAction. Each call
 * sends the action either to the registered callback or onto actionFlow. A setting read on that
 * call chooses the route. bindMessage must run before contentData or the visibility flags are
 * read, because it is the only place that changes them.
 */
package com.alrivik.chat_native.contentview.markdown.card

import cardaction.CardAction
import com.alibaba.fastjson.JSON
import com.alrivik.feature.setting.developer.customize.AiChatSettingHolder
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class DocCommonCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    private var callback: ((CardAction) -> Unit)? = null

    /**
     * No replay or buffer is configured, so an action emitted while nothing collects actionFlow is
     * not stored for later subscribers.
     */
    private val mutableActionFlow = MutableSharedFlow<CardAction>()

    val actionFlow = mutableActionFlow.asSharedFlow()

    var contentData: DocCommonContentData? = null
        private set

    /** Whether the document card shows its title and its body; both hidden until a card type asks. */
    var titleVisible = false
    var bodyVisible = false

    /** Which of the card's actions are shown; all of them until the card type hides some. */
    val displayState = DisplayState()

    class DisplayState {
        var summaryVisible = true
        var editVisible = true
        var shareVisible = true
        var downloadVisible = true
        var previewVisible = true
        var retryVisible = true
        var copyVisible = true
    }

    fun sendAction(action: CardAction) {
        // The route is chosen on every call. An action is dropped if the callback route is on but
        // no callback is set, or if the flow route is on but blockHandler or its scope is null.
        if (AiChatSettingHolder.useCallback()) {
            callback?.invoke(action)
        } else {
            blockHandler?.coroutineScope?.launch {
                mutableActionFlow.emit(action)
            }
        }
    }

    fun setCallback(callback: (CardAction) -> Unit) {
        this.callback = callback
    }

    override fun bindMessage(load: MessageMultiLoad): Boolean {
        // Null content leaves contentData null and matches no branch, so all flags keep their
        // current values. Flags are only ever set, never reset, so binding again with another card
        // type keeps earlier changes.
        contentData = load.content?.let { JSON.parseObject(it, DocCommonContentData::class.java) }
        val cardType = contentData?.cardType
        if (cardType == ChatDocCommonCardHolder.CardType.LONG_COMMON_MAINTEXT.type
            || cardType == ChatDocCommonCardHolder.CardType.LONG_TEXT_DOC_LAYOUT.type
        ) {
            bodyVisible = true
            titleVisible = true
            displayState.retryVisible = false
        } else if (cardType == ChatDocCommonCardHolder.CardType.DOC_OFFICE.type
        ) {
            displayState.summaryVisible = false
            displayState.editVisible = false
            displayState.shareVisible = false
            displayState.downloadVisible = false
            displayState.previewVisible = false
            displayState.retryVisible = false
            displayState.copyVisible = false
        } else if (cardType == ChatDocCommonCardHolder.CardType.WRITE_BACK.type) {
            titleVisible = true
            bodyVisible = true
        }
        // Returns true in every case, including when the content is null or cannot be matched to a
        // type.
        return true
    }


}
