package request;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import detection.ErrorHandler;

/**
 * An answer request of the topic camera.
 */
public final class AnswerRequest {

    private AnswerRequest() {
    }

    /**
     * What the answer is asked for: whether the picture was cropped by the user. These params
     * carry no crop area, so the prefetch matcher has no area of theirs to compare.
     */
    public static class AnswerParams implements ErrorHandler.ActivityItemCreator {
        private final boolean cropped;

        public AnswerParams(boolean cropped) {
            this.cropped = cropped;
        }

        public boolean isCropped() {
            return cropped;
        }

        @Nullable
        @Override
        public RectF getNormalizedRect() {
            return null;
        }
    }
}
