package com.alrivik.feature.study.main.certificate.crop;

import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * Runs the selfie crop window: it is linked to the window it drives and to the request the window
 * was opened for.
 */
public class SelfieCropPresenter implements SelfieCropPresenterImpl {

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

    /**
     * Keeps the part of the photo now inside the crop frame on the request ("crop_rect"), so the
     * one who asked for the crop reads the user's choice from it once the page closes.
     */
    @Override
    public void onCropRectChanged(RectF cropRect) {
        if (cropRequest != null) {
            cropRequest.put("crop_rect", new RectF(cropRect));
        }
    }
}
