package com.bravadex.android.readsdk.bean;

import android.graphics.Rect;

/**
 * A link in a page's text: the url it opens, its text and its rect on the page.
 */
public class LinkInfo {

    private String url;
    private String text;
    private Rect rect = new Rect();

    public LinkInfo() {
    }

    public LinkInfo(String url, String text, Rect rect) {
        this.url = url;
        this.text = text;
        this.rect = rect != null ? rect : new Rect();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect != null ? rect : new Rect();
    }

    /** True when the point is on the link. */
    public boolean contains(float x, float y) {
        return rect.contains((int) x, (int) y);
    }
}
