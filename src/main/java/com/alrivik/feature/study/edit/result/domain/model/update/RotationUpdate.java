package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * An update of the page's rotation; it conflicts with a static text replacement on the page.
 */
public class RotationUpdate extends BaseUpdate {

    protected RotationUpdate(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseUpdateBuilder<Builder, RotationUpdate> {
        @Override
        public RotationUpdate build() {
            return new RotationUpdate(this);
        }
    }
}
