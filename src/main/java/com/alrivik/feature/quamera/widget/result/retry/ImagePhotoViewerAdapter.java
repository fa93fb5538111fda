/*
 * Two-argument function that casts its inputs to an ImageView and an image source and returns the
 * helper's loadImageData result; mismatched types throw ClassCastException.
 */
package com.alrivik.feature.quamera.widget.result.retry;

import android.widget.ImageView;

import com.alrivik.feature.quamera.photoviewer.h5.ImageSource;

import app.function.Function2;

public final class ImagePhotoViewerAdapter implements Function2 {
    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        return MellaZoResultAdapterHelper.loadImageData((ImageView) obj, (ImageSource) obj2);
    }
}
