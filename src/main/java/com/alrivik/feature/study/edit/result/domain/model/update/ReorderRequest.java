package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts the pages in a new order, given as the page ids from first to last.
 */
public class ReorderRequest extends ContentRequest {
    @NonNull
    private final List<String> pageIds;

    protected ReorderRequest(ReorderBuilder<?, ?> builder) {
        super(builder);
        this.pageIds = Collections.unmodifiableList(new ArrayList<>(builder.pageIds));
    }

    @NonNull
    public List<String> getPageIds() {
        return pageIds;
    }

    public abstract static class ReorderBuilder<B extends ReorderBuilder<B, R>, R extends ReorderRequest>
            extends PageChangeBuilderBase<B, R> {
        final List<String> pageIds = new ArrayList<>();

        public B setPageIds(@NonNull List<String> ids) {
            pageIds.clear();
            pageIds.addAll(ids);
            return self();
        }
    }

    public static class Builder extends ReorderBuilder<Builder, ReorderRequest> {
        @Override
        public ReorderRequest build() {
            return new ReorderRequest(this);
        }
    }
}
