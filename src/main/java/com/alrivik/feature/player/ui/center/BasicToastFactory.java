/*
 * Function0 factory that builds a new BasicToastView from the stored context each time it is
 * invoked, so instances are never shared.
 */
package com.alrivik.feature.player.ui.center;

import android.content.Context;

import com.alrivik.feature.player.ui.view.toastv2.BasicToastView;

import kotlin.jvm.functions.Function0;

public final class BasicToastFactory implements Function0 {

    public final Context context;

    public BasicToastFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new BasicToastView(context);
    }
}
