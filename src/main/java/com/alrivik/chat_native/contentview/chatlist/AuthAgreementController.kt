/*
 * Tracks at most one pending agreement card and mirrors its state into the chat list through the
 * view model. createPending replaces any earlier card, keeps the held-back request and writes a
 * "pending" card. The user's answer then goes through handleConfirm and takePending, which drops
 * the list entry and hands back the request, or through rejectPending, which rewrites the card as
 * "rejected" and forgets it. The clear, reset and retry methods tie the pending card to a session
 * id. Every card uses the same fixed qa and card ids, so each write targets the same list entry.
 */
package com.alrivik.chat_native.contentview.chatlist

import agreement.AgreementInfoFactory
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.contentview.data_model.ChatSession

class AuthAgreementController(
    private val chatListVM: SingleSessionChatListViewModel
) {

    data class PendingAuthAgreement(
        val sessionId: String,
        val qaId: String,
        val cardId: String,
        val session: ChatSession,
        val inputData: ChatQuestionRequestData,
        val resendOriginRequestId: String?,
    )

    class AgreementQaMatcher {
        fun isLocalAgreementQa(qaId: String?): Boolean {
            // Compares against the fixed local qa id, so any card created by this controller
            // matches.
            return qaId == QA_ID_LOCAL_AI_AGREEMENT
        }
    }

    /**
     * The single card awaiting an answer; null when none is pending.
     */
    private var pendingAgreement: PendingAuthAgreement? = null

    companion object {
        const val QA_ID_LOCAL_AI_AGREEMENT = "local_ai_agreement_qa_1"
        @JvmField val qaMatcher = AgreementQaMatcher()
        private const val MSG_ID_LOCAL_AI_AGREEMENT = "local_ai_agreement_card_1"
    }

    /**
     * Returns the pending card only when its id matches; any other id gives null.
     */
    fun findPending(cardId: String): PendingAuthAgreement? {
        val current = pendingAgreement ?: return null
        return if (current.cardId == cardId) current else null
    }

    /**
     * Whether a confirm on [cardId] counts: only the pending card can be confirmed. The card stays
     * pending; the agree flow takes it when the question is sent.
     */
    fun handleConfirm(cardId: String): Boolean = findPending(cardId) != null

    fun takePending(cardId: String): PendingAuthAgreement? {
        val pending = findPending(cardId) ?: return null
        // The list entry is removed before the state is cleared, so the caller gets the request
        // back with no card left showing.
        chatListVM.removeQaById(pending.qaId)
        pendingAgreement = null
        return pending
    }

    fun createPending(
        session: ChatSession,
        inputData: ChatQuestionRequestData,
        resendOriginRequestId: String?
    ): PendingAuthAgreement {
        // Only one card may be pending, so an earlier card's list entry is removed before it is
        // replaced.
        pendingAgreement?.let {
            chatListVM.removeQaById(it.qaId)
        }
        val card = PendingAuthAgreement(
            sessionId = session.sessionId,
            qaId = QA_ID_LOCAL_AI_AGREEMENT,
            cardId = MSG_ID_LOCAL_AI_AGREEMENT,
            session = session,
            inputData = inputData,
            resendOriginRequestId = resendOriginRequestId
        )
        pendingAgreement = card
        notifyCardState(card, "pending")
        return card
    }

    fun clearMatchingPending(sessionId: String?) {
        val current = pendingAgreement ?: return
        // A null session id clears the pending card whatever session it belongs to.
        if (sessionId == null || current.sessionId == sessionId) {
            chatListVM.removeQaById(current.qaId)
            pendingAgreement = null
        }
    }

    fun rejectPending(cardId: String): Boolean {
        val pending = findPending(cardId) ?: return false
        // The rejected card stays in the list showing its new state; only the pending state is
        // dropped.
        notifyCardState(pending, "rejected")
        pendingAgreement = null
        return true
    }

    fun retryPending(sessionId: String?) {
        val current = pendingAgreement ?: return
        // The stored session id is non-null, so a null argument never matches here, unlike in the
        // clear and reset methods.
        if (current.sessionId != sessionId) return
        // The card is rewritten only when the list has lost its entry, which avoids a duplicate
        // write.
        if (!chatListVM.containsQaId(current.qaId)) {
            notifyCardState(current, "pending")
        }
    }

    /** 无待处理授权时仍移除默认的授权问答 */
    fun resetPending(sessionId: String?) {
        val current = pendingAgreement
        if (current == null) {
            chatListVM.removeQaById(QA_ID_LOCAL_AI_AGREEMENT)
            return
        }
        if (sessionId == null || current.sessionId == sessionId) {
            chatListVM.removeQaById(current.qaId)
            pendingAgreement = null
        }
    }

    /** 以指定状态将授权卡片写入对话列表 */
    private fun notifyCardState(card: PendingAuthAgreement, state: String) {
        val json = AgreementCardJsonBuilder.buildJson(
            sessionId = card.sessionId,
            qaId = card.qaId,
            cardId = card.cardId,
            inputData = card.inputData,
            state = state,
            agreementInfo = AgreementInfoFactory.create()
        )
        chatListVM.upsertLocalAuthAgreementQA(json, card.qaId)
    }
}
