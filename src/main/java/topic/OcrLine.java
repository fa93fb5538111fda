package topic;

import android.graphics.Rect;

/**
 * One question the page's recognition found: its id, its text and its bounds on the page image.
 */
public class OcrLine {
    private final String id;
    private final String text;
    private final Rect rect;

    public OcrLine(String id, String text, Rect rect) {
        this.id = id;
        this.text = text;
        this.rect = rect != null ? rect : new Rect();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Rect getRect() {
        return rect;
    }
}
