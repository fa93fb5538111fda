/*
 * Notifies listeners when one UploadFile2 within an UploadTask moves to a new TaskState.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.UploadFile2;

import org.jetbrains.annotations.NotNull;

public interface UploadStateListener {
    void onStateChanged(@NotNull UploadTask uploadTask, @NotNull UploadFile2 uploadFile2, @NotNull TaskState taskState);
}
