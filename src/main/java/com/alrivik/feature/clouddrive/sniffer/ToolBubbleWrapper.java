package com.alrivik.feature.clouddrive.sniffer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The slot above the toolbox's tools that holds one bubble (a suggestion card) at a time.
 */
public class ToolBubbleWrapper extends FrameLayout {

    public ToolBubbleWrapper(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** Shows the bubble in place of the one shown before. */
    public void addBubbleView(View bubble, LayoutParams params) {
        removeAllViews();
        if (bubble != null) {
            addView(bubble, params);
        }
    }

    public void removeBubble() {
        removeAllViews();
        setVisibility(GONE);
    }
}
