/*
 * Update carrying a single enabled flag. The update holds the builder itself, so isEnabled reads
 * the builder's current value, including calls to setEnabled made before or after build().
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import belvidor.PaperPlaceholderE;

public class EnabledUpdate extends BaseUpdate {

    private final EnabledUpdateBuilder builder;

    public boolean isEnabled() {
        return builder.isEnabled();
    }

    EnabledUpdate(EnabledUpdateBuilder builder, PaperPlaceholderE paperPlaceholderE) {
        super(builder);
        this.builder = builder;
    }

    public static class EnabledUpdateBuilder extends BaseUpdateBuilder<EnabledUpdateBuilder, EnabledUpdate> {
        /**
         * Default false: an update built without setEnabled reports disabled.
         */
        private boolean enabled = false;

        @Override
        public EnabledUpdate build() {
            return new EnabledUpdate(this, null);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public EnabledUpdateBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
