/*
 * Adapts a two-argument BinaryFunction to EditorImageCard.setupViewerLayout by casting the
 * arguments to FrameLayout and CommonPhotoViewer.
 */
package com.talvovex.home.tab.editor.card;

import android.widget.FrameLayout;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer;

import function.BinaryFunction;

public final class EditorImageCardBinder implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return EditorImageCard.setupViewerLayout((FrameLayout) obj, (CommonPhotoViewer) obj2);
    }
}
