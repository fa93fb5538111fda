/*
 * Gives the origin-image builder shorter setter names: each method forwards to the inherited
 * setter and returns the same builder, so chained calls keep the EditRequest.Builder type and
 * build() yields an EditRequest.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperResultPage;

/**
 * The user's request to show a page from another origin image, e.g. its A3 HD version.
 */
public class EditRequest extends OriginImageRequest {

    protected EditRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends OriginBuilder<Builder, EditRequest> {

        public Builder originImageType(@NonNull OriginImageType type) {
            return setType(type);
        }

        /**
         * With mustWithPage true and a null page, the built request reports isValid() as false.
         */
        public Builder page(@Nullable PaperResultPage page, boolean mustWithPage) {
            return setPage(page, mustWithPage);
        }

        public Builder conflictHandler(@Nullable EditConflictResolver resolver) {
            return setConflictHandler(resolver);
        }

        /**
         * This callback is what getCallback() returns and what getDispatcher() wraps.
         */
        public Builder callback(@Nullable EditRequestCallback callback) {
            return setCallback(callback);
        }

        @Override
        public EditRequest build() {
            return new EditRequest(this);
        }
    }
}
