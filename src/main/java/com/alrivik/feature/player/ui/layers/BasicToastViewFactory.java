/*
 * Creates a fresh BasicToastView on the stored context each time invoke runs, as a Kotlin
 * Function0, so callers can put off building the toast view until they need it.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;

import com.alrivik.feature.player.ui.view.toastv2.BasicToastView;

import kotlin.jvm.functions.Function0;

public final class BasicToastViewFactory implements Function0 {
    public final Context context;

    public BasicToastViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new BasicToastView(context);
    }
}
