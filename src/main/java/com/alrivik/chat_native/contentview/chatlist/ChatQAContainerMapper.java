package com.alrivik.chat_native.contentview.chatlist;

import app.qa.QcAttachment;

import functional.Callback2;

/**
 * Maps a QcAttachment through formatMessageMeta. Other argument types throw ClassCastException.
 */
public final class ChatQAContainerMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return ChatQAContainerViewModel.formatMessageMeta((QcAttachment) obj);
    }
}
