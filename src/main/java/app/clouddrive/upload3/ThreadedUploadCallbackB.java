/*
 * Upload-service-ready callback that moves the CloudDriveUploadManager.unregisterSession call into
 * a ThreadManager.execute task. It passes the captured owner and tag plus the ready manager.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

/** Hands the ready upload manager to CloudDriveUploadManager.unregisterSession. */
public final class ThreadedUploadCallbackB implements UploadServiceManager.ServiceReadyCallback {
    public final CloudDriveUploadManager owner;
    public final String tag;

    public ThreadedUploadCallbackB(CloudDriveUploadManager owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager) {
        CloudDriveUploadManager s = this.owner;
        String t = this.tag;
        // The order here is owner, tag, manager, while the resume, pause and suspend callbacks put
        // the manager before the tag.
        ThreadManager.execute(() ->
                CloudDriveUploadManager.unregisterSession(s, t, manager));
    }
}
