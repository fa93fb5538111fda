package com.uc.compass.base;

/** The shadow a bar casts: its size above and below the bar, in px. */
public class ShadowOption {
    private final int topSize;
    private final int bottomSize;

    public ShadowOption(int topSize, int bottomSize) {
        this.topSize = topSize;
        this.bottomSize = bottomSize;
    }

    public int getTopSize() {
        return topSize;
    }

    public int getBottomSize() {
        return bottomSize;
    }
}
