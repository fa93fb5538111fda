/*
 * When run, passes a fixed deep link for the cloud disk module to the deep-link router's canHandle
 * and then switches the presenter's shell to Little mode.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;

import app.deeplink.DeeplinkRouter;

public final class OpenCloudDiskTransferTask implements Runnable {
    public OpenCloudDiskTransferTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    /**
     * Presenter whose shell mode is set to Little after the routing call.
     */
    public final BaseVideoViewPresenter presenter;

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        boolean isUploading = CloudDriveUploadHelper.isUploadingFlag;
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle("http://www.video-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%2C%22pageType%22%3A%22single_transport%22%7D%7D");
        // The mode switch runs whatever canHandle returned, because its result is not checked.
        baseVideoViewPresenter.setShellMode(VideoConstant.ShellMode.Little);
    }

}
