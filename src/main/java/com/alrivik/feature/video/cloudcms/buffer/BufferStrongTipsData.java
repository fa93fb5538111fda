package com.alrivik.feature.video.cloudcms.buffer;

/**
 * One entry of the strong buffering tips config, for some member types and play scenes.
 */
public class BufferStrongTipsData extends AbsBufferStrongTipsData {

    /** The member types it is for, e.g. "0,1" (0 guest or free, 1 trial, 4 member). */
    public String memType;
    /** The scenes it is for, e.g. "0,1" (0 not playing yet, 1 playing). */
    public String scene;
    public int tipStyle;

    public BufferStrongTipsData() {
    }

    @Override
    public int getTipStyle() {
        return tipStyle;
    }

    public boolean matchMemType(int type) {
        return contains(memType, type);
    }

    public boolean matchScene(int value) {
        return contains(scene, value);
    }

    /** Whether the comma-separated list holds {@code value}; an empty list holds every value. */
    private static boolean contains(String list, int value) {
        if (list == null || list.trim().isEmpty()) {
            return true;
        }
        for (String part : list.split(",")) {
            if (part.trim().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }
}
