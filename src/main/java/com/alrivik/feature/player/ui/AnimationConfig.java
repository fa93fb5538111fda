/*
 * Holds eight animation values, set once in the constructor and read through getters. Nothing here
 * checks or interprets them.
 */
package com.alrivik.feature.player.ui;

public final class AnimationConfig {
    private final float endX;
    private final float offsetX;
    private final float offsetY;
    private final float scale;
    private final float startX;
    private final float startY;
    private final int delayMs;
    private final int durationMs;

    /**
     * The argument order differs from the field order. endX comes third and durationMs fourth,
     * between the start coordinates and the offsets. Callers must follow this signature, not the
     * field list, or values land in the wrong slots unnoticed, because five floats sit next to
     * each other.
     */
    public AnimationConfig(float startX, float startY, float endX, int durationMs, float offsetX, float offsetY,
                           float scale, int delayMs) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.durationMs = durationMs;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.delayMs = delayMs;
    }

    public final float getStartX() {
        return this.startX;
    }

    public final float getStartY() {
        return this.startY;
    }

    public final int getDurationMs() {
        return this.durationMs;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final int getDelayMs() {
        return this.delayMs;
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getEndX() {
        return this.endX;
    }
}
