package com.alrivik.chat.upload;

import androidx.annotation.Nullable;

/**
 * What an uploaded image of a chat message carries: the url it was uploaded to, the local path it
 * came from, where it was picked (camera, album ...) and the extra info of the pick.
 */
public class UploadPayload {

    @Nullable
    private final String url;
    @Nullable
    private final String originPath;
    @Nullable
    private final String source;
    @Nullable
    private final String extInfo;

    public UploadPayload(@Nullable String url, @Nullable String originPath, @Nullable String source,
                         @Nullable String extInfo) {
        this.url = url;
        this.originPath = originPath;
        this.source = source;
        this.extInfo = extInfo;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getOriginPath() {
        return originPath;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    @Nullable
    public String getExtInfo() {
        return extInfo;
    }
}
