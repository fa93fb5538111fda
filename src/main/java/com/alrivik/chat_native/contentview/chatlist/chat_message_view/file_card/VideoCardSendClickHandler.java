/*
 * Handles a tap on a sent video card in two independent steps. First, if the view model chain
 * yields a ChatSendCardReporter, it reports the click with the request id, the video MIME type and
 * the upload's format and ids, using an empty string in place of each null. Second, it builds a
 * VideoItem from the stored session and record ids, the chat id and the upload's URL, path and
 * name, and opens the video player with it. The player opens even when no reporter exists.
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
import com.alrivik.chat_native.contentview.utils.ChatVideoUtil;
import com.alrivik.chat_native.contentview.utils.VideoItem;

import app.chat.element.QcQABean;

import com.alrivik.chat_native.report.ChatSendCardReporter;

import listener.ViewClickListener;

public final class VideoCardSendClickHandler extends ViewClickListener {

    /**
     * When the dispatcher reports support for id "1", the click is forwarded to it and the
     * handler's own body does not run.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Upload result of the video shown on the card; it supplies the reported format and ids and
     * the URL, path and name used for playback.
     */
    final QcUploadResultData uploadResult;
    final String chatId;
    final VideoCardSendChatMessageView videoCardView;

    @Override
    protected void onViewClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        // A null at the view model, session view model, chat context or reporter skips the report
        // but does not affect playback below.
        FileCardSendChatMessageViewModel fileCardSendChatMessageViewModel = this.videoCardView.getViewModel();
        if (fileCardSendChatMessageViewModel != null) {
            SingleSessionChatListViewModel singleSessionVModel = fileCardSendChatMessageViewModel.getSingleSessionVModel();
            if (singleSessionVModel != null) {
                ChatContext chatContext = singleSessionVModel.getChatContext();
                if (chatContext != null) {
                    ChatSendCardReporter cardHelper = chatContext.getSendCardReporter();
                    if (cardHelper != null) {
                        FileCardSendChatMessageViewModel fileCardSendChatMessageViewModel2 = this.videoCardView.getViewModel();
                        ChatListViewModelContract chatQA;
                        QcQAUIState uiState;
                        String requestId;
                        // The request id is read through the view model again; a null anywhere in
                        // that chain turns it into the empty string, so the report still goes out.
                        if (fileCardSendChatMessageViewModel2 == null || (chatQA = fileCardSendChatMessageViewModel2.getChatQA()) == null
                                || (uiState = chatQA.getQaUiState()) == null || (requestId = uiState.getRequestId()) == null) {
                            requestId = "";
                        }
                        // The type comes from QcMimeType.VIDEO, and it, fileFormat, fileId and
                        // tyFileId each become an empty string when null, so reportCardClick never
                        // receives null.
                        String mimeType = QcMimeType.VIDEO.getType();
                        if (mimeType == null) {
                            mimeType = "";
                        }
                        String fileFormat = this.uploadResult.getFileFormat();
                        if (fileFormat == null) {
                            fileFormat = "";
                        }
                        String fileId = this.uploadResult.getId();
                        if (fileId == null) {
                            fileId = "";
                        }
                        String tyFileId = this.uploadResult.getTyFileId();
                        if (tyFileId == null) {
                            tyFileId = "";
                        }
                        cardHelper.reportCardClick(requestId, mimeType, fileFormat, fileId, tyFileId);
                    }
                }
            }
        }
        // The stored QA record, if any, comes from the current UI state's data; a null at any step
        // leaves dbData null.
        FileCardSendChatMessageViewModel fileCardSendChatMessageViewModel3 = this.videoCardView.getViewModel();
        ChatListViewModelContract chatQA2;
        QcQAUIState uiState2;
        QcQAUnit data2;
        QcQABean dbData;
        if (fileCardSendChatMessageViewModel3 != null && (chatQA2 = fileCardSendChatMessageViewModel3.getChatQA()) != null
                && (uiState2 = chatQA2.getQaUiState()) != null && (data2 = uiState2.getData()) != null) {
            dbData = data2.getDbData();
        } else {
            dbData = null;
        }
        ChatVideoUtil chatVideoUtil = ChatVideoUtil.INSTANCE;
        String sessionId;
        // Without a record, the session id and record id both become empty strings; a record id of
        // 42 becomes the text "42".
        if (dbData == null || (sessionId = dbData.getSessionId()) == null) {
            sessionId = "";
        }
        Long recordId;
        String recordIdText;
        if (dbData == null || (recordId = dbData.getId()) == null || (recordIdText = recordId.toString()) == null) {
            recordIdText = "";
        }
        // URL, path and name are passed exactly as the upload result returns them, with no
        // empty-string fallback.
        chatVideoUtil.openVideoPlayer(new VideoItem(sessionId, recordIdText, this.chatId, this.uploadResult.getUrl(),
                this.uploadResult.getFilePath(), this.uploadResult.getFileName()));
    }

    VideoCardSendClickHandler(VideoCardSendChatMessageView videoCardView, QcUploadResultData uploadResult, String chatId) {
        super();
        this.videoCardView = videoCardView;
        this.uploadResult = uploadResult;
        this.chatId = chatId;
    }
}
