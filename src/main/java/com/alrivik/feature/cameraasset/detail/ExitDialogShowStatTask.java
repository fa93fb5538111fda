/*
 * Runnable that records, through the shared stat helper, that the exit dialog was shown, once per
 * run.
 */
package com.alrivik.feature.cameraasset.detail;

import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper;

public final class ExitDialogShowStatTask implements Runnable {
    @Override
    public final void run() {
        int defaultValue = AssetDetailEditWindow.DEFAULT_VALUE;
        LanvoVioStatHelper.INSTANCE.statExitDialogShow();
    }
}
