/*
 * Creates a tip layer for a slide video page on each call and inserts it into that page as a
 * full-size child before returning it.
 */
package com.alrivik.feature.player.slidevideopage;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.player.playguide.VelteFenTipLayer;

import kotlin.jvm.functions.Function0;

public final class TipLayerFactory implements Function0<VelteFenTipLayer> {
    public final Context context;
    public final SlideVideoPage page;

    public TipLayerFactory(Context context, SlideVideoPage slideVideoPage) {
        this.context = context;
        this.page = slideVideoPage;
    }

    @Override
    public final VelteFenTipLayer invoke() {
        VelteFenTipLayer playTipLayer = new VelteFenTipLayer(this.context);
        ViewGroup parent = this.page;
        // Capping at 2 keeps the index valid: with 1 child the layer is appended at index 1, and
        // with 4 it goes in at index 2. MATCH_PARENT is used in both directions.
        parent.addView(playTipLayer, Math.min(2, parent.getChildCount()), new ViewGroup.LayoutParams(-1, -1));
        return playTipLayer;
    }
}
