/*
 * On click, refreshes the presenter UI and posts an OpenCloudDriveTask to thread 2.
 */
package com.alrivik.feature.video;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

public final class FullScreenToggleListener implements View.OnClickListener {
    public final BaseVideoViewPresenter presenter;

    public FullScreenToggleListener(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        VideoViewApi videoViewApi = presenter.player;
        if (videoViewApi != null) {
            // The task waits 600 ms when the player is full screen and runs without delay
            // otherwise. Nothing happens if there is no player.
            int delay = videoViewApi.isFullScreen() ? 600 : 0;
            presenter.refreshUi();
            ThreadManager.postDelayed(2, new OpenCloudDriveTask(presenter), delay);
        }
    }
}
