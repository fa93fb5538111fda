/*
 * Manages the app-backup upload session. initSession checks the user id, the started flag and the
 * CMS switch, then queues StartSessionCallback on the dispatcher. The static startUpload, given
 * the service, registers the session with an AppBackupUploadListener, records started and
 * uploadId, starts or suspends it by cloud-drive state, and binds it in UserSession. Network
 * changes pause or resume through queued callbacks only while started, and closeSession queues the
 * close, clears the fields and unbinds.
 */
package app.cloud.backup;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import app.clouddrive.data.PrefsUtils;

import com.uc.framework.fileupdown.upload.FileUploadService;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveStateHolder;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

/**
 * 应用备份管理生命周期
 */
public class CloudBackupAppSession {

  /**
   * Set only in startUpload and cleared in closeSession. It stops a second registration while a
   * session is live.
   */
  private boolean started = false;
  private boolean cmsEnabled = false;
  /**
   * Holds the registered session id, and becomes "" after closeSession.
   */
  private String uploadId;

  public CloudBackupAppSession() {
  }

  public void initSession() {
    if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
      return;
    }
    if (started) {
      return;
    }
    // The default "1" means a missing CMS key leaves backup enabled.
    cmsEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_backup_app_enable", "1"));
    boolean userAuth = false;
    try {
      // userAuth is read only for the log line below; it does not decide whether the session
      // starts.
      SharedPreferences sharedPref = PrefsUtils.getSharedPreferences("FlutterSharedPreferences");
      if (sharedPref != null) {
        userAuth = sharedPref.getBoolean("flutter.backup_app_auth_request_alert", false);
      }
    } catch (Throwable e) {
      e.getMessage();
    }
    boolean cmsSwitch = cmsEnabled;
    ULog.i("CLOUD_DRIVE_APP_Session", "initSessionEnable, cmsSwitch=" + cmsEnabled + ",userAuth=" + userAuth);
    if (!cmsEnabled) {
      return;
    }
    ULog.i("CLOUD_DRIVE_APP_Session", "init app session: ");
    CloudUploadDispatcher.getInstance().execute(new StartSessionCallback(this));
  }

  public void startSession() {
    UserSession.Holder.getInstance();
  }

  /**
   * No Wi-Fi pauses, a mobile network pauses, and Wi-Fi resumes. If NetworkUtil reports neither
   * network, nothing is done.
   */
  public void onNetworkChanged(boolean isWifi) {
    if (!started) {
      return;
    }
    // 切换到无网络
    if (!isWifi) {
      ULog.i("CLOUD_DRIVE_APP_Session", "onNoNetwork");
      pauseSession();
    } else if (NetworkUtil.isMobileNetwork()) {
      ULog.i("CLOUD_DRIVE_APP_Session", "onMobileNetwork");
      pauseSession();
    } else if (NetworkUtil.isWifiNetwork()) {
      ULog.i("CLOUD_DRIVE_APP_Session", "onWiFiNetwork");
      if (started) {
        CloudUploadDispatcher.getInstance().execute(new ResumeSessionCallback(this));
      }
    }
  }

  public void onNetworkToggled(boolean enable) {
    if (!started) {
      return;
    }
    if (!enable) {
      pauseSession();
    } else {
      if (started) {
        CloudUploadDispatcher.getInstance().execute(new ResumeSessionCallback(this));
      }
    }
  }

  private void pauseSession() {
    if (!started) {
      return;
    }
    CloudUploadDispatcher.getInstance().execute(new PauseSessionCallback(this));
  }

  public void closeSession() {
    // The id is captured before uploadId is cleared, so the queued close still targets the old
    // session. started is cleared even when there was no id.
    String id = uploadId;
    if (!TextUtils.isEmpty(id)) {
      CloudUploadDispatcher.getInstance().execute(new CloseSessionCallback(id));
    }
    started = false;
    uploadId = "";
    UserSession.Holder.getInstance().unbindSession();
  }

  public static void startUpload(CloudBackupAppSession session, FileUploadService uploadService) {
    try {
      if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
        return;
      }
      if (session.started) {
        return;
      }

      final String backupId = CloudDriveStateHolder.getInstance().getSessionId("app");
      // If registration throws, started stays false and a later call can retry. A throw from
      // startSession or suspendSession instead leaves started true with bindSession skipped.
      uploadService.registerSession("CLOUD_DRIVE", backupId, 1, new AppBackupUploadListener(backupId));
      session.started = true;
      session.uploadId = backupId;
      int state = CloudDriveStateHolder.getInstance().getState();
      // A cloud-drive state of 1, 2 or 3 registers the session suspended; any other state starts
      // it.
      if (state == 1 || state == 2 || state == 3) {
        uploadService.suspendSession(backupId);
      } else {
        uploadService.startSession(backupId);
      }
      UserSession.Holder.getInstance().bindSession(backupId);
    } catch (RemoteException e) {
    }
  }
}
