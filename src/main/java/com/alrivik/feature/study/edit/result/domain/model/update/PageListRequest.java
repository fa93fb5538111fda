/*
 * Wraps a list of sign strokes as an update. The request exposes the builder's list as it is and
 * reports itself empty when that list is missing or has no items.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import app.edit.config.SignStroke;
import java.util.List;

public class PageListRequest extends BaseUpdate {
    public List<SignStroke> getPages() {
        // Returns the builder's own list object, so a caller sees, and can change, the same list
        // that was passed to setPages.
        return builder.pages;
    }

    public static class Builder extends BaseUpdateBuilder<Builder, PageListRequest> {
        public List<SignStroke> pages;

        public PageListRequest buildUpdate() {
            return new PageListRequest(this);
        }

        public boolean isEmpty() {
            // A null list and an empty list both count as empty, so callers need no separate null
            // check.
            return pages == null || pages.isEmpty();
        }

        public Builder setPages(List<SignStroke> pages) {
            this.pages = pages;
            return this;
        }
    }

    protected PageListRequest(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    private final Builder builder;

    public boolean isEmpty() {
        return builder.isEmpty();
    }
}
