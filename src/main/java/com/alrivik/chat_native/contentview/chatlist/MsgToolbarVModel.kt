/*
 * Works out whether a chat message's bottom toolbar is shown and which bar items it offers, and
 * publishes the result as a read-only state flow. Two coroutines started at construction recompute
 * it whenever the active QA container changes or the message's render state changes. Setting the
 * TTS status or the item list also recomputes it. Each recomputation reads the current values of
 * several flows rather than the emitted ones, so the result reflects whatever is current when it
 * is called.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.chatlist.msg.bottom.view.BarType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class MsgToolbarVModel(
    viewModelScope: CoroutineScope,
    meta: ChatMessageContext,
    private val vModel: BaseChatMessageViewModel,
    private val extController: CustomBarController,
) {
    companion object {
        val defaultItems = listOf(BarType.TTS, BarType.COPY, BarType.REFRESH, BarType.SHARE)

        val feedbackItems = listOf(BarType.LIKE, BarType.DISLIKE, BarType.REFRESH, BarType.SHARE)

        val textItems = listOf(BarType.TTS, BarType.COPY)

        /** The bar set of an answer that holds only cards: no read-aloud, the card can be edited. */
        val cardItems = listOf(BarType.COPY, BarType.EDIT, BarType.REFRESH, BarType.SHARE)

        fun getCardBars(): List<BarType> = cardItems

        /** Every bar type (the audit-error message offers the whole bar). */
        val allBarTypes: List<BarType> = BarType.values().toList()
    }

    /**
     * The initial state takes the enable flag from the config and starts with the default items;
     * show keeps ToolbarState's default until the first recompute.
     */
    private val mutableState = MutableStateFlow<ToolbarState>(ToolbarState(
        enable = meta.config.enableBottomToolbar,
        support = defaultItems
    ))
    val state = mutableState.asStateFlow()
    private val uiStateFlow = vModel.messageStateFlow
    private val interestViewModel = vModel.chatInterestVModel
    private val qaContainerViewModel = vModel.qaContainer
    private val contentFlow = vModel.contentStateFlow

    var ttsStatus = TTSStatus.IDLE
        set(status) {
            field = status
            updateToolbarState()
        }

    var toolbarItems: List<BarType> = defaultItems
        set(items) {
            field = items
            updateToolbarState()
        }

    /**
     * This has no setter hook, so a change takes effect only at the next recompute, for example
     * through refreshToolbar.
     */
    var keepErrorVisible = false

    init {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            interestViewModel.qaContainer.collectFlow {
                updateToolbarState()
            }
        }
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // Only render-state changes pass this filter, so a change to another field such as
            // qaState does not trigger a recompute on its own.
            uiStateFlow.distinctUntilChanged(areEquivalent = { old, new ->
                old.renderState == new.renderState
            }).collect {
                updateToolbarState()
            }
        }
    }

    private fun updateToolbarState() {
        val uiState = uiStateFlow.value
        val show = run {
            // Any render state other than COMPLETE hides the toolbar before the other checks run.
            if (uiState.renderState != RenderState.COMPLETE) {
                return@run false
            }
            // The toolbar shows only if all of these hold: this message's container is the active
            // one; the QA is not in error, unless the error is kept visible or was a user cancel;
            // the custom bar is not loading, where null counts as not loading; and the content is
            // non-blank, where null content counts as blank.
            return@run interestViewModel.qaContainer?.value == qaContainerViewModel
                    && (uiState.qaState != QcQAUIState.MainState.ERROR || keepErrorVisible
                    || uiState.qaErrorType == QcQARequestErrorType.USER_CANCEL)
                    && extController.customStatusBarStateFlow.value?.displayLoading != true
                    && !contentFlow.value?.content.isNullOrBlank()
        }
        // copy leaves enable and any other fields unchanged.
        mutableState.value = mutableState.value.copy(
            show = show, support = toolbarItems,
            ttsStatus = this.ttsStatus
        )
    }

    fun refreshToolbar() {
        updateToolbarState()
    }

    fun refreshAfterReset() {
        updateToolbarState()
    }

    /** The toolbar came into view: a shown toolbar reports its items, as the bottom toolbar view does. */
    fun onExposed() {
        // A hidden toolbar reports nothing. A shown one reports its items joined by semicolons
        // using the enum names, for example TTS;COPY.
        val current = state.value
        if (!current.show) {
            return
        }
        vModel.chatContext.resultCardReporter.reportOperateDisplay(
            vModel.chatQA.data.requestId, current.support.joinToString(";") { it.name }
        )
    }
}
