package com.bravadex.android.readsdk.bean;

/**
 * A place in a chapter's text, given as a char offset from the chapter's start.
 */
public class TextPosition {

    private int offset;

    public TextPosition() {
    }

    public TextPosition(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
