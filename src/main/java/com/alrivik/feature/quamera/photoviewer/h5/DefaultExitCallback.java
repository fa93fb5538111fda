/*
 * Kotlin no-argument callback returning CommonPhotoViewer.defaultOnExit's result unchanged.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import kotlin.jvm.functions.Function0;

public final class DefaultExitCallback implements Function0 {
    @Override
    public final Object invoke() {
        return CommonPhotoViewer.defaultOnExit();
    }
}
