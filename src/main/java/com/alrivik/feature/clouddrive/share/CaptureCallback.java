package com.alrivik.feature.clouddrive.share;

import android.util.Log;

import com.airbnb.lottie.LottieListener;

/**
 * Failure listener of the loading dialog's Lottie task: the animation that failed to load is
 * logged, and the dialog stays as it is.
 */
public final class CaptureCallback implements LottieListener<Throwable> {
    @Override
    public void onResult(Throwable throwable) {
        Log.e("lottie", " exception ~~~~~~ ", throwable);
    }
}
