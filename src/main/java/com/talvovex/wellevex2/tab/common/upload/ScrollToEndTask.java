/*
 * Scrolls the widget smoothly to the far end of its first child: with a 900px child in a 360px
 * widget, it targets x=540.
 */
package com.talvovex.wellevex2.tab.common.upload;

public final class ScrollToEndTask implements Runnable {
    public final WelleVex2UploadWidget owner;

    public ScrollToEndTask(WelleVex2UploadWidget owner) {
        this.owner = owner;
    }

    public final void run() {
        WelleVex2UploadWidget widget = owner;
        widget.smoothScrollTo((widget.getChildAt(0).getWidth() - widget.getWidth()), 0);
    }
}
