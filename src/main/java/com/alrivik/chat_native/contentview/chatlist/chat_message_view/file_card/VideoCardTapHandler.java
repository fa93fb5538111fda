/*
 * Handles a tap on a video file card in two steps: it reports the tap through the chat context's
 * card tracker, then starts playback through ChatVideoUtil. Reporting needs the view model, its
 * single-session list view model, the chat context and the tracker; a missing link skips only the
 * report. The report carries the QA request id, the video MIME type and the uploaded file's
 * format, id and tyFileId, each replaced by an empty string when null. Playback always follows,
 * using the transaction id and creation time of the QA unit's stored chat message, unless the
 * instrumentation hook takes the call.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.api.QcMimeType;
import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.api.QcQAUnit;
import com.alrivik.chat_native.ChatContext;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel;
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData;
import com.alrivik.chat_native.contentview.utils.ChatVideoParams;
import com.alrivik.chat_native.contentview.utils.ChatVideoUtil;

import listener.SingleClickListener;

import on.ChatMessage;

import tracking.CloseAnimationEnd;

public final class VideoCardTapHandler extends SingleClickListener {
    /**
     * Static hook checked before any work. Under key "1" it receives this handler and the tapped
     * view instead of the normal body.
     */
    private static transient ISurgeon $surgeonFlag;
    final VideoCardSendChatMessageView messageView;
    /**
     * Upload result of the card's file. It supplies the report fields and the URL, path and name
     * used for playback.
     */
    final QcUploadResultData uploadResultData;
    /**
     * Passed through unchanged as the source argument of ChatVideoParams.
     */
    final String source;

    VideoCardTapHandler(VideoCardSendChatMessageView videoCardSendChatMessageView, QcUploadResultData qcUploadResultData, String source) {
        this.messageView = videoCardSendChatMessageView;
        this.uploadResultData = qcUploadResultData;
        this.source = source;
    }

    @Override // listener.SingleClickListener
    protected void onSingleClick(View view) {
        CloseAnimationEnd tracker;
        ChatListViewModelContract contract;
        QcQAUIState qaUiState;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        VideoCardSendChatMessageView videoCardSendChatMessageView = this.messageView;
        // The cast assumes the card's view model is a FileCardSendChatMessageViewModel; any other
        // type throws ClassCastException.
        FileCardSendChatMessageViewModel viewModel = (FileCardSendChatMessageViewModel) videoCardSendChatMessageView.getViewModel();
        QcUploadResultData qcUploadResultData = this.uploadResultData;
        if (viewModel != null) {
            SingleSessionChatListViewModel singleSessionList = viewModel.getSingleSessionVModel();
            if (singleSessionList != null) {
                ChatContext chatContext = singleSessionList.getChatContext();
                // Without a chat context or card tracker, the whole reporting block is skipped,
                // but playback below still runs.
                if (chatContext != null && (tracker = chatContext.getCardTracker()) != null) {
                    FileCardSendChatMessageViewModel viewModel2 = (FileCardSendChatMessageViewModel) videoCardSendChatMessageView.getViewModel();
                    String str = null;
                    // The view model is fetched again here, and qaUiState ends null if the view
                    // model, the QA contract or its state is missing.
                    if (viewModel2 == null || (contract = viewModel2.getChatQA()) == null || (qaUiState = contract.getQaUiState()) == null) {
                        qaUiState = null;
                    }
                    // A missing state or request id leaves str as an empty string, so the tracker
                    // always receives a non-null request id.
                    if (qaUiState == null || (str = qaUiState.getRequestId()) == null) {
                        str = "";
                    }
                    String type = QcMimeType.VIDEO.getType();
                    if (type == null) {
                        type = "";
                    }
                    // Each file field is replaced by an empty string when null. For example, an
                    // upload with format "mp4" and no id reports "mp4" and "".
                    String fileFormat = qcUploadResultData.getFileFormat();
                    if (fileFormat == null) {
                        fileFormat = "";
                    }
                    String id2 = qcUploadResultData.getId();
                    if (id2 == null) {
                        id2 = "";
                    }
                    String tyFileId = qcUploadResultData.getTyFileId();
                    tracker.reportFileCardClick(str, type, fileFormat, id2, tyFileId != null ? tyFileId : "");
                }
            }
        }
        // Playback reads the QA state on its own, independent of the reporting branch, so a failed
        // report lookup does not block playback.
        FileCardSendChatMessageViewModel viewModel3 = (FileCardSendChatMessageViewModel) videoCardSendChatMessageView.getViewModel();
        ChatListViewModelContract contract2;
        QcQAUIState qaUiState2;
        QcQAUnit qcQAUnit;
        ChatMessage dbData;
        // dbData is null when any link from view model to QA unit is missing, and both playback
        // ids then fall back to empty strings.
        if (viewModel3 != null && (contract2 = viewModel3.getChatQA()) != null && (qaUiState2 = contract2.getQaUiState()) != null
                && (qcQAUnit = qaUiState2.getData()) != null) {
            dbData = qcQAUnit.getDbData();
        } else {
            dbData = null;
        }
        ChatVideoUtil chatVideoUtil = ChatVideoUtil.INSTANCE;
        String transactionId;
        if (dbData == null || (transactionId = dbData.getTransactionId()) == null) {
            transactionId = "";
        }
        Long createTime;
        String createTimeText;
        // createTime is a boxed Long: null gives an empty string, otherwise its decimal text, so
        // 42L becomes "42".
        if (dbData == null || (createTime = dbData.getCreateTime()) == null || (createTimeText = createTime.toString()) == null) {
            createTimeText = "";
        }
        // Unlike the report fields, these three values are passed to playback without any
        // empty-string replacement and can be null.
        String url = qcUploadResultData.getUrl();
        String filePath = qcUploadResultData.getFilePath();
        String fileName = qcUploadResultData.getFileName();
        // Argument order is transaction id, creation time text, source, URL, file path and file
        // name.
        chatVideoUtil.playVideo(new ChatVideoParams(transactionId, createTimeText, this.source, url, filePath, fileName));
    }
}
