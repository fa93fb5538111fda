/*
 * Two-argument function that casts its inputs to a FrameLayout and a photo viewer and returns the
 * helper's attachViewerToLayout result; other types throw ClassCastException.
 */
package com.alrivik.feature.quamera.widget.result.retry;

import android.widget.FrameLayout;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer;

import app.function.Function2;

public final class FrameViewerAdapter implements Function2 {
    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        return MellaZoResultAdapterHelper.attachViewerToLayout((FrameLayout) obj, (CommonPhotoViewer) obj2);
    }
}
