package com.bravadex.android.readsdk.bean;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A text selection on a reader page: the chapter, the selected text, its start and end offsets
 * in the chapter text, and the on-screen rectangles that cover it.
 */
public class SdkSelectionInfo {

    private int chapterIndex;
    private String content;
    private int startOffset;
    private int endOffset;
    private List<Rect> rectList = new ArrayList<>();

    public SdkSelectionInfo() {
    }

    public SdkSelectionInfo(int chapterIndex, String content, int startOffset, int endOffset) {
        this.chapterIndex = chapterIndex;
        this.content = content;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public List<Rect> getRectList() {
        return rectList;
    }

    /** A null list is kept as an empty one. */
    public void setRectList(List<Rect> rectList) {
        this.rectList = rectList != null ? rectList : new ArrayList<>();
    }

    @Override
    public String toString() {
        return "SdkSelectionInfo{chapterIndex=" + chapterIndex + ", start=" + startOffset
                + ", end=" + endOffset + ", content=" + content + '}';
    }
}
