package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * An update of page state. By default it applies to its target page; it may instead name the
 * pages it applies to, or apply to all pages. An exclusive update finishes every page it touched
 * instead of committing to the target page alone.
 */
public abstract class BaseUpdate extends BaseRequest {
    private final BaseUpdateBuilder<?, ?> updateBuilder;

    public BaseUpdate(BaseUpdateBuilder builder) {
        super(builder);
        this.updateBuilder = builder;
    }

    /** Ids of the pages the update names, or null when it names none. */
    @Nullable
    public List<String> getPageIds() {
        return updateBuilder.pageIds;
    }

    public boolean isAllPages() {
        return updateBuilder.allPages;
    }

    public boolean isExclusive() {
        return updateBuilder.exclusive;
    }

    public abstract static class BaseUpdateBuilder<B extends BaseUpdateBuilder<B, R>, R extends BaseUpdate>
            extends EditUpdateRequest.Builder<B, R> {
        List<String> pageIds;
        boolean allPages;
        boolean exclusive;

        /** Builders override either build() or buildUpdate(). */
        @Override
        public R build() {
            return buildUpdate();
        }

        public R buildUpdate() {
            throw new UnsupportedOperationException(getClass().getName() + " overrides neither build() nor buildUpdate()");
        }

        public B setPageIds(@Nullable List<String> pageIds) {
            this.pageIds = pageIds != null ? new ArrayList<>(pageIds) : null;
            return self();
        }

        public B setAllPages(boolean allPages) {
            this.allPages = allPages;
            return self();
        }

        public B setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
            return self();
        }
    }
}
