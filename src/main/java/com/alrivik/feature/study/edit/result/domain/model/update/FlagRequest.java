/*
 * Carries a single flagged state as an update. The value is stored on the nested builder, and the
 * request reads it back through that builder.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import belvidor.FlagPlaceholder;

public class FlagRequest extends BaseUpdate {
    public static class Builder extends BaseUpdateBuilder<Builder, FlagRequest> {

        public FlagRequest buildUpdate() {
            // The constructor ignores its second argument, so null is passed for it.
            return new FlagRequest(this, null);
        }

        public boolean isFlagged() {
            return flagged;
        }

        public Builder setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        /**
         * Defaults to false, so a request built without a call to setFlagged reports that it is
         * not flagged.
         */
        private boolean flagged = false;
    }

    FlagRequest(Builder builder, FlagPlaceholder unused) {
        super(builder);
        this.builder = builder;
    }

    public boolean isFlagged() {
        return builder.isFlagged();
    }

    private final Builder builder;
}
