package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * A recognition update made by the relic recognition feature; the conflict dialog names it.
 */
public class RelicRecognitionUpdate extends RecognitionUpdate {

    protected RelicRecognitionUpdate(RecognitionBuilder<?, ?> builder) {
        super(builder);
    }

    public static class Builder extends RecognitionBuilder<Builder, RelicRecognitionUpdate> {
        @Override
        public RelicRecognitionUpdate build() {
            return new RelicRecognitionUpdate(this);
        }
    }
}
