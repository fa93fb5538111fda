package com.alrivik.feature.study.main.certificate.crop;

import androidx.annotation.Nullable;

/**
 * Runs the selfie crop window: it is linked to the window it drives and to the request the window
 * was opened for.
 */
public class SelfieCropPresenter {

    @Nullable
    private SelfieCropWindow window;
    @Nullable
    private CropRequest cropRequest;

    public void attachWindow(@Nullable SelfieCropWindow window) {
        this.window = window;
    }

    @Nullable
    public SelfieCropWindow getWindow() {
        return window;
    }

    public void setCropRequest(@Nullable CropRequest cropRequest) {
        this.cropRequest = cropRequest;
    }

    @Nullable
    public CropRequest getCropRequest() {
        return cropRequest;
    }
}
