/*
 * Receives upload events for one app-backup session and forwards them to the speed tracker,
 * BackupManager and the Flutter UI. Record events key UploadSpeedTracker by the constructor's
 * session id plus the record id. The record is removed on errors, stops, completion, pause and
 * suspend, and updated on progress. Most events also ask BackupManager for an updated
 * CDBackupAppInfo and, when one is returned, push it as JSON on "onAppBackupStatusChanged".
 * Session state goes out on "onAppBackupSessionStatusChanged". On completion the record is also
 * bound to the backup session once the upload service is connected.
 */
package cloud.valsarex;

import android.os.RemoteException;

import app.clouddrive.backup.BackupLogger;
import app.clouddrive.upload.UploadSessionCallback;
import app.cloud.signin.PhoneBackupSignIn;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker;
import com.alrivik.feature.flutter.FlutterViewManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCallback extends UploadSessionCallback {

    /** このファイル専用のロガー */
    private static final BackupLogger.TaggedLogger LOG = BackupLogger.forClass("AppCallback");

    /**
     * The session this callback was registered for, used together with each record id as the speed
     * tracker key.
     */
    private final String sessionId;

    public AppCallback(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void onSubmitError(FileUploadRecord fileUploadRecord, int errorCode, String errorMessage) throws RemoteException {
        // Only the speed tracker entry is dropped here. Unlike onUploadError, BackupManager is not
        // updated and nothing is pushed to the UI.
        UploadSpeedTracker.INSTANCE.removeRecord(sessionId, fileUploadRecord.getRecordId());
    }

    @Override
    public void onSessionStateChanged(int i) throws RemoteException {
        JSONObject object = new JSONObject();
        try {
            // A JSONException is swallowed, so the event is still dispatched, as "{}" if the put
            // failed.
            object.put("session_state", i);
        } catch (JSONException e) {
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onAppBackupSessionStatusChanged", object.toString());
    }

    @Override
    public void onUploadError(FileUploadRecord record, int result, String desc) throws RemoteException {

        BackupManager instance = BackupManager.Companion.getInstance();
        // A null result from BackupManager means no UI update is sent for this record, but the
        // tracker entry is still removed.
        CDBackupAppInfo item = instance.updateAppInfo(record);

        UploadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());

        if (item != null) pushBackupInfo(item);

    }

    @Override
    public void onRecordUpdate(FileUploadRecord record) throws RemoteException {
        UploadSpeedTracker.INSTANCE.updateRecord(sessionId, record.getRecordId(), record.getUploadedSize(), record.getTotalSize());
    }

    @Override
    public void onRecordStopped(FileUploadRecord fileUploadRecord) throws RemoteException {
        UploadSpeedTracker.INSTANCE.removeRecord(sessionId, fileUploadRecord.getRecordId());
        CDBackupAppInfo item = BackupManager.Companion.getInstance().updateAppInfo(fileUploadRecord);
        if (item != null) pushBackupInfo(item);
    }

    /**
     * アップロード完了通知。
     */
    @Override
    public void onRecordComplete(FileUploadRecord record) throws RemoteException {

        BackupManager instance = BackupManager.Companion.getInstance();
        CDBackupAppInfo item = instance.completeAppInfo(record);
        UploadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());

        if (item != null) pushBackupInfo(item);

        // Records whose state code equals the DUPLICATE result code skip the PhoneBackupSignIn
        // upload log. The UI push above happens either way.
        boolean appDup = record.getUploadStateCode() == CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code();
        if (!appDup) {
            // 重複ではない場合
            PhoneBackupSignIn.logUploaded("安装包备份");
        }
        // クラウドドライブ登録
        String recordId = record.getRecordId();
        // Binding waits until the upload service is ready. BindSessionListener then reads the
        // session id from BackupManager, not from this callback's own field.
        UploadServiceManager.getInstance().runWhenConnected(new BindSessionListener(recordId));
    }

    /**
     * 経過通知。
     */
    @Override
    public void onProgress(FileUploadRecord record, long uploaded, long total) throws RemoteException {
        BackupManager instance = BackupManager.Companion.getInstance();
        CDBackupAppInfo item = instance.updateAppInfo(record);

        // Progress is pushed only when the tracker returns a speed above zero, or when it returns
        // null and uploaded has reached total. Example: 50 of 100 with no speed sample returns
        // early, 100 of 100 with no sample is pushed, and 100 of 100 with a zero speed is not
        // pushed.
        UploadSpeedTracker.RecordSpeed recordSpeed = UploadSpeedTracker.INSTANCE.updateRecord(
                sessionId, record.getRecordId(), uploaded, total
        );

        // 速度情報がなく、まだ完了していない場合は通知しない
        if (recordSpeed == null && uploaded < total) {
            return;
        }

        // アップロード速度が0の場合は通知しない
        if (recordSpeed != null && recordSpeed.getEstimatedSpeed() <= 0) {
            return;
        }

        if (item != null) pushBackupInfo(item);
    }

    @Override
    public void onStateChanged(FileUploadRecord record) throws RemoteException {
        FileUploadRecord.State state = record.getState();
        // Paused or suspended records are dropped from the speed tracker, while other states keep
        // their entry. BackupManager is updated for every state.
        if (state == FileUploadRecord.State.Pause || state == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
        }

        BackupManager instance = BackupManager.Companion.getInstance();
        CDBackupAppInfo item = instance.updateAppInfo(record);

        if (item != null) pushBackupInfo(item);

    }

    private void pushBackupInfo(CDBackupAppInfo info) {
        Map<?, ?> map = info.toMap();
        // The map is serialized with org.json's JSONObject. The same string is logged at debug
        // level and then dispatched.
        String json = new JSONObject(map).toString();
        LOG.debug("notifyToUI", "json", json);
        FlutterViewManager.getInstance().dispatchEventSafely(
            "onAppBackupStatusChanged",
            json
        );
    }

}
