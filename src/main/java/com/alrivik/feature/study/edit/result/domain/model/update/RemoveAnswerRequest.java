package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * The user's switch of answer removal for a page.
 */
public class RemoveAnswerRequest extends RemoveAnswerUpdate {

    protected RemoveAnswerRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends RemoveAnswerBuilder<Builder, RemoveAnswerRequest> {
        @Override
        public RemoveAnswerRequest build() {
            return new RemoveAnswerRequest(this);
        }
    }
}
