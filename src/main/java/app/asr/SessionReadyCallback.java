/*
 * Delivers one session request once the upload service is ready by posting
 * CloudUploadSession.completeRequest with the ready manager and every stored value. Requests
 * carrying a task are guarded by the passed-in sessionClaimed flag, so among callbacks sharing one
 * flag only the first goes on.
 */
package app.asr;

import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.UploadSessionConfig;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * session ready 回调
 */
public final class SessionReadyCallback
        implements UploadServiceManager.ServiceReadyCallback {

    public final CloudUploadSession manager;
    public final CloudUploadSession.UploadTask task;
    /**
     * May be shared with other callbacks; it is set true by the first successful claim and never
     * reset here.
     */
    public final AtomicBoolean sessionClaimed;
    public final String sessionId;
    public final Object generation;
    public final String noteId;
    public final UploadSessionConfig uploader;
    public final ValueCallback callback;

    public SessionReadyCallback(
            CloudUploadSession manager,
            CloudUploadSession.UploadTask task,
            AtomicBoolean sessionClaimed,
            String sessionId,
            Object generation,
            String noteId,
            UploadSessionConfig uploader,
            ValueCallback callback) {
        this.manager = manager;
        this.task = task;
        this.sessionClaimed = sessionClaimed;
        this.sessionId = sessionId;
        this.generation = generation;
        this.noteId = noteId;
        this.uploader = uploader;
        this.callback = callback;
    }

    @Override
    public void onServiceReady(FileUploadManager2 mgr) {
        CloudUploadSession m = manager;
        // 带任务的请求只处理一次
        if (task != null && !sessionClaimed.compareAndSet(false, true)) {
            ULog.w("ASR.CloudUpload", "[session] client_callback_skip session=" + sessionId
                    + " generation=" + System.identityHashCode(generation)
                    + " reason=duplicate_task");
            return;
        }
        // Identity hash codes of generation and mgr are logged, so different objects can be told
        // apart even when their contents are equal.
        ULog.i("ASR.CloudUpload", "[session] client_ready session=" + sessionId
                + " generation=" + System.identityHashCode(generation)
                + " manager=" + System.identityHashCode(mgr)
                + " hasTask=" + (task != null));
        ThreadManager.post(0, () -> CloudUploadSession.completeRequest(
                m, noteId, sessionId, mgr, generation,
                uploader, task, callback));
    }
}
