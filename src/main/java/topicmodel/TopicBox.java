package topicmodel;

import android.graphics.Rect;

/**
 * One topic's box on a page in the topic crop: its id, bounds and text, whether the detector found
 * it, whether the user added it and whether the crop changed it.
 */
public class TopicBox {
    private final String id;
    private final Rect box;
    private final boolean detected;
    private final boolean newAdd;
    private boolean changed;
    private String text;

    public TopicBox(String id, Rect box, boolean detected, boolean newAdd) {
        this.id = id;
        this.box = box != null ? box : new Rect();
        this.detected = detected;
        this.newAdd = newAdd;
    }

    public String getId() {
        return id;
    }

    public Rect getBox() {
        return box;
    }

    public boolean isDetected() {
        return detected;
    }

    /** Whether the user added this box in the crop. */
    public boolean isNewAdd() {
        return newAdd;
    }

    public boolean isNew() {
        return newAdd;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
