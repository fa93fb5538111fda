package com.bravadex.android.readsdk.bean;

/**
 * A block inserted into a chapter's pages (an ad, a recommendation, a tail view): the position it
 * is inserted at, which also keys it in the chapter, whether it is enabled and visible, and its
 * type.
 */
public class InsertBlock {

    private int position;
    private int type;
    private boolean enabled = true;
    private boolean visible = true;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{position=" + position + ", type=" + type
                + ", enabled=" + enabled + ", visible=" + visible + "}";
    }
}
