/*
 * Each invoke() creates a new SVip guide view, adds it to the page filling its bounds, and returns
 * it.
 */
package com.alrivik.feature.player.slidevideopage;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

import kotlin.jvm.functions.Function0;

public final class CreateSVipGuideViewAction implements Function0 {
    public final Context context;
    public final SlideVideoPage page;

    public CreateSVipGuideViewAction(Context context, SlideVideoPage slideVideoPage) {
        this.context = context;
        this.page = slideVideoPage;
    }

    @Override
    public final Object invoke() {
        VelteFenSVipGuideView view = new VelteFenSVipGuideView(context);
        ViewGroup group = page;
        // The index is capped at 3 and never exceeds the child count. For example, with 2 children
        // the view is appended at index 2, and with 5 children it lands at index 3.
        group.addView(view, Math.min(3, group.getChildCount()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
