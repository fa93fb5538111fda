/*
 * The builder collects pages in its own list, and build() passes the builder to the constructor,
 * which stores an unmodifiable copy, so the built set no longer follows the builder's list. This
 * build() overrides the PageChangeBuilderBase default, so buildPageChange() is not reached.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of pages whose change the page list takes over, such as pages that were removed.
 */
public class PageChangeSet extends ContentRequest {
    @NonNull
    private final List<PaperResultPage> pages;

    protected PageChangeSet(Builder builder) {
        super(builder);
        this.pages = Collections.unmodifiableList(new ArrayList<>(builder.pages));
    }

    @NonNull
    public List<PaperResultPage> getPages() {
        return pages;
    }

    public static class Builder extends PageChangeBuilderBase<Builder, PageChangeSet> {
        private final List<PaperResultPage> pages = new ArrayList<>();

        /**
         * Clears before adding, so a second call replaces the first list instead of extending it.
         */
        public Builder setPages(@NonNull List<? extends PaperResultPage> pages) {
            this.pages.clear();
            this.pages.addAll(pages);
            return this;
        }

        /**
         * Same as setPages.
         */
        public Builder pages(@NonNull List<? extends PaperResultPage> pages) {
            return setPages(pages);
        }

        @Override
        public PageChangeSet build() {
            return new PageChangeSet(this);
        }
    }
}
