package com.bravadex.android.readsdk.bean;

/**
 * A sentence of a chapter, as read aloud or highlighted: its text and its start and end char
 * offsets in the chapter.
 */
public class Sentence extends PageInfo {

    private String text;

    public Sentence() {
    }

    public Sentence(int id, int startOffset, int endOffset, String text) {
        super(id, startOffset, Math.max(0, endOffset - startOffset));
        this.text = text;
    }

    public int getStartOffset() {
        return getOffset();
    }

    public int getEndOffset() {
        return getEnd();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
