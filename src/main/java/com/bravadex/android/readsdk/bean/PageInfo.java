package com.bravadex.android.readsdk.bean;

/**
 * One piece of a chapter's text (a text position with a length): an id, where it starts in the chapter (char offset) and how many
 * chars it spans. Pages and sentences are both such pieces.
 */
public class PageInfo extends TextPosition {

    private int id;
    private int length;

    public PageInfo() {
    }

    public PageInfo(int id, int offset, int length) {
        super(offset);
        this.id = id;
        this.length = length;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /** The char offset just past this piece. */
    public int getEnd() {
        return getOffset() + length;
    }

    /** True when the char offset falls inside this piece. */
    public boolean contains(int charOffset) {
        return charOffset >= getOffset() && charOffset < getOffset() + length;
    }
}
