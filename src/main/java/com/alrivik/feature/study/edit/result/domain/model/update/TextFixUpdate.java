package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * An update that fixes recognised text on the page; it conflicts with a static text replacement.
 */
public class TextFixUpdate extends BaseUpdate {

    protected TextFixUpdate(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseUpdateBuilder<Builder, TextFixUpdate> {
        @Override
        public TextFixUpdate build() {
            return new TextFixUpdate(this);
        }
    }
}
