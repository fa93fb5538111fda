package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;

public interface UploadResultObserver {
    /**
     * Observes common stat params for an upload result.
     */
    void onResult(@NotNull CommonStatParams commonStatParams);
}
