package com.alrivik.feature.video.player.view.subtitle;

import android.view.View;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the title text in the given view; null if the id is absent.
 */
public final class TitleViewFinder implements Function0 {
    public final View view;

    public TitleViewFinder(final View view) {
        this.view = view;
    }

    public final Object invoke() {
        int viewId = R.id.tv_title;
        return this.view.findViewById(viewId);
    }
}
