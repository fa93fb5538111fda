/*
 * Runnable that records an exit-now click through the shared stat helper each time it is executed.
 */
package com.alrivik.feature.cameraasset.detail;

import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper;

public final class ExitNowClickStatTask implements Runnable {
    @Override
    public final void run() {
        int defaultValue = AssetDetailEditWindow.DEFAULT_VALUE;
        LanvoVioStatHelper.INSTANCE.statExitNowClick();
    }
}
