/*
 * Runnable that opens the cloud drive page through a fixed deep link handed to the DeeplinkRouter,
 * then drops the presenter's video shell into the Little mode.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import app.request.DeeplinkRouter;

public final class OpenCloudDriveTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public OpenCloudDriveTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        boolean uploadEnabled = CloudDriveUploadHelper.isUploadingFlag;
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle("http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%2C%22pageType%22%3A%22single_transport%22%7D%7D");
        // The router call's result is not checked, so the shell switches to Little mode whenever
        // handle returns without throwing.
        baseVideoViewPresenter.setShellMode(VideoConstant.ShellMode.Little);
    }
}
