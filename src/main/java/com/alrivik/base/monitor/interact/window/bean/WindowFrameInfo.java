package com.alrivik.base.monitor.interact.window.bean;

/**
 * Describes a window whose frames are being watched (a scroll inside a window, an animation): the
 * tag that names it, which the window listeners put on the jank scene they start for it.
 */
public class WindowFrameInfo {
    public String tag;

    public WindowFrameInfo() {
    }

    public WindowFrameInfo(String tag) {
        this.tag = tag;
    }
}
