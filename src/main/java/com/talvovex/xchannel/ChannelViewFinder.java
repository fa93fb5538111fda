package com.talvovex.xchannel;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ChannelViewFinder {

    /**
     * Searches direct children only. Returns null if the group is null, not shown or fully off
     * screen. Otherwise returns the first shown ChannelCardView that reports isPlayableVisible.
     */
    public static View findChannelChild(ViewGroup view) {
        if (view == null) {
            return null;
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        for (int i=0; i<view.getChildCount(); ++i) {
            View childAt = view.getChildAt(i);
            if (childAt != null && childAt.isShown() && childAt instanceof ChannelCardView) {
                ChannelCardView card = (ChannelCardView) childAt;
                if (card.isPlayableVisible()) {
                    return childAt;
                }
            }
        }
        return null;
    }
}
