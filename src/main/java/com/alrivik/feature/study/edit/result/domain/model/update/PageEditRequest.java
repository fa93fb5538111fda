package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.FilterConfig;

/**
 * The user's change of a page's filter. In page-manage mode it applies to all pages.
 */
public class PageEditRequest extends DataRequest {
    @Nullable
    private final String option;
    private final boolean pageManageMode;

    protected PageEditRequest(Builder builder) {
        super(builder);
        this.option = builder.option;
        this.pageManageMode = builder.pageManageMode;
    }

    /** Where the filter was chosen, for the stats. */
    @Nullable
    public String getOption() {
        return option;
    }

    public boolean isPageManageMode() {
        return pageManageMode;
    }

    public static class Builder extends DataRequest.Builder {
        private String option;
        private boolean pageManageMode;

        public Builder setFilterConfig(@NonNull FilterConfig config) {
            setData(config);
            return this;
        }

        public Builder setOption(@Nullable String option) {
            this.option = option;
            return this;
        }

        public Builder setPageManageMode(boolean pageManageMode) {
            this.pageManageMode = pageManageMode;
            setAllPages(pageManageMode);
            return this;
        }

        @Override
        public PageEditRequest buildUpdate() {
            return new PageEditRequest(this);
        }
    }
}
