package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

/**
 * A request that changes the page list itself (pages added, replaced or regrouped) rather than
 * the state of one page. The session hands it to its page processor.
 */
public abstract class ContentRequest extends PageRecordUpdate {

    public ContentRequest(@Nullable EditUpdateRequest.Builder builder) {
        super(builder);
    }

    /** Builder of a page-list request; builders override either build() or buildPageChange(). */
    public abstract static class PageChangeBuilderBase<B extends PageChangeBuilderBase<B, R>, R extends ContentRequest>
            extends EditUpdateRequest.Builder<B, R> {

        @Override
        public R build() {
            return buildPageChange();
        }

        public R buildPageChange() {
            throw new UnsupportedOperationException(getClass().getName() + " overrides neither build() nor buildPageChange()");
        }
    }
}
