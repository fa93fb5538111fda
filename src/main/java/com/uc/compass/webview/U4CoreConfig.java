package com.uc.compass.webview;

import com.uc.webview.export.extension.U4Engine;

/** What the container needs to know about the web engine's core. */
public final class U4CoreConfig {
    private U4CoreConfig() {
    }

    /** Whether the engine is up, so its render process can take work (for example JS snapshots). */
    public static boolean isRenderProcessReady() {
        return U4Engine.isInited();
    }
}
