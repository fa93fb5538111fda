/*
 * Forwards each Lottie failure result to WebLoadingView.logError, casting the result object to
 * Throwable.
 */
package com.alrivik.feature.compass.widget;

import com.airbnb.lottie.LottieListener;

public final class LottieErrorListener implements LottieListener {
    @Override
    public final void onResult(Object t) {
        WebLoadingView.logError((Throwable) t);
    }
}
