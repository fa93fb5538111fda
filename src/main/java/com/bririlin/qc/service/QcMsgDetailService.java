/*
 * Extends MsgShareFileService with a single detail lookup keyed by an id.
 */
package com.bririlin.qc.service;

import com.alrivik.chat_native.contentview.markdown.card.UserExtraResponseHandler;

import app.chat.model.MsgShareFileService;
import userextra.MessageUserExtraRequestBody;

import org.jetbrains.annotations.NotNull;

public interface QcMsgDetailService extends MsgShareFileService {
    /**
     * The method returns void, so the result reaches the caller only through the handler.
     */
    void fetchDetail(@NotNull String id, @NotNull MessageUserExtraRequestBody messageUserExtraRequestBody, @NotNull UserExtraResponseHandler userExtraResponseHandler);
}
