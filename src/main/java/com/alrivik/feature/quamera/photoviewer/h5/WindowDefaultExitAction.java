/*
 * Exposes the static CommonPhotoViewerWindow.defaultExitAction as a Kotlin no-argument callback,
 * returning its value as it comes.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import kotlin.jvm.functions.Function0;

// Function0 wrapper calling CommonPhotoViewerWindow.defaultExitAction()
public final class WindowDefaultExitAction implements Function0 {
    @Override
    public final Object invoke() {
        return CommonPhotoViewerWindow.defaultExitAction();
    }
}
