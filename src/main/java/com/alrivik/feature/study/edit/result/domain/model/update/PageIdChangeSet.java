package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The page order chosen on the reorder page, as page ids.
 */
public class PageIdChangeSet extends ReorderRequest {

    protected PageIdChangeSet(Builder builder) {
        super(builder);
    }

    public static class Builder extends ReorderBuilder<Builder, PageIdChangeSet> {

        public Builder ids(@NonNull List<String> ids) {
            return setPageIds(ids);
        }

        @Override
        public PageIdChangeSet build() {
            return new PageIdChangeSet(this);
        }
    }
}
