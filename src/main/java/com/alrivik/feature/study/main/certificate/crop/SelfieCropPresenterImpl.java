package com.alrivik.feature.study.main.certificate.crop;

import android.graphics.RectF;

/**
 * What the selfie crop window asks of its presenter while the user moves or scales the photo.
 */
public interface SelfieCropPresenterImpl {

    /** The part of the photo (fractions of its width and height) now inside the crop frame. */
    void onCropRectChanged(RectF cropRect);
}
