/*
 * Reports progress as a float for one UploadFile2 within an UploadTask.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.UploadFile2;

import org.jetbrains.annotations.NotNull;

public interface UploadProgressListener {
    void onProgress(@NotNull UploadTask uploadTask, @NotNull UploadFile2 uploadFile2, float progress);
}
