/*
 * Each invoke() creates a new ExtendLayer, adds it to the page so that it fills the page's bounds,
 * and returns it.
 */
package com.alrivik.feature.player.slidevideopage;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.player.ui.layers.ExtendLayer;

import kotlin.jvm.functions.Function0;

public final class CreateExtendLayerAction implements Function0 {
    public final Context context;
    public final SlideVideoPage page;

    public CreateExtendLayerAction(Context context, SlideVideoPage slideVideoPage) {
        this.context = context;
        this.page = slideVideoPage;
    }

    @Override
    public final Object invoke() {
        ExtendLayer layer = new ExtendLayer(context);
        ViewGroup group = page;
        // The index is capped at 1 so it never exceeds the child count. With no children the layer
        // goes to index 0, and otherwise it goes to index 1, drawn just above the first child.
        group.addView(layer, Math.min(1, group.getChildCount()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
