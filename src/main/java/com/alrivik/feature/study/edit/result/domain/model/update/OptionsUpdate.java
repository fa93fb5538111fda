/*
 * The builder holds the options reference and build() copies that reference into the update; with
 * no setOptions call, or a null argument, getOptions() returns null.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.PaperOptions;

/**
 * Replaces the page's paper options.
 */
public class OptionsUpdate extends BaseUpdate {
    @Nullable
    private final PaperOptions options;

    protected OptionsUpdate(Builder builder) {
        super(builder);
        this.options = builder.options;
    }

    @Nullable
    public PaperOptions getOptions() {
        return options;
    }

    /**
     * The page ids and the all-pages and exclusive flags come from BaseUpdateBuilder, whose
     * setters return this Builder type.
     */
    public static class Builder extends BaseUpdateBuilder<Builder, OptionsUpdate> {
        private PaperOptions options;

        public Builder setOptions(@Nullable PaperOptions options) {
            this.options = options;
            return this;
        }

        @Override
        public OptionsUpdate build() {
            return new OptionsUpdate(this);
        }
    }
}
