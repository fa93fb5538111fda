package tips;

import android.view.View;
import android.widget.FrameLayout;

import tipsdata.TipsData;

/**
 * A tips bubble as a tips layer shows it: its view, how it wants to be laid out, and where it
 * points, given the anchor's bounds in the layer.
 */
public interface TipsView {

    View getView();

    /** The layout params to add the view with; null for wrap content. */
    FrameLayout.LayoutParams getViewLayoutParam();

    /**
     * Places the bubble at the anchor: the anchor's left and top in the layer, its size, and the
     * layer's size.
     */
    void updatePosition(int anchorX, int anchorY, int anchorWidth, int anchorHeight,
                        int containerWidth, int containerHeight);

    /** Told of what happens to a shown tips (its config and the event, e.g. shown, clicked, closed). */
    interface ActivityItemCreator {
        void onTipsEvent(TipsData config, String eventType);
    }
}
