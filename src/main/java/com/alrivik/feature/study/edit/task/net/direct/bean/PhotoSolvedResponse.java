package com.alrivik.feature.study.edit.task.net.direct.bean;

import androidx.annotation.Nullable;

/**
 * The raw answer of the photo service: its JSON text and, for direct requests, the bytes of the
 * answer that carry the JSON and the result image.
 */
public class PhotoSolvedResponse {
    public String data;
    @Nullable
    public byte[] bytes;

    public PhotoSolvedResponse() {
    }

    public PhotoSolvedResponse(String data, @Nullable byte[] bytes) {
        this.data = data;
        this.bytes = bytes;
    }

    public String getData() {
        return data;
    }

    @Nullable
    public byte[] getBytes() {
        return bytes;
    }
}
