package com.alrivik.feature.video.cloudcms.buffer;

/**
 * The new-style buffering tips config: whether the new (and its B) style is on, and when the
 * SVIP-plus tips show.
 */
public class BufferNewTipsData extends AbsBufferStrongTipsData {

    public boolean isStyleNew;
    public boolean isStyleB;
    /** After how many seconds of buffering the SVIP-plus tips show. */
    public int svipPlusTipsStart = 4;
    public boolean showSvipPlusTipsEnable;
    public int tipStyle;

    public BufferNewTipsData() {
    }

    @Override
    public int getTipStyle() {
        return tipStyle;
    }
}
