/*
 * Update carrying one visibility flag. The built update keeps its builder, and isVisible reads the
 * builder's field, so calling setVisible on the builder after build() changes the result.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import belvidor.PaperPlaceholderF;

public class VisibleUpdate extends BaseUpdate {

    private final VisibleUpdateBuilder builder;

    public boolean isVisible() {
        return builder.isVisible();
    }

    VisibleUpdate(VisibleUpdateBuilder builder, PaperPlaceholderF paperPlaceholderF) {
        super(builder);
        this.builder = builder;
    }

    public static class VisibleUpdateBuilder extends BaseUpdateBuilder<VisibleUpdateBuilder, VisibleUpdate> {
        /**
         * Default false: an update built without setVisible reports not visible.
         */
        private boolean visible = false;

        @Override
        public VisibleUpdate build() {
            return new VisibleUpdate(this, null);
        }


        public boolean isVisible() {
            return visible;
        }

        public VisibleUpdateBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }
}
