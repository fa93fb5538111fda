/*
 * Casts two untyped arguments to a FrameLayout and a CommonPhotoViewer and returns the result of
 * ASHomeModelAdapter.openPhotoViewer.
 */
package com.talvovex.home;

import android.widget.FrameLayout;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer;

import app.function.Function2;

public final class HomePhotoViewerInvoker implements Function2 {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ASHomeModelAdapter.openPhotoViewer((FrameLayout)p1, (CommonPhotoViewer)p2);
    }
}
