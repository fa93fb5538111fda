/*
 * Turns an integer alpha received through a one-argument callback into a View alpha for the
 * viewer's content container. When the container is null it does nothing and just returns Unit.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;

import function.UnaryFunction;

// Applies an alpha value in the range 0-255 to every child of the viewer's container except the first one
public final class PhotoViewerAlphaUpdater implements UnaryFunction {
    final CommonPhotoViewer photoViewer;

    PhotoViewerAlphaUpdater(CommonPhotoViewer viewer) {
        this.photoViewer = viewer;
    }

    @Override
    public Object invoke(Object alphaObj) {
        // Takes any Number, so an Integer or a Float both work; a fractional part is dropped.
        int alpha = ((Number) alphaObj).intValue();
        // Scales to the 0 to 1 range View expects, so 255 gives 1.0 and 128 gives about 0.502.
        float alphaFloat = alpha / 255.0f;
        ViewGroup viewGroup = this.photoViewer.getContentContainer();
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            int index = 0;
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // index always equals i, so only position 0 is skipped: with 3 children, children
                // 1 and 2 get the alpha.
                if (index != 0) {
                    child.setAlpha(alphaFloat);
                }
                index++;
            }
        }
        return Unit.INSTANCE;
    }
}
