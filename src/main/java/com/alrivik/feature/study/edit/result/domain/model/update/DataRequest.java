/*
 * Pairs a filter configuration with an optional text as one update. Both values live on the nested
 * builder, and the request's getters read through to it, so the builder stays live behind the
 * request after it is built.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.FilterConfig;

public class DataRequest extends BaseUpdate {
    public static class Builder extends BaseUpdateBuilder<Builder, DataRequest> {
        public DataRequest buildUpdate() {
            return new DataRequest(this);
        }

        /**
         * The field starts as null, and the request's getData is marked non-null, so this setter
         * is expected to run before that getter is read.
         */
        public Builder setData(@NonNull FilterConfig data) {
            this.data = data;
            return this;
        }

        public String getText() {
            return text;
        }

        public FilterConfig getData() {
            return data;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        private FilterConfig data;
        private String text;
    }

    public String getText() {
        return builder.getText();
    }

    @NonNull
    public FilterConfig getData() {
        return builder.getData();
    }

    /**
     * Accepts the generic base builder type but casts it to this Builder, so passing any other
     * builder subclass throws ClassCastException here.
     */
    public DataRequest(BaseUpdateBuilder<Builder, DataRequest> builder) {
        super(builder);
        this.builder = (Builder) builder;
    }

    protected final Builder builder;
}
