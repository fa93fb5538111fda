package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import processflow.ProcessNodeListener;

public final class OssUploadStepListener implements ProcessNodeListener {
    public final OSSUploadDialog dialog;

    public final boolean[] uploadFlags;

    public OssUploadStepListener(OSSUploadDialog dialog, boolean[] uploadFlags) {
        this.dialog = dialog;
        this.uploadFlags = uploadFlags;
    }

    @Override
    public final void onResult(boolean success, IProcessNode iProcessNode) {
        OSSUploadDialog.onUploadNodeResult(this.dialog, this.uploadFlags, success, iProcessNode);
    }
    @Override
    public void onNodeStart(IProcessNode iProcessNode) {
    }
    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {
    }
    @Override
    public void onStart() {
    }
}
