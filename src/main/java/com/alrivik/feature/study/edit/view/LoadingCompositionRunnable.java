/*
 * Runnable that gives a loaded Lottie composition to the loading view's animation and starts
 * playback.
 */
package com.alrivik.feature.study.edit.view;

import com.airbnb.lottie.LottieComposition;

public final class LoadingCompositionRunnable implements Runnable {
    public final WindowLoadingView.LoadingViewHost host;
    public final LottieComposition composition;

    public LoadingCompositionRunnable(WindowLoadingView.LoadingViewHost holder, LottieComposition composition) {
        this.host = holder;
        this.composition = composition;
    }

    @Override
    public final void run() {
        // The view is read from the host when the task runs, not when it is built.
        WindowLoadingView view = this.host.loadingView;
        WindowLoadingView.getLottieView(view).setComposition(this.composition);
        // Playback is requested after the composition is set, so it plays the new animation.
        WindowLoadingView.getLottieView(view).requestPlay();
    }
}
