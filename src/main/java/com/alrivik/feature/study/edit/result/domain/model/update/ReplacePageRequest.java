package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;

/**
 * Puts a new page in the place of an old one.
 */
public class ReplacePageRequest extends PageChangeRequest {
    @NonNull
    private final PaperResultPage oldPage;
    @NonNull
    private final PaperResultPage newPage;

    protected ReplacePageRequest(Builder builder) {
        super(builder);
        if (builder.oldPage == null || builder.newPage == null) {
            throw new IllegalStateException("setPages(oldPage, newPage) must be called before build()");
        }
        this.oldPage = builder.oldPage;
        this.newPage = builder.newPage;
    }

    @NonNull
    public PaperResultPage getOldPage() {
        return oldPage;
    }

    @NonNull
    public PaperResultPage getNewPage() {
        return newPage;
    }

    public static class Builder extends PageChangeBuilderBase<Builder, ReplacePageRequest> {
        private PaperResultPage oldPage;
        private PaperResultPage newPage;

        public Builder setPages(@NonNull PaperResultPage oldPage, @NonNull PaperResultPage newPage) {
            this.oldPage = oldPage;
            this.newPage = newPage;
            return this;
        }

        @Override
        public ReplacePageRequest build() {
            return new ReplacePageRequest(this);
        }
    }
}
