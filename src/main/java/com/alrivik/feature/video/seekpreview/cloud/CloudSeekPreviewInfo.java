package com.alrivik.feature.video.seekpreview.cloud;

import java.io.Serializable;

/**
 * The seek preview frames of a cloud video: the sprite images, how many frames each holds in a
 * grid, the frame size and the time between two frames.
 */
public class CloudSeekPreviewInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The URLs of the sprite images, in time order. */
    public String[] spriteUrls;
    public int columns;
    public int rows;
    public int frameWidth;
    public int frameHeight;
    /** The time between two frames, in ms. */
    public long intervalMs;
    /** How many frames there are in all. */
    public int frameCount;

    public CloudSeekPreviewInfo() {
    }

    public boolean isValid() {
        return spriteUrls != null && spriteUrls.length > 0 && columns > 0 && rows > 0 && intervalMs > 0;
    }

    /** The index of the frame shown at the position (ms), within the frame count. */
    public int frameIndexAt(long positionMs) {
        if (intervalMs <= 0) {
            return 0;
        }
        int index = (int) (positionMs / intervalMs);
        int max = frameCount > 0 ? frameCount - 1 : Integer.MAX_VALUE;
        return Math.max(0, Math.min(index, max));
    }

    /** The sprite image that holds the frame. */
    public String spriteUrlOf(int frameIndex) {
        if (spriteUrls == null || spriteUrls.length == 0 || columns <= 0 || rows <= 0) {
            return null;
        }
        int perSprite = columns * rows;
        int sprite = Math.min(frameIndex / perSprite, spriteUrls.length - 1);
        return spriteUrls[sprite];
    }
}
