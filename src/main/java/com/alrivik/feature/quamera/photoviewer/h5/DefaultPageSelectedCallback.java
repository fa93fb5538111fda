/*
 * Forwards a page index to CommonPhotoViewer.defaultOnPageSelected; an argument that is not an
 * Integer fails the cast.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import function.UnaryFunction;

public final class DefaultPageSelectedCallback implements UnaryFunction {
    @Override
    public final Object invoke(Object pos) {
        return CommonPhotoViewer.defaultOnPageSelected((Integer) pos);
    }
}
