/*
 * Function0 factory that builds a new AIToastView from the stored context on each invoke, so every
 * call returns a separate view.
 */
package com.alrivik.feature.player.ui.center;

import android.content.Context;

import com.alrivik.feature.player.ui.view.toastv2.AIToastView;

import kotlin.jvm.functions.Function0;

public final class AIToastFactory implements Function0 {

    public final Context context;

    public AIToastFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new AIToastView(context);
    }
}
