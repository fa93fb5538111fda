/*
 * Receives the failure reported when a Lottie animation cannot load and only logs it with its
 * stack trace; nothing else happens.
 */
package com.bririlin.clouddrive.previewweb;

import android.util.Log;

import com.airbnb.lottie.LottieListener;

public final class LottieLoadErrorListener implements LottieListener<Throwable> {
    @Override
    public final void onResult(Throwable throwable) {
        int i = PreViewWebLoadingView.INITIAL_STATE;
        Log.e("PreViewWebLoadingView", "Lottie load exception", throwable);
    }
}
