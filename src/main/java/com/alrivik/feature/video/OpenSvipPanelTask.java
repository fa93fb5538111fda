/*
 * Shrinks the video shell to Little mode, then asks for the SVIP panel intro page to load in a web
 * window.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import cms.CmsConfig;
import messaging.MessageBus;
import videoutils.UrlUtils;

public final class OpenSvipPanelTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public OpenSvipPanelTask(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The mode change comes before the load request here, the reverse of OpenHelpPageTask.
        presenter.setShellMode(VideoConstant.ShellMode.Little);
        WebWindowParams params = new WebWindowParams();
        // The URL is read from CMS under video_svip_panel_intro_url, with the built-in payment
        // route passed as the default.
        params.tabId = CmsConfig.getParamValue("video_svip_panel_intro_url", "https://pay.example/apps/cloud_pay/routes/diff?param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cenable_gesture%3Afalse");
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
