/*
 * Single-method callback interface that receives a ShowTextItem, annotated as never null, on each
 * update.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import capsule.ShowTextItem;

import org.jetbrains.annotations.NotNull;

public interface ChatMessageListener {
    void onUpdate(@NotNull ShowTextItem showTextItem);
}
