package questionrecog;

import android.graphics.Rect;

import question.QuestionInfo;

/**
 * Stands in for the question-recognition engine (the service that finds and reads the question in
 * a photographed practice page). Nothing in this build provides it, so every request reports "no
 * result" through its callback.
 */
public final class QuestionRecognizer {

    public interface Callback {
        /**
         * @param processedImageId the id of the cleaned-up page image, or null when there is no result
         * @param question the question found on the page, or null when there is no result
         */
        void onResult(String processedImageId, QuestionInfo question);
    }

    private static final QuestionRecognizer INSTANCE = new QuestionRecognizer();

    public static QuestionRecognizer getInstance() {
        return INSTANCE;
    }

    public void recognize(String imageId, Rect captureRect, int rotation, boolean removeHandwrite, Callback callback) {
        callback.onResult(null, null);
    }
}
