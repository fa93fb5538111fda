/*
 * Adapts a two-argument function to MellaZoHistoryImgContainer.bindImage, casting its arguments to
 * an ImageView and a String.
 */
package com.alrivik.feature.quamera.widget;

import android.widget.ImageView;

import functions.BinaryFunction;

public final class MellaZoHistoryImgContainerBinder implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return MellaZoHistoryImgContainer.bindImage((ImageView) obj, (String) obj2);
    }
}
