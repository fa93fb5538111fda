/*
 * Lets code that expects a Kotlin no-argument callback hide a photo viewer: invoke calls hide on
 * the viewer passed in at construction and returns Unit.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Function0 that hides the given photo viewer
public final class CommonPhotoViewerHideAction implements Function0 {
    final CommonPhotoViewer photoViewer;

    CommonPhotoViewerHideAction(CommonPhotoViewer viewer) {
        this.photoViewer = viewer;
    }

    @Override
    public Object invoke() {
        this.photoViewer.hide();
        return Unit.INSTANCE;
    }
}
