package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WamaEngine;

/**
 * Asks the on-device engine to download the files of a module (ImageJsApiHandler.ensureModuleReady
 * runs it off the main thread when the module is wanted).
 */
public final class AppBarOffsetListener implements Runnable {
    public final String moduleName;

    public AppBarOffsetListener(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public final void run() {
        WamaEngine.getInstance().preDownloadTask(this.moduleName, Priority.NORMAL);
    }
}
