package paperlayout;

import android.graphics.Rect;

/**
 * One block of a test paper's layout: its bounds on the page image, the text it holds and whether
 * it is a valid question.
 */
public class PaperLayoutItem {
    private final Rect rect;
    private final String content;
    private final boolean valid;

    public PaperLayoutItem(Rect rect, String content, boolean valid) {
        this.rect = rect != null ? rect : new Rect();
        this.content = content;
        this.valid = valid;
    }

    public Rect getRect() {
        return rect;
    }

    public String getContent() {
        return content;
    }

    public boolean isValid() {
        return valid;
    }
}
