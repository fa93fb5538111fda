package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.paper.RelicRecognitionArgs;

/**
 * Sets the page's relic recognition arguments; null turns recognition off.
 */
public class RecognitionUpdate extends BaseUpdate {
    @Nullable
    private final RelicRecognitionArgs recognitionArgs;

    protected RecognitionUpdate(RecognitionBuilder<?, ?> builder) {
        super(builder);
        this.recognitionArgs = builder.recognitionArgs;
    }

    @Nullable
    public RelicRecognitionArgs getRecognitionArgs() {
        return recognitionArgs;
    }

    public abstract static class RecognitionBuilder<B extends RecognitionBuilder<B, R>, R extends RecognitionUpdate>
            extends BaseUpdateBuilder<B, R> {
        RelicRecognitionArgs recognitionArgs;

        public B setRecognitionArgs(@Nullable RelicRecognitionArgs args) {
            this.recognitionArgs = args;
            return self();
        }
    }

    public static class Builder extends RecognitionBuilder<Builder, RecognitionUpdate> {
        @Override
        public RecognitionUpdate build() {
            return new RecognitionUpdate(this);
        }
    }
}
