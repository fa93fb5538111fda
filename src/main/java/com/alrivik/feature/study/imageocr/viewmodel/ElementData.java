package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Nullable;

/**
 * One element the OCR edit page draws over a picture: a recognized word or line (TEXT), a picture
 * region (IMAGE) or a cut-out instance layer (INSTANCE). It knows its corner points on the page
 * (in page pixels, with the page's size), its text or image, and which line, paragraph and target
 * (block) it belongs to.
 */
public class ElementData {

    /** What an element is. */
    public enum Type {
        TEXT,
        IMAGE,
        INSTANCE
    }

    @Nullable
    private Type type;
    private int id;
    private int lineId;
    private int paragraphId;
    /** The target (block) the element belongs to; -1 for none. */
    private int targetIndex = -1;
    @Nullable
    private String text;
    @Nullable
    private String image;
    @Nullable
    private PointF[] points;
    private float pageWidth;
    private float pageHeight;
    private boolean foreground;
    private boolean highlightable;
    private boolean tagged;

    @Nullable
    public Type getType() {
        return type;
    }

    public void setType(@Nullable Type type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(int paragraphId) {
        this.paragraphId = paragraphId;
    }

    /** The paragraph the element belongs to (its paragraph id). */
    public int getParagraphIndex() {
        return paragraphId;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    /** The block (target) the element belongs to; -1 when it belongs to none. */
    public int getBlockIndex() {
        return targetIndex;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text;
    }

    /** The address of the element's image (for IMAGE and INSTANCE elements). */
    @Nullable
    public String getImage() {
        return image;
    }

    public void setImage(@Nullable String image) {
        this.image = image;
    }

    /** The element's corners on the page, clockwise from the top left; null when unknown. */
    @Nullable
    public PointF[] getPoints() {
        return points;
    }

    public void setPoints(@Nullable PointF[] points) {
        this.points = points;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }

    /** The height of a text element's box in page pixels, as its font size; 0 when unknown. */
    public float getFontSize() {
        PointF[] p = points;
        if (p == null || p.length < 4 || p[0] == null || p[3] == null) {
            return 0f;
        }
        return Math.abs(p[3].y - p[0].y);
    }

    /** Whether an INSTANCE element is the foreground layer (drawn over the background one). */
    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isHighlightable() {
        return highlightable;
    }

    public void setHighlightable(boolean highlightable) {
        this.highlightable = highlightable;
    }

    /** Whether the recognizer tagged the text (e.g. as a keyword). */
    public boolean isTagged() {
        return tagged;
    }

    public void setTg(boolean tagged) {
        this.tagged = tagged;
    }
}
