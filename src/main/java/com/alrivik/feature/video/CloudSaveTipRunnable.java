/*
 * Shows the tip after a cloud save succeeds by sending the tip text and its duration to the player
 * in one message bundle. Both values are read from CmsConfig on every run, so a changed config
 * entry takes effect on the next tip.
 */
package com.alrivik.feature.video;

import cms.CmsConfig;
import message.MessageBundle;

public final class CloudSaveTipRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public CloudSaveTipRunnable(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.presenter;
        String tipsText = CmsConfig.getString("video_cloud_save_success_tips_text",
                "\u52a0\u901f\u5b8c\u6210\uff0c\u7acb\u5373\u4f53\u9a8c\u6d41\u7545\u64ad\u653e\u5427");
        // Without a config entry the duration falls back to 5000.
        int tipsDuration = CmsConfig.getInt("video_cloud_save_success_tips_duration", 5000);
        MessageBundle data = MessageBundle.obtain();
        data.put(6, tipsText);
        data.put(9, tipsDuration);
        presenter.player.handleMessage(10086, data, null);
    }
}
