/*
 * A contract that takes a non-null string and returns the matching MessageMultiLoad, or null, as
 * the annotations allow.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageMultiLoadProvider {
    @Nullable
    MessageMultiLoad loadMultiMessage(@NotNull String str);
}
