package com.alrivik.feature.quamera.photoviewer.h5;

import kotlin.jvm.functions.Function0;

/**
 * Supplies PhotoViewerUiHelper.getScreenCenterX's value each time it is invoked.
 */
public final class ScreenCenterXProvider implements Function0 {
    @Override
    public final Object invoke() {
        return PhotoViewerUiHelper.getScreenCenterX();
    }
}
