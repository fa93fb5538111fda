/*
 * Adapts a one-argument UnaryFunction to EditorImageCard.onViewerWindowClosed by casting its
 * argument to CommonPhotoViewerWindow.
 */
package com.talvovex.home.tab.editor.card;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewerWindow;

import function.UnaryFunction;

public final class EditorImageCardWindowHandler implements UnaryFunction {
    @Override
    public final Object invoke(Object p1) {
        return EditorImageCard.onViewerWindowClosed((CommonPhotoViewerWindow) p1);
    }
}
