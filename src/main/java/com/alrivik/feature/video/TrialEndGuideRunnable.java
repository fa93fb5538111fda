package com.alrivik.feature.video;

import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * Shows the trial-end guide once the fallback from the trial resolution has been laid out (the
 * presenter posts it in landscape). The pending guide is used up here; the trial stays ended.
 */
public final class TrialEndGuideRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public TrialEndGuideRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VideoPresenterApi player = this.presenter.player;
        if (player == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        if (data.isTrialGuidePending()) {
            data.setTrialGuidePending(false);
            player.handleMessage(29031, null, null);
        }
    }
}
