/*
 * Abstract ResultCallback that keeps the result as a UiController when it is one, after passing
 * the type check to Logger2.check.
 */
package app.lifecycle4;

import app.bridge.callback.ResultCallback;

import com.alrivik.ui.base.controller.UiController;

import logging.Logger2;

import org.jetbrains.annotations.Nullable;

public abstract class ControllerHolder implements ResultCallback {

    @Nullable
    private UiController controller;

    @Override
    public void onResult(@Nullable Object result) {
        // Any other result, null included, clears a controller kept from an earlier call.
        boolean isController = result instanceof UiController;
        Logger2.check(isController);
        controller = isController ? (UiController) result : null;
    }

    @Nullable
    public UiController getController() {
        return controller;
    }
}
