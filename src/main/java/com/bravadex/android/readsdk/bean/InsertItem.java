package com.bravadex.android.readsdk.bean;

/**
 * An item to insert into a chapter's text (an ad, a note, a paragraph comment): its type (1 is
 * anchored to the end of the current text, 3 must be resolved to a place before it is shown, 4
 * and 5 are shown as they are), its text, the paragraph position and char offset it goes at, and
 * the key that orders items inserted live (-1 for items that came with the chapter).
 */
public class InsertItem {

    private int type;
    private String text;
    private int position;
    private int offset;
    private int sortKey = -1;
    private boolean resolved;

    public InsertItem() {
    }

    public InsertItem(int type, String text, int position, int offset) {
        this.type = type;
        this.text = text;
        this.position = position;
        this.offset = offset;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    /** True once the item's place in the text has been found. */
    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    @Override
    public String toString() {
        return "InsertItem{type=" + type + ", position=" + position + ", offset=" + offset
                + ", sortKey=" + sortKey + ", resolved=" + resolved + "}";
    }
}
