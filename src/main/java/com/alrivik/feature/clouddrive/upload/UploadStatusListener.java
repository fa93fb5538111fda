/*
 * Watches upload status results for one file path and turns the matching one into a call on an
 * UploadCallback. It reacts only to N_ON_UPLOAD_TASK_STATUS_CHANGED payloads, which
 * UploadTaskCallback.notifyStatusChanged dispatches through ResultCallbackManager. It returns true
 * once it has posted a success or failure task, and false when the event is not meant for it.
 */
package com.alrivik.feature.clouddrive.upload;

import android.util.Log;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import fileutil.FilePathUtil;
import app.clouddrive.upload3.DocUploadFailRetryTask;
import app.clouddrive.upload3.DocUploadFailTask;
import app.clouddrive.upload3.OpenMemberPageTask;
import app.clouddrive.upload3.SpaceInsufficientFailTask;

class UploadStatusListener implements ResultCallbackManager.ResultListener {

    final CloudDriveFileUploadUtil.UploadCallback callback;
    final String filePath;

    UploadStatusListener(String filePath, CloudDriveFileUploadUtil.UploadCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public boolean onResult(String action, String json) {
        final CloudDriveFileUploadUtil.UploadCallback callback = this.callback;
        if (!"N_ON_UPLOAD_TASK_STATUS_CHANGED".equals(action) || json == null) {
            return false;
        }
        try {
            JSONObject data = new JSONObject(json);
            // isSamePath compares paths rather than raw strings; a missing file_path reads as an
            // empty string.
            if (!FilePathUtil.isSamePath(data.optString("file_path"), this.filePath)) {
                return false;
            }
            int state = data.optInt("state");
            int failCode = data.optInt("fail_code");
            if (state == FileUploadRecord.State.Uploaded.code()) {
                ThreadManager.postMain(() -> callback.onSuccess());
                return true;
            }
            if (state != FileUploadRecord.State.Fail.code()) {
                return false;
            }
            Log.e("CloudDriveFileUploadUtil", "onReceiveNotify: state = " + state);
            // Fail code 32003 posts SpaceInsufficientFailTask now and OpenMemberPageTask to the UI
            // thread after 3000 ms; any other failure posts DocUploadFailTask.
            if (failCode == 32003) {
                ThreadManager.postMain(new SpaceInsufficientFailTask(callback));
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new OpenMemberPageTask(), 3000L);
            } else {
                ThreadManager.postMain(new DocUploadFailTask(callback));
            }
            return true;
        } catch (Exception unused) {
            ThreadManager.postMain(new DocUploadFailRetryTask(callback));
            return true;
        }
    }

}
