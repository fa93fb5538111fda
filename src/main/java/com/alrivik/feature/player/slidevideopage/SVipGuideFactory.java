/*
 * Creates the guide view for a slide video page on each call and inserts it into that page as a
 * full-size child before returning it.
 */
package com.alrivik.feature.player.slidevideopage;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

import kotlin.jvm.functions.Function0;

public final class SVipGuideFactory implements Function0<VelteFenSVipGuideView> {
    public final Context context;
    public final SlideVideoPage page;

    public SVipGuideFactory(Context context, SlideVideoPage slideVideoPage) {
        this.context = context;
        this.page = slideVideoPage;
    }

    @Override
    public final VelteFenSVipGuideView invoke() {
        VelteFenSVipGuideView playSVipGuideView = new VelteFenSVipGuideView(this.context);
        ViewGroup parent = this.page;
        // Capping at 3 keeps the index valid: with 2 children the view is appended at index 2, and
        // with 5 it goes in at index 3. Both layout sizes are -1, which is MATCH_PARENT.
        parent.addView(playSVipGuideView, Math.min(3, parent.getChildCount()), new ViewGroup.LayoutParams(-1, -1));
        return playSVipGuideView;
    }
}
