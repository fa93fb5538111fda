/*
 * Defines the contract for a chat edit mode. A state flow moves among idle, ready, delete and
 * modify states. Alongside it sits a set of selected items whose count can be collected as a flow.
 */
package com.alrivik.chat_native.edit

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import app.chat.model.QcQuestion

interface EditController {
    /**
     * Observers read the current mode from this flow. isDeleting, isIdle and isReady are checks on
     * its current value.
     */
    val state: StateFlow<EditState>

    fun addSelectData(data: SelectData)

    fun removeSelectData(dataId: String?)

    val selectDataList: List<SelectData>

    fun isDeleting(): Boolean

    fun isIdle(): Boolean

    fun isReady(): Boolean

    fun requestDelete()

    fun complete()

    fun hasPendingAction(): Boolean

    suspend fun collectSelectDataCount(collector: FlowCollector<Int>)

    fun modify(modifyId: String, qaId: String, firstText: String?, secondText: String?, thirdText: String?, images: List<QcQuestion>?)

    fun clear()

    /**
     * IdleState and ReadyState are singletons. DeleteState and ModifyState are plain classes
     * without equals, so each new instance counts as a new StateFlow value even if the state kind
     * is unchanged.
     */
    sealed class EditState {
        object IdleState : EditState()
        object ReadyState : EditState()
        class DeleteState : EditState()
        // Carries the texts and images for the edited question through read-only getters.
        // question, body and suffix return firstText, secondText and thirdText respectively.
        class ModifyState(
            questionId: String,
            private val qaId: String,
            private val firstText: String?,
            private val secondText: String?,
            private val thirdText: String?,
            private val images: List<QcQuestion>?
        ) : EditState() {

            val question: String?
                public get() = firstText

            val body: String?
                get() = secondText

            val suffix: String?
                get() = thirdText

            val images2: List<QcQuestion>?
                get() = images

            val qaIdValue: String
                get() = qaId
        }
    }
}
