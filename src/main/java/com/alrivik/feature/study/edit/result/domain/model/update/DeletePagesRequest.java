/*
 * The builder gathers pages in its own list; build() hands the builder to the constructor, which
 * keeps an unmodifiable copy, so changing the builder after build leaves the request's pages
 * unchanged.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Removes the given pages from the page list.
 */
public class DeletePagesRequest extends ContentRequest {
    @NonNull
    private final List<PaperResultPage> pages;

    protected DeletePagesRequest(Builder builder) {
        super(builder);
        this.pages = Collections.unmodifiableList(new ArrayList<>(builder.pages));
    }

    @NonNull
    public List<PaperResultPage> getPages() {
        return pages;
    }

    public static class Builder extends PageChangeBuilderBase<Builder, DeletePagesRequest> {
        private final List<PaperResultPage> pages = new ArrayList<>();

        /**
         * Replaces rather than appends: a second call keeps only the second list, and an empty
         * list leaves nothing to delete.
         */
        public Builder setPages(@NonNull List<? extends PaperResultPage> pages) {
            this.pages.clear();
            this.pages.addAll(pages);
            return this;
        }

        @Override
        public DeletePagesRequest build() {
            return new DeletePagesRequest(this);
        }
    }
}
