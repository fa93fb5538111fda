package com.bravadex.android.readsdk.bean;

/**
 * A paragraph of a chapter: its index in the chapter, its text, and its char range and rects on
 * the page.
 */
public class Paragraph extends MarkdownConfig {

    private int index;
    private String text;

    public Paragraph() {
    }

    public Paragraph(int index, int start, int end, String text) {
        super(start, end);
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
