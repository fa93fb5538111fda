/*
 * Opens the FeatureSwitch URL in a new web window by sending LOAD_URL on the message bus, tagged
 * with the mutual-transfer source type. It then switches the callback's presenter to little shell
 * mode.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import featureswitch.FeatureSwitch;
import messaging.MessageBus;

public final class OpenWebWindowRunnable implements Runnable {
    public final BaseVideoViewPresenter.TorneVoCallback callback;

    public OpenWebWindowRunnable(BaseVideoViewPresenter.TorneVoCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseVideoViewPresenter.TorneVoCallback callback = this.callback;
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = FeatureSwitch.getUrl();
        webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_MUTUAL_TRANSFER;
        webWindowParams.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        // Unlike OpenSvipIntroRunnable, the shell mode changes only after the load request has
        // been sent.
        callback.presenter.onShellModeChanged(VideoConstant.ShellMode.Little);
    }
}
