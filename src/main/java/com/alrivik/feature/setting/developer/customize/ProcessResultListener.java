/*
 * Forwards only onFinish to OSSUploadDialog.onNodeFinished, together with the dialog and flags
 * array given at construction. The other three callbacks do nothing. The constructor keeps the
 * array reference, so the dialog's changes to it are seen by every listener sharing it.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class ProcessResultListener implements ProcessListener {
    public final OSSUploadDialog dialog;
    public final boolean[] flags;

    public ProcessResultListener(OSSUploadDialog oSSUploadDialog, boolean[] zArr) {
        this.dialog = oSSUploadDialog;
        this.flags = zArr;
    }

    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        OSSUploadDialog.onNodeFinished(this.dialog, this.flags, z, iProcessNode);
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
