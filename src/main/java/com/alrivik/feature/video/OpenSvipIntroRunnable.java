/*
 * Switches the presenter to little shell mode, then asks the message bus to load the SVIP panel
 * intro page. The URL comes from the CMS key video_svip_panel_intro_url, with a built-in fallback
 * address. The request is tagged with the SVIP panel source type.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import cms.CmsConfig;
import messaging.MessageBus;
import videobridge.PlayerBridge;

public final class OpenSvipIntroRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public OpenSvipIntroRunnable(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        // The mode change is made before the LOAD_URL message is sent.
        baseVideoViewPresenter.onShellModeChanged(VideoConstant.ShellMode.Little);
        WebWindowParams webWindowParams = new WebWindowParams();
        int playerState = PlayerBridge.sPlayerState;
        webWindowParams.url = CmsConfig.getString("video_svip_panel_intro_url", "https://pay.example/apps/cloud_pay/routes/diff?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse");
        webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_SVIP_PANEL;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }
}
