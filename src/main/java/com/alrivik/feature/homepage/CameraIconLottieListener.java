package com.alrivik.feature.homepage;

import com.airbnb.lottie.LottieListener;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLogger;

/**
 * Told when the camera icon's shake animation could not be loaded from the assets: the icon then
 * stays still, and the failure is logged.
 */
class CameraIconLottieListener implements LottieListener<Throwable> {

    @Override
    public void onResult(Throwable result) {
        CameraBubbleLogger.info("camera_bubble", "camera icon lottie load failed: " + result);
    }
}
