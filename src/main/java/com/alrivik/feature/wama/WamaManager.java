package com.alrivik.feature.wama;

/**
 * The older name of the model engine's front: it hands out the one {@link WamaEngine}.
 */
public final class WamaManager {

    private WamaManager() {
    }

    public static WamaEngine getInstance() {
        return WamaEngine.getInstance();
    }
}
