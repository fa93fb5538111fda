package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.paper.RelicRecognitionArgs;

/**
 * The user's request to apply relic recognition to a page with the given arguments.
 */
public class RelicRecognitionRequest extends RelicRecognitionUpdate {

    protected RelicRecognitionRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends RecognitionBuilder<Builder, RelicRecognitionRequest> {

        public Builder setRelicArgs(@Nullable RelicRecognitionArgs args) {
            return setRecognitionArgs(args);
        }

        @Override
        public RelicRecognitionRequest build() {
            return new RelicRecognitionRequest(this);
        }
    }
}
