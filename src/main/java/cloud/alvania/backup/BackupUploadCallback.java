/*
 * Relays upload-session callbacks for one backup task, keyed by backupId joined to backupType, to
 * a SessionOwner sink. It also keeps a shared session store in step by removing a record when it
 * pauses, suspends, is removed, aborts, fails or succeeds. Sink calls for failure, success and
 * progress are serialised under one lock. The speed they report is the store's speed for the task,
 * plus a short-lived share from recently finished records when the speed flag is on.
 */
package cloud.alvania.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.clouddrive.upload.CloudUploadSessionStore;

import cloud.alvania.upload.SessionCallbackStub;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;

class BackupUploadCallback extends SessionCallbackStub {
    private final String backupId;
    private final String backupType;
    private final UploadSession.SessionOwner sink;
    private final String taskKey;
    private final boolean speedEnabled;
    /**
     * Serialises sink notifications and the iteration in getTotalSpeed across callback threads.
     */
    private final Object lock = new Object();
    private final ConcurrentHashMap<FileUploadRecord, Long> uploadSpeedMap = new ConcurrentHashMap<>();

    BackupUploadCallback(String backupId, String backupType, UploadSession.SessionOwner sink) {
        this.backupId = backupId;
        this.backupType = backupType;
        this.sink = sink;
        // The two ids are joined with no separator to form the store key.
        this.taskKey = backupId + backupType;
        // The remote flag is read once at construction; its default of "0" disables the extra
        // speed from finished records.
        this.speedEnabled = "1".equals(CMSService.getInstance().getParamConfig("cloud_alvania_upload_se_speed_enable", "0"));
    }

    @Override
    public void onRecordStateChanged(FileUploadRecord record) throws RemoteException {
        // Only Pause and Suspend drop the record; other state changes leave it in the store.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            CloudUploadSessionStore.INSTANCE.removeRecord(taskKey, record.getRecordId());
        }
    }

    @Override
    public void onRecordRemoved(FileUploadRecord record) throws RemoteException {
        CloudUploadSessionStore.INSTANCE.removeRecord(taskKey, record.getRecordId());
    }

    @Override
    public void onUploadAborted(FileUploadRecord record, int errorCode, String errorMsg) throws RemoteException {
        CloudUploadSessionStore.INSTANCE.removeRecord(taskKey, record.getRecordId());
    }

    @Override
    public void onUploadFailed(FileUploadRecord record, int errorCode, String errorMsg) throws RemoteException {
        CloudUploadSessionStore.INSTANCE.removeRecord(taskKey, record.getRecordId());
        synchronized (lock) {
            this.sink.onTaskFail(backupId, backupType, record, errorCode, errorMsg);
        }
    }

    public void onRecordCreated(FileUploadRecord record) throws RemoteException {}

    @Override
    public void onUploadSuccess(FileUploadRecord record) throws RemoteException {
        // A finished record adds speed only when the flag is on and the store no longer holds it.
        // That check runs before the removal below, so it sees the store's earlier state. The
        // deadline is now plus the upload's cost, so a 2000 ms upload counts for the next 2 s.
        // Zero cost or size is skipped, which keeps the later division valid.
        if (speedEnabled && !CloudUploadSessionStore.INSTANCE.hasRecord(taskKey, record.getRecordId())) {
            long totalSize = record.getTotalSize();
            long totalCost = record.getUploadTimeCost();
            long cost = record.getUploadTimeCost();
            if (cost > 0 && record.getTotalSize() > 0) {
                long overdueTime = System.currentTimeMillis() + cost;
                uploadSpeedMap.put(record, overdueTime);
            }
        }
        CloudUploadSessionStore.INSTANCE.removeRecord(taskKey, record.getRecordId());
        synchronized (lock) {
            long speed = getTotalSpeed();
            sink.onTaskSuccess(backupId, backupType, record, speed);
        }
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long offset, long length) throws RemoteException {
        // Progress is forwarded when the store accepted the update (non-null result) or when the
        // offset has reached the length.
        if (CloudUploadSessionStore.INSTANCE.updateProgress(taskKey, record.getRecordId(), offset) != null || offset >= length) {
            synchronized (lock) {
                long speed = getTotalSpeed();
                ULog.d("onProgress", "record=" + record.getRecordId() + ", currentSize=" + offset + ", totalSize=" + length + ", totalSpeed=" + speed);
                sink.onTaskProgress(backupId, backupType, record, speed);
            }
        }
    }

    @Override
    public void onSessionStateChanged(int state) throws RemoteException {
        ULog.i("CLOUD_DRIVE_BACKUP", "onSessionStateChanged: [backupId=" + backupId + ", backupType=" + backupType + ", sessionState=" + state + "]");
        if (state != FileUploadSession.SessionState.ClearAll.code() && state != FileUploadSession.SessionState.PauseAll.code() && state != FileUploadSession.SessionState.Suspend.code()) {
            sink.getClass();
        } else {
            sink.getClass();
        }
    }

    /**
     * Adds each unexpired finished record's speed to the store's task speed, and removes expired
     * entries or entries with no cost while iterating. Size divided by cost is long division,
     * truncated before it is widened to float, then scaled by 1000. For example, 5,000,000 over
     * 2000 gives 2500, which adds 2,500,000.
     */
    private long getTotalSpeed() {
        long totalSpeed = CloudUploadSessionStore.INSTANCE.getSpeed(taskKey);
        Iterator<Map.Entry<FileUploadRecord, Long>> iterator = uploadSpeedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<FileUploadRecord, Long> entry = iterator.next();
            FileUploadRecord record = entry.getKey();
            Long deadline = entry.getValue();
            long cost = record.getUploadTimeCost();
            if (deadline == null || deadline < System.currentTimeMillis() || cost <= 0) {
                iterator.remove();
            } else {
                float tempSpeed = record.getTotalSize() / cost;
                totalSpeed += tempSpeed * 1000;
            }
        }
        return totalSpeed;
    }

    /**
     * Returns only the store's figure, without the share from finished records.
     */
    public long getUploadSpeed() {
        return CloudUploadSessionStore.INSTANCE.getUploadSpeed(taskKey);
    }

}
