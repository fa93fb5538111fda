package topic;

import android.graphics.Rect;

import app.edit.config.ImageCache;

/**
 * One question on a page of a test paper as the topic selection shows it. Items built from the
 * page's recognized lines are "hidden" (detected) items, shown only while detection is on; the
 * others are added by the user (manual).
 */
public class TopicItem {
    private final String id;
    private final String sourceId;
    private final ImageCache.CropInfo cropInfo;
    private final Rect rect;
    private final boolean hidden;
    private String text;
    private boolean selected;
    private boolean manual;
    private boolean modified;

    /** A detected item, made from one recognized line of the page. */
    public TopicItem(ImageCache.CropInfo cropInfo, OcrLine line) {
        this.id = line.getId();
        this.sourceId = cropInfo != null ? cropInfo.getImageId() : null;
        this.cropInfo = cropInfo;
        this.rect = new Rect(line.getRect());
        this.text = line.getText();
        this.hidden = true;
    }

    /** An item the user adds on the page of the given source. */
    public TopicItem(String id, String sourceId, ImageCache.CropInfo cropInfo) {
        this.id = id;
        this.sourceId = sourceId;
        this.cropInfo = cropInfo;
        this.rect = new Rect();
        this.hidden = false;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public ImageCache.CropInfo getCropInfo() {
        return cropInfo;
    }

    /** The item's bounds on the page image (a live rect). */
    public Rect getRect() {
        return rect;
    }

    /** Whether the item was detected on the page rather than added by the user. */
    public boolean isHidden() {
        return hidden;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
