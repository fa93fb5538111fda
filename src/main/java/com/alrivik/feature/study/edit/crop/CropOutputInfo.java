/*
 * Holds the crop result for one page: corner points, page index, and flags for auto-crop,
 * enhancement and flip. Setters return the same instance so calls can be chained. A non-null
 * NotReadyExpect marks the page's crop as pending and records which outcome is awaited, detection
 * or full page.
 */
package com.alrivik.feature.study.edit.crop;

/**
 * 裁切出参
 */
public class CropOutputInfo {

    private float[] cropPoints;
    private int pageIndex;
    /**
     * autoCrop has no initializer and defaults to false; the "= false" belongs only to enhanced.
     */
    private boolean autoCrop, enhanced = false;
    private boolean flipped = false;
    private NotReadyExpect notReadyExpect = null;

    public NotReadyExpect getNotReadyExpect() {
        return notReadyExpect;
    }

    /** Whether the page's crop is not ready yet: an expectation was set through setNotReadyExpect. */
    public boolean isNotReady() {
        return notReadyExpect != null;
    }

    public float[] getCropPoints() {
        return cropPoints;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean getEnhanced() {
        return enhanced;
    }

    public boolean getAutoCrop() {
        return autoCrop;
    }

    public boolean getFlipped() {
        return flipped;
    }

    public CropOutputInfo setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
        return this;
    }

    public CropOutputInfo setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
        return this;
    }

    public CropOutputInfo setFlipped(boolean flip) {
        this.flipped = flip;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained; passing null clears the
     * not-ready state.
     */
    public void setNotReadyExpect(NotReadyExpect expect) {
        this.notReadyExpect = expect;
    }

    public CropOutputInfo setCropPoints(float[] cropPoints) {
        this.cropPoints = cropPoints;
        return this;
    }

    public CropOutputInfo setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public CropOutputInfo adjustPoints(float[] adjustPoints) {
        return this;
    }

    public enum NotReadyExpect {
        DETECT,
        FULL_PAGE
    }
}
