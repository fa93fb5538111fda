package com.alrivik.feature.video.player.view.anthology;

/**
 * The state of the header or footer of the episode (anthology) list: nothing to show, or the end
 * of the list is reached.
 */
public enum VideoAnthologyStatus {
    NORMAL,
    NO_MORE
}
