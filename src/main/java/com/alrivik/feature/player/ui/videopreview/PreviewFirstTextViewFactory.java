/*
 * Supplies a new TextView built from the stored Context each time invoke is called, for the
 * preview's first text slot.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class PreviewFirstTextViewFactory implements Function0 {
    public final Context context;

    public PreviewFirstTextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        return new TextView(context);
    }
}
