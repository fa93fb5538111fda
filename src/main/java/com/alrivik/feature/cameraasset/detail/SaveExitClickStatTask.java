/*
 * Runnable that records a save-and-exit click through the shared stat helper whenever it is
 * executed.
 */
package com.alrivik.feature.cameraasset.detail;

import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper;

public final class SaveExitClickStatTask implements Runnable {
    @Override
    public final void run() {
        int defaultValue = AssetDetailEditWindow.DEFAULT_VALUE;
        LanvoVioStatHelper.INSTANCE.statSaveExitClick();
    }
}
