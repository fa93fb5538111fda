package com.alrivik.feature.imagepicker;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Keeps the picker window it opened; the window's detach (state 13) hands itself back through
 * ControllerDetachCallback and the controller lets go of it.
 */
public class MellaZoImagePickerController {
    private MellaZoImagePickerWindow window;

    public void attachWindow(MellaZoImagePickerWindow window) {
        this.window = window;
        window.setDetachCallback(new ControllerDetachCallback(this));
    }

    static void handleWindowDetach(MellaZoImagePickerController controller, AbsWindow window) {
        if (controller != null && controller.window == window) {
            controller.window = null;
        }
    }
}
