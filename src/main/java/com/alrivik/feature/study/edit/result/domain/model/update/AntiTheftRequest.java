/*
 * Carries one set of watermark parameters as an update. The nested builder collects the value, and
 * buildUpdate wraps that builder in a request. The request reads every value back from the same
 * builder, so setter calls made on the builder after build also show through the request.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;

public class AntiTheftRequest extends BaseUpdate {

    public static class Builder extends BaseUpdateBuilder<Builder, AntiTheftRequest> {

        public WaterMarkParams antiTheft;

        public AntiTheftRequest buildUpdate() {
            return new AntiTheftRequest(this);
        }

        /**
         * Only a null value counts as empty, which means no watermark parameters were set.
         */
        public boolean isEmpty() {
            return antiTheft == null;
        }

        public Builder setAntiTheft(WaterMarkParams antiTheft) {
            this.antiTheft = antiTheft;
            return this;
        }
    }

    protected AntiTheftRequest(Builder builder) {
        super(builder);
        // Kept beside the base's reference so the getters can use the concrete builder type
        // without a cast.
        this.builder = builder;
    }

    public WaterMarkParams getAntiTheft() {
        return builder.antiTheft;
    }

    public boolean isEmpty() {
        return builder.isEmpty();
    }

    private final AntiTheftRequest.Builder builder;

}
