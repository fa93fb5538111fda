/*
 * On click, resets the presenter's play state and then posts OpenCloudDiskTransferTask to thread
 * 2. The task is delayed 600 ms in full screen and 0 ms otherwise. Nothing happens while the
 * presenter has no player.
 */
package com.alrivik.feature.video;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

public final class DelayedPresenterClickListener implements View.OnClickListener {
    public final BaseVideoViewPresenter presenter;

    public DelayedPresenterClickListener(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        VideoPresenterApi player = baseVideoViewPresenter.player;
        if (player != null) {
            int delayMillis = 600;
            if (!player.isFullScreen()) {
                delayMillis = 0;
            }
            // The reset runs synchronously, before the task is posted.
            baseVideoViewPresenter.resetPlayState();
            ThreadManager.postDelayed(2, new OpenCloudDiskTransferTask(baseVideoViewPresenter), delayMillis);
        }
    }
}
