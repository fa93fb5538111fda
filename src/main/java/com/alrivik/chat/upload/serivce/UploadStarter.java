/*
 * Starts uploading UploadData for a business, sub-business and scene with an optional limit. A
 * DisposeGuard goes to resultHandler and progress to callback.
 */
package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UploadStarter {
    void start(@NotNull UploadTraceConfigForKMP config, @Nullable String bizId, @NotNull String subBizId, @NotNull String scene, @NotNull UploadData data, @Nullable Integer limit, @NotNull UploadResultHandler resultHandler, @NotNull UploadCallback callback);
}
