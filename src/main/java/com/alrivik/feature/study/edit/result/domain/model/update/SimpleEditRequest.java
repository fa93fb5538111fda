/*
 * The minimal concrete request: its builder adds no fields, and build passes the builder straight
 * to the constructor, so only the base builder's settings apply.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public class SimpleEditRequest extends AbstractRequest {
    public static class Builder extends EditUpdateRequest.Builder<Builder, SimpleEditRequest> {
        public SimpleEditRequest build() {
            return new SimpleEditRequest(this);
        }
    }

    public SimpleEditRequest(EditUpdateRequest.Builder builder) {
        super(builder);
    }

}
