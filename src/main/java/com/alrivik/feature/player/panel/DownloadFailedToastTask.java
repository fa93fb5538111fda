/*
 * Runnable that posts a short OnShowToast effect to the captured store, telling the user the
 * download failed and to try again later.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration;

public final class DownloadFailedToastTask implements Runnable {
    public final Store store;

    public DownloadFailedToastTask(Store store) {
        this.store = store;
    }

    @Override
    public final void run() {
        PlayerIntent.OnShowToast toast = new PlayerIntent.OnShowToast("下载失败，请稍后重试", PlayerToastDuration.SHORT);
        this.store.postEffect(toast);
    }
}
