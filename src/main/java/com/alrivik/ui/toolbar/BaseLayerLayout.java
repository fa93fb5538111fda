/*
 * Keeps children ordered by layer, so drawing order, last on top, puts higher layers above lower
 * ones. addView picks a slot inside the run of the new child's layer, and params that are not
 * LayerParams count as layer 0.
 */
package com.alrivik.ui.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A frame that stacks its children by layer: a child of a higher layer is drawn above. */
public class BaseLayerLayout extends FrameLayout {

    /** Layout params with the child's layer (0 is the lowest). */
    public static class LayerParams extends FrameLayout.LayoutParams {
        public int layer;

        public LayerParams(int width, int height) {
            super(width, height);
        }

        public LayerParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayerParams) {
                layer = ((LayerParams) source).layer;
            }
        }
    }

    public BaseLayerLayout(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Example: with children of layers 0, 0, 1, 2 and a new layer-1 child, start is 2 and at
        // is 3. Index -1 inserts at 3, and index 0 is clamped up to 2.
        int layer = params instanceof LayerParams ? ((LayerParams) params).layer : 0;
        int at = getChildCount();
        int start = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            int l = lp instanceof LayerParams ? ((LayerParams) lp).layer : 0;
            if (l < layer) {
                start = i + 1;
            }
            if (l > layer) {
                at = i;
                break;
            }
        }
        super.addView(child, index < 0 ? at : Math.max(start, Math.min(index, at)), params);
    }
}
