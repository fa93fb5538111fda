/*
 * Opens the cloud disk route page in a web window, then shrinks the video shell to Little mode.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import app.flutter.clouddisk.CloudDiskConfig;
import messaging.MessageBus;

public final class OpenHelpPageTask implements Runnable {
    public final BaseVideoViewPresenter.ShellCallback shellCallback;

    public OpenHelpPageTask(BaseVideoViewPresenter.ShellCallback shellCallback) {
        this.shellCallback = shellCallback;
    }

    @Override
    public void run() {
        // The route URL from CloudDiskConfig goes into tabId. Together with source 17 and pageType
        // 1, it is sent over the message bus as a LOAD_URL request with both int arguments zero.
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = CloudDiskConfig.getRouteUrl();
        webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
        webWindowParams.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        // The presenter is reached through the callback's presenter field, and the shell shrinks
        // only after the load request is sent.
        shellCallback.presenter.setShellMode(VideoConstant.ShellMode.Little);
    }
}
