/*
 * Runnable that passes the captured window to AssetDetailEditWindow.onDeActive$lambda$82 when run,
 * so that step can be deferred.
 */
package com.alrivik.feature.cameraasset.detail;

public final class WindowCloseTask implements Runnable {
    private final AssetDetailEditWindow window;

    public WindowCloseTask(AssetDetailEditWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        AssetDetailEditWindow.onDeActive$lambda$82(this.window);
    }
}
