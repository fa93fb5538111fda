package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcSessionVModel

/**
 * A change of the rounds of a chat session, as the session tells its list: all rounds replaced,
 * one round inserted, or rounds removed; [tag] tells what caused it.
 */
sealed class SessionUpdateEvent {
    abstract val tag: QcSessionVModel.QAListUpdateTag

    /** Every round was replaced. */
    open class Refresh(override val tag: QcSessionVModel.QAListUpdateTag, val extra: Any?) : SessionUpdateEvent()

    class SessionRefreshEvent(tag: QcSessionVModel.QAListUpdateTag, extra: Any?) : Refresh(tag, extra)

    /** Round [qa] was inserted at [index]. */
    open class Insert(val index: Int, val qa: QcQaStateHolder, override val tag: QcSessionVModel.QAListUpdateTag) :
        SessionUpdateEvent()

    class ItemInsertEvent(index: Int, qa: QcQaStateHolder, tag: QcSessionVModel.QAListUpdateTag) : Insert(index, qa, tag)

    /** [count] rounds were removed from [index]; [qa] is the first of them (already closed). */
    open class Remove(
        val index: Int,
        val qa: ChatQAHolder<*>,
        override val tag: QcSessionVModel.QAListUpdateTag,
        val count: Int,
    ) : SessionUpdateEvent()

    class ItemRemoveEvent(index: Int, qa: ChatQAHolder<*>, tag: QcSessionVModel.QAListUpdateTag) :
        Remove(index, qa, tag, 1)
}
