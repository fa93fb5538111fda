package com.alrivik.feature.imagepicker;

/**
 * The detach callback a controller hands the picker window, so the window's detach reaches the
 * controller that opened it.
 */
final class ControllerDetachCallback implements MellaZoImagePickerWindow.DetachCallback {
    final MellaZoImagePickerController controller;

    ControllerDetachCallback(MellaZoImagePickerController controller) {
        this.controller = controller;
    }
}
