package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * An update that replaces recognised text on the page with fixed text.
 */
public class StaticReplaceUpdate extends BaseUpdate {

    protected StaticReplaceUpdate(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseUpdateBuilder<Builder, StaticReplaceUpdate> {
        @Override
        public StaticReplaceUpdate build() {
            return new StaticReplaceUpdate(this);
        }
    }
}
