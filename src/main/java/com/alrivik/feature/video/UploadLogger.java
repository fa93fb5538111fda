/*
 * Account-page action callback that sends message 10023 to the player only while the player is in
 * full screen; in any other state the action has no effect.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.personal.mianpage.AccountPageConfig;

public final class UploadLogger implements AccountPageConfig.ActionCallback {
    public final BaseVideoViewPresenter presenter;

    public UploadLogger(BaseVideoViewPresenter p) {
        this.presenter = p;
    }

    @Override
    public final void onAction() {
        BaseVideoViewPresenter p = presenter;
        if (p.player.isFullScreen()) {
            p.player.handleMessage(10023, null, null);
        }
    }
}
