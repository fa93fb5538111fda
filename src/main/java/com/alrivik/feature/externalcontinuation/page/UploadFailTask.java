/*
 * Runnable, posted from onUploadFinish, that turns an upload result code into a toast message and
 * then resets presenter state under the "failure" tag. It does nothing unless the upload is still
 * valid for this listener, record and path.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import externalutil.ExternalLog;

public final class UploadFailTask implements Runnable {
    public final UploadListener owner;
    public final FileUploadRecord record;
    public final String path;
    public final int code;
    public final long startTime;

    public UploadFailTask(UploadListener model, FileUploadRecord record, String path, int code, long startTime) {
        this.owner = model;
        this.record = record;
        this.path = path;
        this.code = code;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        UploadListener model = this.owner;
        if (ExternalContinuationPresenter.isUploadValid(model.presenter, model, this.record, this.path)) {
            ExternalLog.log("upload fail" + this.code);
            // The record's own state code wins over the callback code unless it is -1. For
            // example, code 500 with state 32004 gives the file-too-large message, while code 500
            // with state -1 stays 500.
            int confirmCode = this.code;
            if (this.record != null && this.record.getUploadStateCode() != -1) {
                confirmCode = this.record.getUploadStateCode();
            }
            String message = "";
            if (confirmCode == 32003) {
                message = "空间不足";
            } else if (confirmCode == 32004) {
                message = "文件过大，打开失败";
            } else if (confirmCode == 90020 || confirmCode == -10004 || confirmCode == -10008 || confirmCode == 90020) {
                message = "网络异常，请检查网络";
            } else {
                int networkState = Network.state;
                // Reached only for codes not matched above, so when offline every such code,
                // including the file-missing ones, shows the network message.
                if (!NetworkUtil.isNetworkConnected()) {
                    message = "网络异常，请检查网络";
                } else if (confirmCode == 90012 || confirmCode == -10001) {
                    message = "文件不存在";
                } else if (confirmCode == 90013 || confirmCode == -10009) {
                    message = "权限获取失败，无法打开";
                } else if (confirmCode == 31001 || confirmCode == 31004) {
                    message = "登录状态异常，请重新登录";
                } else {
                    message = "打开失败";
                }
            }
            ExternalContinuationPresenter.showToastFor(model.presenter, message);
            // The reported code follows the same rule as confirmCode.
            ExternalContinuationPresenter.resetStateFor(model.presenter, model, "failure", this.startTime, this.record != null && this.record.getUploadStateCode() != -1 ? String.valueOf(this.record.getUploadStateCode()) : String.valueOf(this.code));
        }
    }
}
