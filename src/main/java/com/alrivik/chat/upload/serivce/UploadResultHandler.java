package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;

public interface UploadResultHandler {
    /**
     * Receives common stat params once an upload's result is available.
     */
    void onResult(@NotNull CommonStatParams commonStatParams);
}
