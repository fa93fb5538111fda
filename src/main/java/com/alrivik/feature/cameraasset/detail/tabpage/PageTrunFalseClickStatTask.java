/*
 * Runnable that reports a page-turn click to the shared stat helper, always with false as its
 * argument.
 */
package com.alrivik.feature.cameraasset.detail.tabpage;

import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper;

public final class PageTrunFalseClickStatTask implements Runnable {
    @Override
    public final void run() {
        int defaultValue = ImageTabPage.DEFAULT_ZERO;
        LanvoVioStatHelper.INSTANCE.statPageTrunClick(false);
    }
}
