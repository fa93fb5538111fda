/*
 * Keeps the UI controller that arrives through ControllerAware, typed as UiController, so it can
 * be read back later through getController.
 */
package app.bridge2;

import com.alrivik.ui.base.controller.UiController;

import app.model.ControllerAware;

import org.jetbrains.annotations.Nullable;

import logging.Logger2;

public class ControllerHolder implements ControllerAware {

    @Nullable
    private UiController controller;

    @Override // app.model.ControllerAware
    public void setController(@Nullable Object obj) {
        boolean isController = obj instanceof UiController;
        Logger2.assertTrue(isController);
        // Any other object, null included, clears the field to null instead of keeping the
        // previous controller.
        this.controller = isController ? (UiController) obj : null;
    }

    @Nullable
    public UiController getController() {
        return this.controller;
    }
}
