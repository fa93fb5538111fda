/*
 * Each invoke() creates a new VelteFenTipLayer, adds it to the page filling its bounds, and
 * returns it.
 */
package com.alrivik.feature.player.slidevideopage;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.player.playguide.VelteFenTipLayer;

import kotlin.jvm.functions.Function0;

public final class CreateVelteFenTipLayerAction implements Function0 {
    public final Context context;
    public final SlideVideoPage page;

    public CreateVelteFenTipLayerAction(Context context, SlideVideoPage slideVideoPage) {
        this.context = context;
        this.page = slideVideoPage;
    }

    @Override
    public final Object invoke() {
        VelteFenTipLayer layer = new VelteFenTipLayer(context);
        ViewGroup group = page;
        // The index is capped at 2 so it stays within the child count. With 1 child the layer is
        // appended at index 1, and with 4 children it is placed at index 2.
        group.addView(layer, Math.min(2, group.getChildCount()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
