package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of episodes that scrolls sideways; its listener hears when the row was laid
 * out, e.g. to scroll to the playing episode.
 */
public class VideoAnthologyHorizonLayout extends HorizontalScrollView {

    /** Hears the row being laid out. */
    public interface LayoutListener {
        default void onLayoutFinished(VideoAnthologyHorizonLayout layout) {
        }
    }

    private final LinearLayout row;
    private LayoutListener layoutListener;

    public VideoAnthologyHorizonLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public LinearLayout getRow() {
        return row;
    }

    public void setLayoutListener(LayoutListener listener) {
        this.layoutListener = listener;
    }

    /** Scrolls so that the child at the index is in the middle. */
    public void scrollToChild(int index) {
        if (index < 0 || index >= row.getChildCount()) {
            return;
        }
        int childCenter = row.getChildAt(index).getLeft() + row.getChildAt(index).getWidth() / 2;
        smoothScrollTo(Math.max(0, childCenter - getWidth() / 2), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.onLayoutFinished(this);
        }
    }
}
