/*
 * Turns upload-session events into backup task callbacks and keeps a running total upload speed.
 * Start and progress events feed UploadSpeedTracker under a key built from the two constructor
 * strings. Abort, failure, success, removal and pause or suspend remove the record from the
 * tracker. When the CMSService speed switch is on, a successful upload that the tracker no longer
 * holds is kept in speedByRecord for as long as it took, and its average rate is added to the
 * total. Success, progress and failure reach the SessionCallback inside one lock, so those
 * callbacks and the speed computation run one at a time per instance.
 */
package app.clouddrive.backup;

import android.os.RemoteException;

import app.clouddrive.upload.UploadSessionCallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;

/**
 * 上传回调，管理上传进度、速度计算和结果回调
 */
class UploadCallback extends UploadSessionCallback {

    private final Object lock = new Object();
    /**
     * Finished records mapped to the time, in ms since epoch, until which their average speed
     * still counts.
     */
    private final ConcurrentHashMap<FileUploadRecord, Long> speedByRecord = new ConcurrentHashMap<>();
    private final BackupLogger.TaggedLogger logger;
    private final String bizType;
    private final String scene;
    private final UploadSessionManager.SessionCallback listener;
    private final String key;       // 用于速度追踪的唯一标识
    /**
     * Read once at construction; the config parameter must be exactly "1" to enable this, and it
     * defaults to "0".
     */
    private final boolean speedEnabled;

    UploadCallback(String biz, String bizType, UploadSessionManager.SessionCallback listener) {
        this.scene = biz;
        this.bizType = bizType;
        this.logger = BackupLogger.forBackup("Callback", biz, bizType);
        this.listener = listener;
        this.key = biz + bizType;
        this.speedEnabled = "1".equals(CMSService.getInstance().getParamConfig(
                "cloud_alvania_upload_se_speed_enable", "0"));
    }

    /**
     * 获取上传速度
     */
    public long getUploadSpeed() {
        // Returns the tracker's total-bytes figure for this key.
        return UploadSpeedTracker.INSTANCE.getTotalBytes(this.key);
    }

    /**
     * 计算总速度：上传中的字节速度 + 已完成任务的额外速度
     */
    private long computeTotalSpeed() {
        long totalSpeed = UploadSpeedTracker.INSTANCE.getTotalSpeed(this.key);

        // An explicit iterator is used so that expired entries can be removed while walking the
        // concurrent map.
        Iterator<Map.Entry<FileUploadRecord, Long>> iterator = speedByRecord.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<FileUploadRecord, Long> entry = iterator.next();
            FileUploadRecord record = entry.getKey();
            Long expireTime = entry.getValue();
            long costMs = record.getUploadTimeCost();

            // Example: 4,000,000 bytes in 2000 ms adds 4,000,000 / 2000 * 1000 = 2,000,000 to the
            // total until expiry; entries past expiry or with no recorded cost are dropped.
            if (expireTime != null && expireTime.longValue() >= System.currentTimeMillis() && costMs > 0) {
                // 速度：fileSize / costMs * 1000
                totalSpeed = (long) (totalSpeed + record.getTotalSize() / costMs * 1000.0f);
            } else {
                // 已过期或无效，移除
                iterator.remove();
            }
        }

        return totalSpeed;
    }

    @Override
    public void onUploadAborted(FileUploadRecord record, int code, String message) throws RemoteException {
        // Aborted records only leave the tracker; no listener callback is made.
        UploadSpeedTracker.INSTANCE.removeRecord(this.key, record.getRecordId());
    }

    @Override
    public void onSessionStateChanged(int sessionState) throws RemoteException {
        logger.info("onSessionStateChanged", "sessionState", sessionState);
        int code = FileUploadSession.SessionState.ClearAll.code();
        UploadSessionManager.SessionCallback callback = this.listener;
        if (sessionState != code && sessionState != FileUploadSession.SessionState.PauseAll.code()
                && sessionState != FileUploadSession.SessionState.Suspend.code()) {
            callback.getClass();
        } else {
            callback.getClass();
        }
    }

    @Override
    public void onUploadFailed(FileUploadRecord record, int code, String message) throws RemoteException {
        UploadSpeedTracker.INSTANCE.removeRecord(this.key, record.getRecordId());
        synchronized (lock) {
            this.listener.onTaskFail(this.scene, this.bizType, record, code, message);
        }
    }

    @Override
    public void onUploadStarted(FileUploadRecord record) throws RemoteException {
        UploadSpeedTracker.INSTANCE.updateRecordWithExtras(this.key, record.getRecordId(), record.getUploadedSize(),
                record.getTotalSize(), record.getUploadPriority());
    }

    @Override
    public void onRecordRemoved(FileUploadRecord record) throws RemoteException {
        UploadSpeedTracker.INSTANCE.removeRecord(this.key, record.getRecordId());
    }

    @Override
    public void onUploadSuccess(FileUploadRecord record) throws RemoteException {
        // This check must run before the removeRecord below, because after removal every record
        // would look untracked; only records the tracker already lacks get a lingering speed
        // entry.
        if (speedEnabled && !UploadSpeedTracker.INSTANCE.containsRecord(this.key, record.getRecordId())) {
            logger.info("onSeUploadSuccess", "size", record.getTotalSize(), "cost", record.getUploadTimeCost());
            long costMs = record.getUploadTimeCost();
            if (costMs > 0L && record.getTotalSize() > 0L) {
                // The entry lasts as long as the upload took, e.g. a 3000 ms upload keeps counting
                // for 3000 ms after success.
                long expireTime = System.currentTimeMillis() + costMs;
                speedByRecord.put(record, expireTime);
            }
        }
        UploadSpeedTracker.INSTANCE.removeRecord(this.key, record.getRecordId());
        synchronized (lock) {
            long totalSpeed = computeTotalSpeed();
            this.listener.onTaskSuccess(this.scene, this.bizType, record, totalSpeed);
        }
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long currentSize, long totalSize) throws RemoteException {
        // A null from the tracker update skips the callback only while the record is incomplete,
        // so final progress with currentSize >= totalSize is always reported.
        if (UploadSpeedTracker.INSTANCE.updateRecordWithExtras(this.key, record.getRecordId(), currentSize, totalSize,
                record.getUploadPriority()) == null && currentSize < totalSize) {
            return;
        }
        synchronized (lock) {
            long totalSpeed = computeTotalSpeed();
            logger.debug("onProgress", "recordId", record.getRecordId(), "currentSize", currentSize,
                    "totalSize", totalSize, "totalSpeed", totalSpeed);
            this.listener.onTaskUpload(this.scene, this.bizType, record, totalSpeed);
        }
    }

    @Override
    public void onRecordStateChanged(FileUploadRecord record) throws RemoteException {
        // Paused or suspended records leave the tracker; other state changes are ignored here.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.INSTANCE.removeRecord(this.key, record.getRecordId());
        }
    }

}
