/*
 * Casts its two arguments to ImageView and ImageSource, in that order, and returns what
 * PhotoViewerUiHelper.preloadImage returns.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.widget.ImageView;

import function.BinaryFunction;

public final class ImageViewStateInvoker implements BinaryFunction {
    @Override
    public final Object invoke(Object imageView, Object imageSource) {
        return PhotoViewerUiHelper.preloadImage((ImageView) imageView, (ImageSource) imageSource);
    }
}
