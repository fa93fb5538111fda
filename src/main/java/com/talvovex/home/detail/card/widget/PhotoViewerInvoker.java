/*
 * Two-argument function object that casts its arguments to a FrameLayout and a CommonPhotoViewer
 * and returns the result of RefImageAdapter.attachViewer; arguments of any other type cause a
 * ClassCastException.
 */
package com.talvovex.home.detail.card.widget;

import android.widget.FrameLayout;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer;

import app.function.o_2;

public final class PhotoViewerInvoker implements o_2 {

    @Override
    public final Object invoke(Object p0, Object p1) {
        return ASDetailCreateInfoDialog.RefImageAdapter.attachViewer((FrameLayout) p0, (CommonPhotoViewer) p1);
    }
}
