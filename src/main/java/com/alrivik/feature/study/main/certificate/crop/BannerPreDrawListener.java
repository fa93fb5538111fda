package com.alrivik.feature.study.main.certificate.crop;

import android.view.ViewTreeObserver;

/**
 * Lets the guide banner of the selfie crop window draw; the window positions it before it is
 * added, so every frame may go ahead.
 */
public class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SelfieCropWindow window;

    BannerPreDrawListener(SelfieCropWindow window) {
        this.window = window;
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }
}
