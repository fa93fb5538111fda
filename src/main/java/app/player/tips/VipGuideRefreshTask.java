/*
 * Runnable that calls refreshGuide on the stored guide view each time it runs, on whichever thread
 * runs it.
 */
package app.player.tips;

import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

public final class VipGuideRefreshTask implements Runnable {
    public final VelteFenSVipGuideView guideView;

    public VipGuideRefreshTask(VelteFenSVipGuideView velteFenSVipGuideView) {
        this.guideView = velteFenSVipGuideView;
    }

    @Override
    public final void run() {
        this.guideView.refreshGuide();
    }
}
