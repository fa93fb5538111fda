package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * An update that replaces the page's content; the conflict dialog asks before it overwrites edits.
 */
public class ReplaceUpdate extends BaseUpdate {

    protected ReplaceUpdate(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseUpdateBuilder<Builder, ReplaceUpdate> {
        @Override
        public ReplaceUpdate build() {
            return new ReplaceUpdate(this);
        }
    }
}
