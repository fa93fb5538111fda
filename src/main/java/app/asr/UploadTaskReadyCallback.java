/*
 * When UploadServiceManager reports its FileUploadManager2 ready, posts a RemoveUploadTaskRunnable
 * for the stored record id. Each ready callback posts a new removal, and the session key is
 * checked only later, when that runnable runs.
 */
package app.asr;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import com.uc.framework.fileupdown.upload.FileUploadManager2;

/**
 * 上传服务就绪后，在后台线程从 FileUploadManager2 中移除 recordId 对应的任务。
 */
public final class UploadTaskReadyCallback implements UploadServiceManager.ServiceReadyCallback {

    /** 上传任务 recordId */
    public final String recordId;

    public UploadTaskReadyCallback(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public void onServiceReady(FileUploadManager2 fileUploadManager) {
        ThreadManager.post(0,
                new RemoveUploadTaskRunnable(recordId, fileUploadManager));
    }
}
