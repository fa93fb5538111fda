package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Asks the page to take over its pending result from the data cache; it fails when nothing is
 * cached.
 */
public class PendingResultRequest extends AbstractRequest {

    protected PendingResultRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends EditUpdateRequest.Builder<Builder, PendingResultRequest> {
        @Override
        public PendingResultRequest build() {
            return new PendingResultRequest(this);
        }
    }
}
