/*
 * Upload-service-ready callback that moves the CloudDriveUploadManager.suspendAllTasks call into a
 * ThreadManager.execute task. It passes the captured owner, the ready manager and the captured
 * tag, in that order.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

/** Hands the ready upload manager to CloudDriveUploadManager.suspendAllTasks. */
public final class ThreadedUploadCallbackF implements UploadServiceManager.ServiceReadyCallback {
    public final CloudDriveUploadManager owner;
    public final String tag;

    public ThreadedUploadCallbackF(CloudDriveUploadManager owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager) {
        CloudDriveUploadManager s = this.owner;
        String t = this.tag;
        // The call is handed to ThreadManager.execute rather than made inside onServiceReady
        // itself.
        ThreadManager.execute(() ->
                CloudDriveUploadManager.suspendAllTasks(s, manager, t));
    }
}
