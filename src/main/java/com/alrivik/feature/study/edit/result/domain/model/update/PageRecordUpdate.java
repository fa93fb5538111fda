package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

/**
 * A change of the page list that the result session records and hands to its page processor,
 * as opposed to an update of one page's state.
 */
public abstract class PageRecordUpdate extends BaseRequest {

    public PageRecordUpdate(@Nullable EditUpdateRequest.Builder builder) {
        super(builder);
    }
}
