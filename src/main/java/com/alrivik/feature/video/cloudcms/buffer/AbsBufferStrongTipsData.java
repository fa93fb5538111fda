package com.alrivik.feature.video.cloudcms.buffer;

/**
 * The strong tips shown in the middle of the player while a video buffers for long: title,
 * subtitle, action text, when they show and whether playing stops. Filled from cloud-config JSON.
 */
public abstract class AbsBufferStrongTipsData {

    public String strongTipsTitle;
    public String strongTipsSubTitle;
    public String strongTipsAction;
    /** After how many seconds of buffering the tips show. */
    public int strongTipsStart;
    /** 1 when playing stops while the tips show. */
    public int strongTipsStop;
    /** 1 when the tips offer a refresh button. */
    public int strongTipsRefresh;

    public boolean isStrongTipsStop() {
        return strongTipsStop == 1;
    }

    public boolean showRefresh() {
        return strongTipsRefresh == 1;
    }

    /** The layout style of the tips. */
    public abstract int getTipStyle();
}
