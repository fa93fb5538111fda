/*
 * Service contract for sending a card event body under a string key, with a CardCallback supplied
 * to handle the card's action.
 */
package com.bririlin.qc.service;

import app.qa.QcBaseService;

import com.alrivik.chat_native.contentview.markdown.card.CardCallback;

import org.jetbrains.annotations.NotNull;

import userextra.MessageUserExtraRequestBody;

public interface QcCardEventService extends QcBaseService {
    void sendCardEvent(@NotNull String str, @NotNull MessageUserExtraRequestBody cardEvent, @NotNull CardCallback cardActionHandler);
}
