package com.alrivik.feature.study.main.book;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import app.camera.viewmodel.ChatContext2;

/**
 * Holds the chat context that the task-backed scan-book flow was bound to. Weakly held, so a
 * finished window is not kept alive by it.
 */
public class ScanBookContextBinder {
    private static WeakReference<ChatContext2> sBound;

    public static void bind(@Nullable ChatContext2 chatContext) {
        sBound = chatContext == null ? null : new WeakReference<>(chatContext);
    }
}
