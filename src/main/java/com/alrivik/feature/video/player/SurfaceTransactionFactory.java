/*
 * Returns a new, empty SurfaceControl transaction on each call; this needs API level 29 or higher.
 */
package com.alrivik.feature.video.player;

import android.view.SurfaceControl;

public final class SurfaceTransactionFactory {
    public static SurfaceControl.Transaction createTransaction() {
        return new SurfaceControl.Transaction();
    }
}
