/*
 * Each invoke looks up the R.id.iv_recommend_corner child inside the given view again, returning
 * it, or null when there is no match.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.view.View;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class RecommendCornerFinder implements Function0 {
    public final View view;

    public RecommendCornerFinder(final View view) {
        this.view = view;
    }

    public final Object invoke() {
        int viewId = R.id.iv_recommend_corner;
        return this.view.findViewById(viewId);
    }
}
