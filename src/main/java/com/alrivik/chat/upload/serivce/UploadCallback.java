/*
 * Receives completion with an UploadResult and progress reports for UploadData.
 */
package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;

public interface UploadCallback {
    void onComplete(@NotNull UploadResult uploadResult);

    void onProgress(@NotNull UploadData uploadData, float progress);
}
