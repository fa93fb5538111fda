/*
 * Callback interface notified with a SessionChangeFlag, annotated non-null, when a session change
 * is reported.
 */
package com.alrivik.chat_native.input;

import com.alrivik.chat_native.contentview.chatlist.SessionChangeFlag;

import org.jetbrains.annotations.NotNull;

public interface SessionChangeListener {
    void onSessionChanged(@NotNull SessionChangeFlag sessionChangeFlag);
}
