/*
 * Update carrying two booleans, deferred and auto-rotate, both false unless set. The builder's
 * chained setters record them, and build() wraps the builder. The update's getters then read
 * straight through to that builder instead of copying the values.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import belvidor.PaperPlaceholderD;

public class DualFlagUpdate extends BaseUpdate {

    /**
     * Kept by reference, so setter calls made on the builder after build() change what this update
     * reports.
     */
    private final DualFlagUpdateBuilder builder;

    public boolean isDeferred() {
        return builder.isDeferred();
    }

    public boolean isAutoRotate() {
        return builder.isAutoRotate();
    }

    DualFlagUpdate(DualFlagUpdateBuilder builder, PaperPlaceholderD paperPlaceholderD) {
        super(builder);
        this.builder = builder;
    }

    public static class DualFlagUpdateBuilder extends BaseUpdateBuilder<DualFlagUpdateBuilder, DualFlagUpdate> {
        private boolean autoRotate = false;
        private boolean deferred = false;


        @Override
        public DualFlagUpdate build() {
            return new DualFlagUpdate(this, null);
        }

        public boolean isDeferred() {
            return deferred;
        }

        public boolean isAutoRotate() {
            return autoRotate;
        }

        public DualFlagUpdateBuilder setDeferred(boolean deferred) {
            this.deferred = deferred;
            return this;
        }

        public DualFlagUpdateBuilder setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }
    }
}
