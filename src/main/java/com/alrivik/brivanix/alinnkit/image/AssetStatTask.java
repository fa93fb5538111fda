package com.alrivik.brivanix.alinnkit.image;

/** Readiness of the image algorithm modules (see {@link ImageJsApiHandler#ensureModuleReady}). */
public final class AssetStatTask {

    private AssetStatTask() {
    }

    /** True when the named algorithm module is loaded and ready. */
    public static boolean ensureModuleReady(String moduleName) {
        return ImageJsApiHandler.ensureModuleReady(moduleName);
    }
}
