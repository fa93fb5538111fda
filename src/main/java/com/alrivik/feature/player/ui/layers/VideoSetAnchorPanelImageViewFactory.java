/*
 * Function0 that creates a new, unconfigured ImageView on the stored context every time it is
 * invoked, leaving sizing and content to the caller.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelImageViewFactory implements Function0 {
    public final Context context;

    public VideoSetAnchorPanelImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new ImageView(context);
    }
}
