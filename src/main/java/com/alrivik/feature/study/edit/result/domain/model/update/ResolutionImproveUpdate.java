/*
 * Update carrying which resolution-improvement type to apply, starting at
 * ResolutionImproveType.DEFAULT. The builder stores the type and build() wraps the builder.
 * getImproveType reads the builder's current value, so later setter calls still show through.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.paper.ResolutionImproveType;
import belvidor.PaperPlaceholderI;

public class ResolutionImproveUpdate extends BaseUpdate {

    private final ResolutionImproveUpdateBuilder builder;

    public ResolutionImproveType getImproveType() {
        return builder.getImproveType();
    }

    ResolutionImproveUpdate(ResolutionImproveUpdateBuilder builder, PaperPlaceholderI paperPlaceholderI) {
        super(builder);
        this.builder = builder;
    }

    public static class ResolutionImproveUpdateBuilder extends BaseUpdateBuilder<ResolutionImproveUpdateBuilder, ResolutionImproveUpdate> {
        private ResolutionImproveType improveType = ResolutionImproveType.DEFAULT;


        @Override
        public ResolutionImproveUpdate build() {
            return new ResolutionImproveUpdate(this, null);
        }

        public ResolutionImproveType getImproveType() {
            return improveType;
        }

        /**
         * No null check: setImproveType(null) replaces the DEFAULT value, and getImproveType then
         * returns null.
         */
        public ResolutionImproveUpdateBuilder setImproveType(ResolutionImproveType improveType) {
            this.improveType = improveType;
            return this;
        }
    }
}
