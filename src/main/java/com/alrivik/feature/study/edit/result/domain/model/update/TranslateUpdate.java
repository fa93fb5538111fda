package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.TranslateArgs;

/**
 * Sets how the page is translated; null arguments turn translation off.
 */
public class TranslateUpdate extends BaseUpdate {
    @Nullable
    private final TranslateArgs translate;

    protected TranslateUpdate(Builder builder) {
        super(builder);
        this.translate = builder.translate;
    }

    @Nullable
    public TranslateArgs getTranslate() {
        return translate;
    }

    public static class Builder extends BaseUpdateBuilder<Builder, TranslateUpdate> {
        private TranslateArgs translate;

        public Builder setTranslate(@Nullable TranslateArgs translate) {
            this.translate = translate;
            return this;
        }

        @Override
        public TranslateUpdate build() {
            return new TranslateUpdate(this);
        }
    }
}
