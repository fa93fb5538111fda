/*
 * Holds one selected stretch of text as plain fields that are set and read back unchanged: the
 * chapter, its start and end char offsets, the text and the rects it covers on the page.
 */
package com.bravadex.android.readsdk.bean;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A selected stretch of text: the chapter, its start and end char offsets, the text itself and
 * the rects it covers on the page.
 */
public class SelectedInfo {

    private int chapterIndex;
    private int startOffset;
    private int endOffset;
    private String text;
    /**
     * The list starts empty, so getRects does not return null even before any rects are set.
     */
    private List<Rect> rects = new ArrayList<>();

    public SelectedInfo() {
    }

    public SelectedInfo(int chapterIndex, int startOffset, int endOffset, String text) {
        this.chapterIndex = chapterIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.text = text;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Rect> getRects() {
        return rects;
    }

    /**
     * A null list is replaced by an empty one, keeping getRects non-null. A non-null list is
     * stored as given rather than copied, so the caller and this object share it.
     */
    public void setRects(List<Rect> rects) {
        this.rects = rects != null ? rects : new ArrayList<Rect>();
    }
}
