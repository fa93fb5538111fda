package com.alrivik.feature.study.edit.view;

import com.airbnb.lottie.LottieComposition;

public final class CompositionRunnable implements Runnable {

    public final CameraLoadingView.Holder holder;
    public final LottieComposition composition;

    public CompositionRunnable(CameraLoadingView.Holder holder, LottieComposition composition) {
        this.holder = holder;
        this.composition = composition;
    }

    /**
     * Sets the loaded composition on the owner's animation view first, then calls requestPlay() on that same
     * view.
     */
    @Override
    public final void run() {
        CameraLoadingView owner = holder.owner;
        CameraLoadingView.getLottieView(owner).setComposition(this.composition);
        CameraLoadingView.getLottieView(owner).requestPlay();
    }
}
