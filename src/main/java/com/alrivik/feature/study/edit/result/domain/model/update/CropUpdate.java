package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * An update of the page's crop; it conflicts with a static text replacement on the page.
 */
public class CropUpdate extends BaseUpdate {

    protected CropUpdate(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseUpdateBuilder<Builder, CropUpdate> {
        @Override
        public CropUpdate build() {
            return new CropUpdate(this);
        }
    }
}
