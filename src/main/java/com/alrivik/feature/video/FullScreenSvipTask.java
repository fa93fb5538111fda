/*
 * Runnable that opens the purchase panel with the application-wide context, the presenter's play
 * URL, the fixed tags "kkvideo_svip" and "fullscrn", and null as the last argument.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import appcontext.AppContextHolder;

public final class FullScreenSvipTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public FullScreenSvipTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The play URL is read when the task runs, not when it is built.
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        SaveToPurchasePanelManager.showPurchasePanel(AppContextHolder.getContext(), baseVideoViewPresenter.getPlayUrl(), "kkvideo_svip", "fullscrn", null);
    }
}
