/*
 * Tracks the app-backup upload session for the signed-in user and drives it through the upload
 * service. initSession checks login, the open flag and a CMS switch, then hands further setup to
 * QcWebServiceLazyImpl once the service is connected. registerSession, given the service's
 * manager, opens the session, records it here and in BackupManager, and then starts or pauses it
 * by network state. The network callbacks do nothing until a session is open, and then queue work
 * through runWhenConnected. resetSession unregisters the stored id and clears the open flag, the
 * id and BackupManager.
 */
package cloud.valsarex;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import app.clouddrive.backup.BackupLogger;
import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadNetworkState;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import groupconfig.CloudGroupConfigStore;

public class AppSession {

    /** このファイル専用のロガー */
    private static final BackupLogger.TaggedLogger LOG = BackupLogger.forClass("AppSession");

    // クラスフィールド

    /** App のバックアップセッションが開いているかどうか */
    private boolean sessionOpened = false;

    /** クラウドバックアップ有効フラグ */
    private boolean cloudBackupEnabled = false;

    /** 本クラスが開いた App のバックアップセッション ID */
    private String sessionId;

    public AppSession() {}

    /**
     * Reads the Flutter preference "flutter.backup_app_auth_request_alert". Any failure, including
     * a missing store, yields false. initSession only logs this value and does not use it to
     * decide whether to open the session.
     */
    private static boolean isBackupAppAuthRequestAlert() {
        boolean z = false;
        try {
            SharedPreferences shared = CloudGroupConfigStore.getSharedPreferences("FlutterSharedPreferences");
            if (shared != null) {
                z = shared.getBoolean("flutter.backup_app_auth_request_alert", false);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return z;
    }

    private void requestUploadStart() {
        if (!this.sessionOpened) {
            return;
        }
        // The listener runs SessionStartTask through ThreadManager, and that task pauses the "app"
        // session on the manager.
        UploadServiceManager.getInstance().runWhenConnected(new SessionRegisterListener(this));
    }

    public void release() {
        BackupManager.Companion.getInstance();
    }

    /**
     * ネットワークの状態の変化を処理します。
     *
     * @param isConnected ネットワークに接続されているかどうか
     */
    public void onNetworkStateChanged(final boolean isConnected) {

        if (!sessionOpened) {
            return;
        }

        // Offline and mobile networks both go through requestUploadStart, and only Wi-Fi queues
        // CaptureCallback. A connected network that is neither mobile nor Wi-Fi does nothing.
        if (!isConnected) {
            // Offline
            LOG.info("onNoNetwork");
            // 停止
            requestUploadStart();
        } else if (NetworkUtil.isMobileNetwork()) {
            // Mobile
            LOG.info("onMobileNetwork");
            // 停止
            requestUploadStart();
        } else if (NetworkUtil.isWifiNetwork()) {
            // WiFi
            LOG.info("onWiFiNetwork");
            if (sessionOpened) {
                UploadServiceManager.getInstance().runWhenConnected(new CaptureCallback(this));
            }
        }

    }

    public void onNetworkAvailable(boolean isPrevAvailable) {

        if (!sessionOpened) {
            return;
        }

        // If the network was not available before, the session goes through requestUploadStart.
        // Otherwise CaptureCallback is queued.
        if (!isPrevAvailable) {
            requestUploadStart();
        } else if (sessionOpened) {
            UploadServiceManager.getInstance().runWhenConnected(new CaptureCallback(this));
        }
    }

    public void initSession() {

        // A null or empty user id means nobody is signed in, so no session is opened.
        if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
            // ログインしていない
            return;
        }

        if (sessionOpened) {
            // 既にオープンしている
            return;
        }

        // CMS でバックアップ(App)が有効かどうか
        cloudBackupEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_backup_app_enable", "1"));
        // The CMS switch read just above defaults to "1", so backup counts as enabled unless the
        // config holds another value. userAuth is read only for the log below.
        boolean userAuth = isBackupAppAuthRequestAlert();
        LOG.info(
            "initSessionEnable",
            "cmsSwitch", cloudBackupEnabled,
            "userAuth", userAuth
        );
        if (!cloudBackupEnabled) {
            return;
        }

        LOG.info("initAppSession");

        // The open flag and session id stay unset here and are set only when registerSession
        // succeeds.
        UploadServiceManager.getInstance().runWhenConnected(new QcWebServiceLazyImpl(this));

    }

    public void resetSession() {

        // The id is copied before the field is cleared below, so the unregister listener holds the
        // old value. An empty id skips unregistering, but the local state and BackupManager are
        // still reset.
        String sessionId = this.sessionId;
        if (!TextUtils.isEmpty(sessionId)) {
            // セッションを閉じる
            UploadServiceManager.getInstance().runWhenConnected(new SessionUnregisterListener(sessionId));
        }

        sessionOpened = false;
        this.sessionId = "";

        BackupManager.Companion.getInstance().reset();

    }

    /**
     * A RemoteException from the service is ignored.
     */
    public static void unregisterSession(String sessionId, FileUploadManager2 manager) {
        try {
            LOG.info("unregisterSession", "sessionId", sessionId);
            manager.unregisterSession(sessionId);
        } catch (RemoteException unused) {
        }
    }

    public static void registerSession(AppSession session, FileUploadManager2 manager) {
        try {
            if (!TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
                if (!session.sessionOpened) {
                    UploadNetworkState uploadNetworkState = UploadNetworkState.getInstance();
                    String bussinessId = "app";
                    // The id comes from UploadNetworkState under business id "app", the same key
                    // the start and resume tasks use.
                    String sessionId = uploadNetworkState.getSessionId(bussinessId);
                    String cloudDriveId = "CLOUD_DRIVE";
                    int backupFilter = 1;
                    manager.registerSession(cloudDriveId, sessionId, backupFilter, new AppCallback(sessionId));
                    // The flag and id are set only after the manager's registerSession returns, so
                    // a RemoteException there leaves the session closed.
                    session.sessionOpened = true;
                    session.sessionId = sessionId;
                    int state = UploadNetworkState.getInstance().getState();
                    // States 1, 2 and 3 pause the new session, and any other state starts it.
                    if (state == 1 || state == 2 || state == 3) {
                        manager.pauseSession(sessionId);
                    } else {
                        manager.startSession(sessionId);
                    }
                    BackupManager.Companion.getInstance().setSessionId(sessionId);
                    BackupLogger.TaggedLogger logger = LOG;
                    String msg = "initAppSession_success";
                    logger.debug(msg);
                }
            }
        } catch (RemoteException unused) {
        }
    }

}
