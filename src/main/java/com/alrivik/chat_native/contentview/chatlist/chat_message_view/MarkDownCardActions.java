/*
 * Handles click and appear events from a markdown card on behalf of one MarkDownMessageView. A
 * click is ignored when the message data in the view model's content state flow has its ext flag
 * set. Otherwise the click is reported with the current QA request id to the chat context's result
 * card reporter, when both are available, and then the view model retraces its first content.
 * Appearance tells the view model that rendering is prepared. Each handler first offers the call
 * to the static instrumentation hook, which can replace the normal body.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.api.QcQAUIState;
import com.alrivik.chat_native.ChatContext;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel;
import com.alrivik.chat_native.contentview.chatlist.MessageData2;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;
import com.alrivik.chat_native.contentview.markdown.card.MarkDownCardListener;
import com.alrivik.chat_native.report.ChatResultCardReporter;

import kotlinx.coroutines.flow.StateFlow;

public final class MarkDownCardActions implements MarkDownCardListener {
    /**
     * Static hook read at the start of each handler; the keys "1" and "2" select the click and
     * appear handlers.
     */
    private static transient ISurgeon $surgeonFlag;
    final MarkDownMessageView<MarkDownMessageViewModel> messageView;

    /**
     * The view is kept rather than its view model, so each step reads the view model that is
     * current at the time of the event.
     */
    MarkDownCardActions(MarkDownMessageView<MarkDownMessageViewModel> messageView) {
        this.messageView = messageView;
    }

    @Override // com.alrivik.chat_native.contentview.markdown.card.MarkDownCardListener
    public void onCardClick() {
        StateFlow<MessageData2> contentFlow;
        MessageData2 value;
        QcQAUIState qaUiState;
        String requestId;
        ChatResultCardReporter reporter;
        ISurgeon surgeon = $surgeonFlag;
        // When the hook reports support for key "1", it receives this listener and the rest of the
        // method is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        MarkDownMessageView<MarkDownMessageViewModel> markDownMessageView = this.messageView;
        MarkDownMessageViewModel viewModel2 = markDownMessageView.getViewModel();
        // Each link may be null. Only a non-null MessageData2 whose isExtFlag is true stops the
        // click, so a missing view model, flow or value falls through to reporting.
        if (viewModel2 != null && (contentFlow = viewModel2.getContentStateFlow()) != null && (value = contentFlow.getValue()) != null && value.isExtFlag()) {
            return;
        }
        // A null view model here skips reporting, but the retrace step below still runs its own
        // null check.
        BaseChatMessageViewModel viewModel3 = markDownMessageView.getViewModel();
        if (viewModel3 != null) {
            ChatListViewModelContract chatQA = viewModel3.getChatQA();
            // qaUiState ends null when either the QA contract or its UI state is missing.
            if (chatQA == null || (qaUiState = chatQA.getQaUiState()) == null) {
                qaUiState = null;
            }
            // A report needs a non-null request id. Without one, the click is still retraced but
            // not reported.
            if (qaUiState != null && (requestId = qaUiState.getRequestId()) != null) {
                BaseChatMessageViewModel contextProvider = markDownMessageView.getViewModel();
                if (contextProvider != null) {
                    ChatContext chatContext = contextProvider.getBizContext();
                    // The reporter counts as absent when either the chat context or its reporter
                    // is null.
                    if (chatContext == null || (reporter = chatContext.getResultCardReporter()) == null) {
                        reporter = null;
                    }
                    if (reporter != null) {
                        reporter.reportCardClick(requestId);
                    }
                }
            }
        }
        // This step runs after the reporting block whether or not a report was sent, so the report
        // always precedes the content retrace.
        MarkDownMessageViewModel viewModel5 = markDownMessageView.getViewModel();
        if (viewModel5 != null) {
            viewModel5.retraceFirstContent();
        }
    }

    @Override // com.alrivik.chat_native.contentview.markdown.card.MarkDownCardListener
    public void onCardAppear() {
        ISurgeon surgeon = $surgeonFlag;
        // Same hook check as the click handler, under key "2".
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        MarkDownMessageViewModel viewModel = this.messageView.getViewModel();
        if (viewModel != null) {
            viewModel.onRenderPrepared();
        }
    }
}
