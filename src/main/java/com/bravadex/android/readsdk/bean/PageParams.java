package com.bravadex.android.readsdk.bean;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A stretch of a page's text: its start and end char offsets in the chapter and the rects the
 * text takes on the page.
 */
public class PageParams {

    private int start;
    private int end;
    private List<Rect> rects = new ArrayList<>();

    public PageParams() {
    }

    public PageParams(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public void setRects(List<Rect> rects) {
        this.rects = rects != null ? rects : new ArrayList<Rect>();
    }

    /** True when the char offset lies in this stretch (both ends included). */
    public boolean contains(int offset) {
        return offset >= start && offset <= end;
    }
}
