/*
 * Contract for an uploader over file type F. Files can be added or removed one at a time,
 * processed in a batch into a RESULT or uploaded in a batch, an UploadListener can be set, and
 * release frees the uploader.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload;

import java.util.List;

import app.upload.listener.UploadListener;

import org.jetbrains.annotations.NotNull;

public interface AiChatUploader<F, RESULT> {
    void add(F file);

    void release();

    void remove(F file);

    RESULT process(@NotNull List<F> files);

    void setListener(@NotNull UploadListener<F> uploadListener);

    void upload(@NotNull List<F> files);
}
