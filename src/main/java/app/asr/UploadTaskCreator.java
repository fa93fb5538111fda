/*
 * Implements CloudUploadSessionProvider.UploadTask. It builds one FileUploadRecord from the four
 * constructor values and enqueues it into the session passed to createTask. Success and failure
 * are both logged with the record id and the session. The task holds no state beyond its final
 * fields, so createTask can be called more than once, and each call enqueues a new record.
 */
package app.asr;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建并入队上传任务：构造上传记录，交给 FileUploadManager2 上传。
 * <ul>
 *   <li>{@link #createTask} — 入队上传</li>
 * </ul>
 */
public final class UploadTaskCreator implements CloudUploadSessionProvider.UploadTask {

    /** 上传记录 ID */
    public final String recordId;

    /** 本地音频文件路径 */
    public final String filePath;

    /** 上传附加信息 */
    public final JSONObject metaInfo;

    /** 上传模式 */
    public final int uploadMode;

    public UploadTaskCreator(String recordId, String filePath, JSONObject metaInfo, int uploadMode) {
        this.recordId = recordId;
        this.filePath = filePath;
        this.metaInfo = metaInfo;
        this.uploadMode = uploadMode;
    }

    /**
     * The fields are copied into locals before use. The record list always holds exactly one
     * record, so each call enqueues one file under the given session.
     */
    @Override
    public void createTask(FileUploadManager2 fileUploadManager, String sessionId)
            throws RemoteException {
        final String id = recordId;
        final String path = filePath;
        final JSONObject meta = metaInfo;
        final int mode = uploadMode;
        try {
            final List<FileUploadRecord> records = new ArrayList<>();
            final FileUploadRecord record = new FileUploadRecord();
            record.setRecordId(id);
            record.setFilePath(path);
            record.setMetaInfo(meta);
            record.setUploadMode(mode);
            records.add(record);
            fileUploadManager.enqueueRecords(sessionId, records);
            ULog.i("ASR.CloudSync", "[upload] create_task_ok recordId=" + id + " session=" + sessionId);
        } catch (Exception e) {
            // 记录失败后继续向上抛出，由调用方处理
            ULog.e("ASR.CloudSync", "[upload] create_task_fail recordId=" + id
                    + " session=" + sessionId + " (task NOT enqueued)", e);
            // The caught Exception can be rethrown with only RemoteException declared because of
            // Java's precise rethrow. The compiler narrows e to what the try block can throw:
            // RemoteException or unchecked exceptions.
            throw e;
        }
    }
}
