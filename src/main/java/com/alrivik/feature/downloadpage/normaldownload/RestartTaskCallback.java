/*
 * Receives a confirm result and, when it is true, shows a restarting toast and hands the restart
 * of the video cache task to ThreadManager.execute through the presenter.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import videotask.VideoCacheTask;

public final class RestartTaskCallback implements ValueCallback<Boolean> {
    public final DownloadPagePresenter presenter;
    public final VideoCacheTask task;

    public RestartTaskCallback(DownloadPagePresenter downloadPagePresenter, VideoCacheTask videoCacheTask) {
        this.presenter = downloadPagePresenter;
        this.task = videoCacheTask;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        DownloadPagePresenter presenter = this.presenter;
        // Auto-unboxing makes a null result throw NullPointerException here, and false does
        // nothing.
        if (bool) {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.video_download_task_restarting), 0);
            VideoCacheTask task = this.task;
            // The toast is shown on the calling thread before the restart is queued.
            ThreadManager.execute(() -> DownloadPagePresenter.restartTask(presenter, task));
        }
    }
}
