package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;

public interface UploadResultObserver {
    /**
     * Receives the dispose handle of an upload and keeps it for its task.
     */
    void onResult(@NotNull DisposeGuard disposable);
}
