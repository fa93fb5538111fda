package com.alrivik.feature.study.main.camera;

import androidx.annotation.NonNull;

import capture.PictureCallback;
import capture.PictureResult;

/**
 * A picture callback that passes every step of a shot (focus, shutter, picture, completion,
 * error) on to the callback it wraps; subclasses add their own work to some steps.
 */
public class PhotoCallbackWrapper extends PictureCallback {

    @NonNull
    protected final PictureCallback delegate;

    public PhotoCallbackWrapper(@NonNull PictureCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFocusResult(boolean isTextOut) {
        delegate.onFocusResult(isTextOut);
    }

    @Override
    public void onShutter() {
        delegate.onShutter();
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
        delegate.onPictureTaken(result, data);
    }

    @Override
    public void onCaptureComplete() {
        delegate.onCaptureComplete();
    }

    @Override
    public void onError(@NonNull Exception e) {
        delegate.onError(e);
    }
}
