/*
 * Sends a Lottie failure result to LoadingView.logError after casting it to Throwable.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.airbnb.lottie.LottieListener;

public final class LoadingErrorListener implements LottieListener {
    public void onResult(Object obj) {
        StatefulPageImageView.LoadingView.logError((Throwable) obj);
    }
}
