package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

/**
 * A page-list request that replaces pages with others.
 */
public abstract class PageChangeRequest extends ContentRequest {

    public PageChangeRequest(@Nullable EditUpdateRequest.Builder builder) {
        super(builder);
    }
}
