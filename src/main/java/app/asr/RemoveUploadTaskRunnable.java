/*
 * Removes one upload record from FileUploadManager2. The session key comes from AsrUtils when run
 * executes, not when the runnable is built.
 */
package app.asr;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.sdk.ulog.ULog;

/**
 * 移除上传任务：按 recordId 删除上传记录。
 * <ul>
 *   <li>{@link #run} — 移除实现</li>
 * </ul>
 */
public final class RemoveUploadTaskRunnable implements Runnable {

    /** 上传任务 recordId */
    public final String recordId;

    /** 上传 SDK 管理器 */
    public final FileUploadManager2 fileUploadManager;

    public RemoveUploadTaskRunnable(String recordId, FileUploadManager2 fileUploadManager) {
        this.recordId = recordId;
        this.fileUploadManager = fileUploadManager;
    }

    @Override
    public void run() {
        final FileUploadManager2 fum = fileUploadManager;
        // Because the key is read here, a key that has become empty since posting aborts the
        // removal with a warning.
        final String sid = AsrUtils.getAsrCacheKey();
        if (TextUtils.isEmpty(sid)) {
            // 没有会话 ID 时跳过移除
            ULog.w("ASR.CloudSync", "[upload] remove_task_abort recordId=" + recordId + " reason=empty_sessionId");
            return;
        }
        // Exceptions from removeRecord are logged and not thrown further, so the thread running
        // this never sees the failure.
        try {
            fum.removeRecord(sid, recordId);
            ULog.i("ASR.CloudSync", "[upload] remove_task_ok recordId=" + recordId);
        } catch (Exception e) {
            ULog.e("ASR.CloudSync", "[upload] remove_task_fail recordId=" + recordId, e);
        }
    }
}
