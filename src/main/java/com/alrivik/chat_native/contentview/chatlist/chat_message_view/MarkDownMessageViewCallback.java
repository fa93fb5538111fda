/*
 * Reacts to card lifecycle events for a markdown message view by acting on that view's current
 * view model. On stop, content loaded from the database ends the call at once. Otherwise it
 * reports a result for the current request id, if the chain from view model to reporter yields
 * one, and then retries the first-content trace. On start it asks the view model to refresh. Each
 * step reads the view model again and does nothing where it is null.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.api.QcQAUIState;
import com.alrivik.chat_native.ChatContext;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;
import com.alrivik.chat_native.contentview.chatlist.MessageData2;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;
import com.alrivik.chat_native.contentview.markdown.card.CardLifecycle;
import com.alrivik.chat_native.report.ChatResultCardReporter;

import kotlinx.coroutines.flow.StateFlow;

public final class MarkDownMessageViewCallback implements CardLifecycle {

    /**
     * When the dispatcher reports support for a method id, that method forwards its call and its
     * arguments and returns without running its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * View whose view model every callback reads; it is fixed at construction.
     */
    final MarkDownMessageView<MarkDownMessageViewModel> messageView;

    @Override
    public void onStop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // A database-loaded message returns here, so neither the result report nor the trace retry
        // below runs for it.
        MarkDownMessageViewModel markDownViewModel = this.messageView.getViewModel();
        if (markDownViewModel != null) {
            StateFlow<MessageData2> contentStateFlow = markDownViewModel.getContentStateFlow();
            if (contentStateFlow != null) {
                MessageData2 value = contentStateFlow.getValue();
                // messages loaded from the database are not reported
                if (value != null && value.isFromDb()) {
                    return;
                }
            }
        }
        MarkDownMessageViewModel markDownViewModel2 = this.messageView.getViewModel();
        if (markDownViewModel2 != null) {
            ChatListViewModelContract chatQA = markDownViewModel2.getChatQA();
            if (chatQA != null) {
                QcQAUIState uiState = chatQA.getQaUiState();
                if (uiState != null) {
                    String requestId = uiState.getRequestId();
                    // A null at any link from view model to request id skips only the report; the
                    // trace retry below still runs.
                    if (requestId != null) {
                        BaseChatMessageViewModel2 childViewModel = this.messageView.getViewModel();
                        if (childViewModel != null) {
                            ChatContext bizContext = childViewModel.getBizContext();
                            if (bizContext != null) {
                                ChatResultCardReporter resultCardReporter = bizContext.getResultCardReporter();
                                if (resultCardReporter != null) {
                                    resultCardReporter.reportResult(requestId);
                                }
                            }
                        }
                    }
                }
            }
        }
        MarkDownMessageViewModel markDownViewModel3 = this.messageView.getViewModel();
        if (markDownViewModel3 != null) {
            markDownViewModel3.retryFirstContentTrace();
        }
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // On start the only work is the refresh notification, skipped when there is no view model.
        MarkDownMessageViewModel markDownViewModel = this.messageView.getViewModel();
        if (markDownViewModel != null) {
            markDownViewModel.onRefreshNotified();
        }
    }

    MarkDownMessageViewCallback(MarkDownMessageView<MarkDownMessageViewModel> messageView) {
        this.messageView = messageView;
    }
}
