/*
 * Stand-in for the web engine SDK's RenderProcessGoneDetail (com.uc.webview.export.extension),
 * which no public registry serves. It mirrors android.webkit.RenderProcessGoneDetail: whether the
 * render process crashed and its priority when it went away.
 */
package com.uc.webview.export.extension;

public class RenderProcessGoneDetail {
    private final boolean mDidCrash;
    private final int mRendererPriorityAtExit;

    public RenderProcessGoneDetail(boolean didCrash, int rendererPriorityAtExit) {
        mDidCrash = didCrash;
        mRendererPriorityAtExit = rendererPriorityAtExit;
    }

    public boolean didCrash() {
        return mDidCrash;
    }

    public int rendererPriorityAtExit() {
        return mRendererPriorityAtExit;
    }
}
