/*
 * Runnable that posts a short OnShowToast effect to the captured store, saying the file involves
 * prohibited content and cannot be downloaded.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration;

public final class IllegalFileDownloadBlockedTask implements Runnable {
    public final Store store;

    public IllegalFileDownloadBlockedTask(Store store) {
        this.store = store;
    }

    @Override
    public final void run() {
        PlayerIntent.OnShowToast toast = new PlayerIntent.OnShowToast("文件涉及违规信息，无法下载", PlayerToastDuration.SHORT);
        this.store.postEffect(toast);
    }
}
