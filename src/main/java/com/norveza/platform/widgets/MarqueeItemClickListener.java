package com.norveza.platform.widgets;

import android.view.View;
import android.widget.TextView;

/**
 * Click on one notice of a {@link MarqueeView}: hands its position and view to the marquee's item
 * click listener, when one is set.
 */
final class MarqueeItemClickListener implements View.OnClickListener {
    private final MarqueeView marqueeView;
    private final int position;
    private final TextView textView;

    MarqueeItemClickListener(MarqueeView marqueeView, int position, TextView textView) {
        this.marqueeView = marqueeView;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (marqueeView.itemClickListener != null) {
            marqueeView.itemClickListener.onItemClick(position, textView);
        }
    }
}
