/*
 * Runnable that posts a short OnShowToast effect to the captured store, saying this video does not
 * yet support downloading at the current quality.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration;

public final class QualityDownloadUnsupportedTask implements Runnable {
    public final Store store;

    public QualityDownloadUnsupportedTask(Store store) {
        this.store = store;
    }

    @Override
    public final void run() {
        PlayerIntent.OnShowToast toast = new PlayerIntent.OnShowToast("当前视频暂不支持下载该画质", PlayerToastDuration.SHORT);
        this.store.postEffect(toast);
    }
}
