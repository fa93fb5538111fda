package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.EditResultConfig;

/**
 * A request that reads the session's edit config; the session binds it before the request runs.
 */
public abstract class BaseRequest extends EditUpdateRequest {
    @Nullable
    private EditResultConfig config;

    public BaseRequest(@Nullable EditUpdateRequest.Builder builder) {
        super(builder);
    }

    public void bindConfig(@Nullable EditResultConfig config) {
        this.config = config;
    }

    @Nullable
    public EditResultConfig getConfig() {
        return config;
    }
}
