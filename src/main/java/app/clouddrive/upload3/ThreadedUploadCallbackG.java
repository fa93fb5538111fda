/*
 * Upload-service-ready callback that runs CloudDriveUploadManager.uploadFileWithNamesAsync inside
 * a ThreadManager.execute task. It passes the owner, files, tag, flag, mode and ready manager, in
 * that order.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/** Hands the ready upload manager to CloudDriveUploadManager.asyncUpload2. */
public final class ThreadedUploadCallbackG implements UploadServiceManager.ServiceReadyCallback {
    public final CloudDriveUploadManager owner;
    /**
     * Passed by reference, so the task sees any later change the caller makes to this list.
     */
    public final List files;
    public final String tag;
    /**
     * Forwarded as given and not read by this class.
     */
    public final boolean flag;
    public final int mode;

    public ThreadedUploadCallbackG(
            CloudDriveUploadManager owner,
            List files,
            String tag,
            boolean flag,
            int mode
    ) {
        this.owner = owner;
        this.files = files;
        this.tag = tag;
        this.flag = flag;
        this.mode = mode;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager) {
        CloudDriveUploadManager s = this.owner;
        boolean f = this.flag;
        int m = this.mode;
        List l = this.files;
        String t = this.tag;
        ThreadManager.execute(() ->
                CloudDriveUploadManager.uploadFileWithNamesAsync(s, l, t, f, m, manager));
    }
}
