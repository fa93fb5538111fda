/*
 * Relays upload results to a CloudDriveUploadActionButton that is held only weakly, so a pending
 * upload does not keep the button alive.
 */
package com.alrivik.feature.clouddrive.upload;

import com.uc.sdk.ulog.ULog;

import java.lang.ref.WeakReference;

import app.clouddrive.upload3.ActionButtonRefreshTask;
import app.clouddrive.upload3.ActionButtonUpdateTask;

public final class UploadActionCallback implements CloudDriveFileUploadUtil.UploadCallback {

    final WeakReference<CloudDriveUploadActionButton> buttonRef;

    UploadActionCallback(WeakReference<CloudDriveUploadActionButton> buttonRef) {
        this.buttonRef = buttonRef;
    }

    @Override
    public void onFail(String failMsg) {
        final CloudDriveUploadActionButton button = this.buttonRef.get();
        // Once the button has been collected, results are dropped silently.
        if (button == null) {
            return;
        }
        ULog.w("CDUploadActionButton", "Upload failed: " + failMsg);
        // View.post runs the task on the UI thread that owns the button's layout; a failure posts
        // an update task, while onSuccess posts a refresh task.
        button.getRootLayout().post(new ActionButtonUpdateTask(button));
    }

    @Override
    public void onSuccess() {
        final CloudDriveUploadActionButton button = this.buttonRef.get();
        if (button == null) {
            return;
        }
        ULog.i("CDUploadActionButton", "Upload success");
        button.getRootLayout().post(new ActionButtonRefreshTask(button));
    }

}
