/*
 * Upload-service-ready callback that runs CloudDriveUploadManager.uploadFilesWithMetaAsync inside
 * a ThreadManager.execute task. It passes the owner, file list, name list, mode and ready manager,
 * in that order.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/** Hands the ready upload manager to CloudDriveUploadManager.asyncUploadFile. */
public final class ThreadedUploadCallbackE implements UploadServiceManager.ServiceReadyCallback {
    public final CloudDriveUploadManager owner;
    /**
     * Both raw lists are passed on by reference; this class neither copies them nor checks their
     * elements.
     */
    public final List files;
    public final List names;
    /**
     * Forwarded unchanged as the int mode argument.
     */
    public final int mode;

    public ThreadedUploadCallbackE(
            CloudDriveUploadManager owner,
            List files,
            List names,
            int mode
    ) {
        this.owner = owner;
        this.files = files;
        this.names = names;
        this.mode = mode;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager) {
        CloudDriveUploadManager s = this.owner;
        List n = this.names;
        int m = this.mode;
        List f = this.files;
        // Files go before names in the call, although the locals are read with names first.
        ThreadManager.execute(() ->
                CloudDriveUploadManager.uploadFilesWithMetaAsync(s, f, n, m, manager));
    }
}
