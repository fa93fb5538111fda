package question;

import android.graphics.Rect;

/** A question found on a practice page: where it is in the page image. */
public class QuestionInfo {

    private final Rect rect;

    public QuestionInfo(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
