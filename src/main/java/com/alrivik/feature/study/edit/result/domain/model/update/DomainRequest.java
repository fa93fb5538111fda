/*
 * Bundles an optional filter model and optional rotation info into one update. Both values live on
 * the nested builder, and buildUpdate hands that builder to the request, whose getters read
 * through it. Each getter returns null if its setter was never called.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

public class DomainRequest extends BaseUpdate {

    public static class Builder extends BaseUpdateBuilder<Builder, DomainRequest> {

        public DomainRequest buildUpdate() {
            return new DomainRequest(this);
        }

        @Nullable
        public FilterModel getModel() {
            return model;
        }

        @Nullable
        public RotationInfo getData() {
            return data;
        }

        /**
         * These setters return the builder for chaining and accept null, which just clears the
         * stored value.
         */
        public Builder setModel(FilterModel model) {
            this.model = model;
            return this;
        }

        public Builder setData(RotationInfo data) {
            this.data = data;
            return this;
        }

        private FilterModel model;
        private RotationInfo data;
    }

    protected DomainRequest(Builder builder) {
        super(builder);
        // Holding the concrete Builder here avoids casting the base's builder on every read.
        this.builder = builder;
    }

    public FilterModel getModel() {
        return builder.getModel();
    }

    public RotationInfo getData() {
        return builder.getData();
    }

    private final Builder builder;
}
