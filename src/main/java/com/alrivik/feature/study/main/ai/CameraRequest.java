package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * A native chat's request to take pictures for it: the scene it asks from (the AI tool scene), the
 * business it belongs to and its extra data, which go along as the chat's parameters, and the
 * callback that gets the pictures.
 */
public class CameraRequest extends AiOpenParams {

    /** Receives the pictures taken (see AiOpenParams.ResultCallback). */
    public interface ResultCallback extends AiOpenParams.ResultCallback {
    }

    @Nullable
    private String bizId;
    @Nullable
    private String extra;

    @Nullable
    public String getScene() {
        return aiToolScene;
    }

    @Nullable
    public String getBizId() {
        return bizId;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public static class Builder {
        private final CameraRequest request = new CameraRequest();

        public Builder setScene(@Nullable String scene) {
            request.aiToolScene = scene;
            return this;
        }

        public Builder setBizId(@Nullable String bizId) {
            request.bizId = bizId;
            return this;
        }

        public Builder setExtra(@Nullable String extra) {
            request.extra = extra;
            return this;
        }

        public Builder setCallback(@Nullable ResultCallback callback) {
            request.resultCallback = callback;
            return this;
        }

        /** The request; its business id and extra data go to the chat as "biz_id" and "extra". */
        @NonNull
        public CameraRequest build() {
            Map<String, String> params = new HashMap<>();
            if (request.bizId != null) {
                params.put("biz_id", request.bizId);
            }
            if (request.extra != null) {
                params.put("extra", request.extra);
            }
            request.chatParams = params;
            return request;
        }
    }
}
