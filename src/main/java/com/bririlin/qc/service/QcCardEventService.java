package com.bririlin.qc.service;

import app.qa.QcBaseService;

import com.alrivik.chat_native.contentview.markdown.span.CardActionHandler;

import org.jetbrains.annotations.NotNull;

import params.CardEvent;

public interface QcCardEventService extends QcBaseService {
    /**
     * All three arguments are required; a cardActionHandler goes with every event.
     */
    void sendCardEvent(@NotNull String str, @NotNull CardEvent cardEvent, @NotNull CardActionHandler cardActionHandler);
}
