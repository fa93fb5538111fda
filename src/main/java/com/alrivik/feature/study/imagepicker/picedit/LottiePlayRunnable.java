/*
 * Starts the Lottie animation held by a picker window's helper. It is posted with a delay once the
 * window has set a composition.
 */
package com.alrivik.feature.study.imagepicker.picedit;

public class LottiePlayRunnable implements Runnable {
    final PicEditImagePickerWindow window;

    LottiePlayRunnable(PicEditImagePickerWindow firstPartFragment) {
        window = firstPartFragment;
    }

    @Override
    public void run() {
        PicEditImagePickerWindow.getLottieManager(window).getAnimationView().playAnimation();
    }
}
