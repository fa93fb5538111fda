/*
 * Shows data.content as a bubble next to the view that BottomBarImpl.getAnchorView picks for
 * data.position on the tips helper's bottom bar.
 */
package com.alrivik.feature.study.result.webbg;

import bubble.BubbleTipsManager;

public final class BubbleTipsRunnable implements Runnable {
    public final BottomBarImpl.BottomBarTipsHelper listener;
    public final StudyBubbleTipsConfigData data;

    public BubbleTipsRunnable(BottomBarImpl.BottomBarTipsHelper listener, StudyBubbleTipsConfigData data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        BubbleTipsManager.showBubble(BottomBarImpl.getAnchorView(this.listener.bottomBar, this.data.position), this.data.content);
    }
}
