package com.veltatix.engine.bean;

/**
 * The splice (collage) being edited: the id of its layout (a ratio template such as "3_4-1", or a
 * long splice whose id holds {@link #UP_DOWN} or {@link #LEFT_RIGHT}) and its photo frame — outer
 * margin, inner padding and corner radius in pixels, each up to its maximum — with the frame record
 * they are kept in.
 */
public class SpliceInfo {

    /** Part of the id of a long splice that stacks the photos top to bottom. */
    public static final String UP_DOWN = "up_down";
    /** Part of the id of a long splice that lines the photos up left to right. */
    public static final String LEFT_RIGHT = "left_right";

    private String id;
    private int margin;
    private int padding;
    private int cornerRadius;
    private int maxMargin;
    private int maxPadding;
    private int maxCornerRadius;
    private SplicePhotoFrameRecord splicePhotoFrameRecord;

    public SpliceInfo(String id, int maxMargin, int maxPadding, int maxCornerRadius) {
        this.id = id;
        this.maxMargin = maxMargin;
        this.maxPadding = maxPadding;
        this.maxCornerRadius = maxCornerRadius;
    }

    public String getId() {
        return id;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = clamp(margin, maxMargin);
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = clamp(padding, maxPadding);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = clamp(cornerRadius, maxCornerRadius);
    }

    public int getMaxMargin() {
        return maxMargin;
    }

    public int getMaxPadding() {
        return maxPadding;
    }

    public int getMaxCornerRadius() {
        return maxCornerRadius;
    }

    /** The frame record bound to this splice; null when the splice has no frame. */
    public SplicePhotoFrameRecord getSplicePhotoFrameRecord() {
        return splicePhotoFrameRecord;
    }

    /**
     * Binds the frame record: the frame's pixel values are taken from the record's fractions of the
     * maxima. A null record removes the frame.
     */
    public void bindSplicePhotoFrameRecord(SplicePhotoFrameRecord record) {
        this.splicePhotoFrameRecord = record;
        if (record == null) {
            margin = 0;
            padding = 0;
            cornerRadius = 0;
            return;
        }
        setMargin(Math.round(record.getMargin() * maxMargin));
        setPadding(Math.round(record.getPadding() * maxPadding));
        setCornerRadius(Math.round(record.getCornerRadius() * maxCornerRadius));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
