/*
 * Receives upload-service callbacks for one app-backup session and keeps CloudUploadSessionStore
 * in step for each record. Updated app backup info from UserSession is sent to Flutter as JSON on
 * "onAppBackupStatusChanged". Records are removed from the store on error, pause or suspend,
 * failure, cancel and success, and progress is stored on start and on each progress callback. A
 * success also queues a PendingRecordCallback on the dispatcher, and session state changes go out
 * as their own event.
 */
package app.cloud.backup;

import android.os.RemoteException;

import cloud.alvania.upload.SessionCallbackStub;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.feature.clouddrive.upload.CloudUploadSessionStore;
import com.alrivik.feature.flutter.FlutterViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App回调handler
 */
public class AppBackupUploadListener extends SessionCallbackStub {

  /**
   * The session id passed at registration; every store call is keyed by it plus the record id.
   */
  private final String uploadId;

  public AppBackupUploadListener(String uploadId) {
    this.uploadId = uploadId;
  }

  private void sendBackupInfo(CDBackupAppInfo backupInfo) {
    // The info's map becomes a JSON object whose string form is the event payload.
    JSONObject config = new JSONObject(backupInfo.toMap());
    String data = config.toString();
    FlutterViewManager.getInstance().dispatchEventSafely("onAppBackupStatusChanged", data);
  }

  @Override
  public void onRecordError(FileUploadRecord fileUploadRecord, int i, String s) throws RemoteException {
    // Unlike onRecordFailed, an error only drops the record and sends no Flutter event.
    CloudUploadSessionStore.INSTANCE.removeRecord(uploadId, fileUploadRecord.getRecordId());
  }

  @Override
  public void onRecordStart(FileUploadRecord fileUploadRecord) throws RemoteException {
    CloudUploadSessionStore.INSTANCE.updateProgress(uploadId, fileUploadRecord.getRecordId(), fileUploadRecord.getUploadedSize());
  }

  @Override
  public void onRecordStateChanged(FileUploadRecord fileUploadRecord) throws RemoteException {
    // Paused or suspended records leave the store, but the state change is still forwarded below.
    if (fileUploadRecord.getState() == FileUploadRecord.State.Pause || fileUploadRecord.getState() == FileUploadRecord.State.Suspend) {
      CloudUploadSessionStore.INSTANCE.removeRecord(uploadId, fileUploadRecord.getRecordId());
    }
    CDBackupAppInfo backupInfo = UserSession.Holder.getInstance().updateAppInfo(fileUploadRecord);
    if (backupInfo != null) {
      sendBackupInfo(backupInfo);
    }
  }

  @Override
  public void onRecordProgress(FileUploadRecord fileUploadRecord, long uploadedSize, long totalSize) throws RemoteException {
    // UserSession is updated before the early returns, so its info stays current even when no
    // event is sent.
    CDBackupAppInfo backupInfo = UserSession.Holder.getInstance().updateAppInfo(fileUploadRecord);
    CloudUploadSessionStore.UploadProgressInfo progress = CloudUploadSessionStore.INSTANCE.updateProgress(uploadId, fileUploadRecord.getRecordId(), uploadedSize);
    // Without stored progress, nothing is sent until uploadedSize reaches totalSize. For example,
    // 100 of 100 still sends the event, while 40 of 100 does not.
    if (progress == null && uploadedSize < totalSize) {
      return;
    }
    if (progress != null) {
      // With stored progress, a delta of zero or less skips the event, which throttles repeated
      // updates.
      if (progress.getDelta() <= 0) {
        return;
      }
    }
    if (backupInfo != null) {
      sendBackupInfo(backupInfo);
    }
  }

  @Override
  public void onRecordSuccess(FileUploadRecord fileUploadRecord) throws RemoteException {
    // Uses completeAppInfo rather than updateAppInfo to mark the app as finished.
    CDBackupAppInfo backupInfo = UserSession.Holder.getInstance().completeAppInfo(fileUploadRecord);
    CloudUploadSessionStore.INSTANCE.removeRecord(uploadId, fileUploadRecord.getRecordId());
    if (backupInfo != null) {
      sendBackupInfo(backupInfo);
    }
    String recordId = fileUploadRecord.getRecordId();
    // The service is told the record is finished on the dispatcher rather than inside this
    // callback.
    CloudUploadDispatcher.getInstance().execute(new PendingRecordCallback(recordId));
  }

  @Override
  public void onRecordFailed(FileUploadRecord fileUploadRecord, int errorNo, String errorMessage) throws RemoteException {
    CDBackupAppInfo backupInfo = UserSession.Holder.getInstance().updateAppInfo(fileUploadRecord);
    CloudUploadSessionStore.INSTANCE.removeRecord(uploadId, fileUploadRecord.getRecordId());
    if (backupInfo != null) {
      sendBackupInfo(backupInfo);
    }
  }

  @Override
  public void onRecordCanceled(FileUploadRecord fileUploadRecord) throws RemoteException {
    CloudUploadSessionStore.INSTANCE.removeRecord(uploadId, fileUploadRecord.getRecordId());
    CDBackupAppInfo backupInfo = UserSession.Holder.getInstance().updateAppInfo(fileUploadRecord);
    if (backupInfo != null) {
      sendBackupInfo(backupInfo);
    }
  }

  @Override
  public void onSessionStateChanged(int sessionState) throws RemoteException {
    JSONObject config = new JSONObject();
    // If put fails, the event still fires with an empty JSON object.
    try {
      config.put("session_state", sessionState);
    } catch (JSONException e) {
    }
    FlutterViewManager.getInstance().dispatchEventSafely("onAppBackupSessionStatusChanged", config.toString());
  }
}
