/*
 * Two-argument adapter: casts its arguments to FrameLayout and CommonPhotoViewer, in that order,
 * and returns PhotoViewerUiHelper.bindViewerContainer's result.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.widget.FrameLayout;

import function.BinaryFunction;

public final class FrameLayoutViewerInvoker implements BinaryFunction {
    @Override
    public final Object invoke(Object frameLayout, Object commonPhotoViewer) {
        return PhotoViewerUiHelper.bindViewerContainer((FrameLayout) frameLayout, (CommonPhotoViewer) commonPhotoViewer);
    }
}
