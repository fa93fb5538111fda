/*
 * Runnable that calls AssetDetailEditWindow.onActive$lambda$83$lambda$80 with the captured window,
 * so that step can be posted and run later.
 */
package com.alrivik.feature.cameraasset.detail;

public final class WindowActionTask implements Runnable {
    private final AssetDetailEditWindow window;

    public WindowActionTask(AssetDetailEditWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        AssetDetailEditWindow.onActive$lambda$83$lambda$80(this.window);
    }
}
