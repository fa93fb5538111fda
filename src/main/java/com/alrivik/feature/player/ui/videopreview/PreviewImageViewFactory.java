/*
 * Supplies a new ImageView built from the stored Context each time invoke is called, for use in
 * the preview layout.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class PreviewImageViewFactory implements Function0 {
    public final Context context;

    public PreviewImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        return new ImageView(context);
    }
}
