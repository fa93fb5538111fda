package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;

public interface UploadResultHandler {
    /**
     * Receives the dispose handle of an upload once it has started.
     */
    void onResult(@NotNull DisposeGuard disposable);
}
