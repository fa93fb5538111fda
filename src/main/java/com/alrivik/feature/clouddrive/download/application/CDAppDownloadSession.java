/*
 * Keeps the app cloud-drive download session registered with the download manager and suspends or
 * resumes its tasks as the network changes. registerSession attaches a CDAppDownloadCallback under
 * the resolved "app" base path, then stores the id and sets the registered flag. The network
 * handlers return early unless that flag is set. They queue suspend or resume actions through
 * CloudDownloadServiceManager.runWhenBound, and each action receives the manager once the service
 * is bound.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.os.RemoteException;
import android.text.TextUtils;

import app.clouddrive.download.DownloadSessionListener;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter;

public class CDAppDownloadSession {
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("AppDlSession");

    /**
     * Checked by the network handlers before they act; volatile makes the flag visible across
     * threads.
     */
    private volatile boolean registered = false;

    /**
     * Set only on successful registration and emptied by unregisterSession.
     */
    private String sessionId;

    /**
     * Does nothing when no user id is present or the session is already registered, so repeated
     * calls register at most once.
     */
    public static void registerSession(CDAppDownloadSession session, IFileDownloadManager manager) {
        try {
            if (!TextUtils.isEmpty(CloudDriveHelper.getUserId()) && !session.registered) {
                String id = DownloadSessionCenter.getInstance().resolveBasePath("app");
                manager.registerSession("CLOUD_DRIVE", id, new CDAppDownloadCallback(id));
                int suspendState = DownloadSessionCenter.getInstance().getSuspendState();
                // 处于挂起状态时挂起全部任务，否则恢复挂起的任务
                if (suspendState != 1 && suspendState != 2 && suspendState != 3) {
                    manager.setTaskWifiOnly(id, true);
                } else {
                    manager.suspendTasks(id);
                }
                // These are set only after all manager calls succeed. A RemoteException leaves the
                // session unregistered, so a later call can try again.
                session.sessionId = id;
                session.registered = true;
                session.logger.logEventIdsSwapped(id, "registerSessionSuccess", "suspendCode", suspendState);
            }
        } catch (RemoteException exception) {
            session.logger.logErrorMsg("registerSession", exception.toString());
        }
    }

    static DownloadLog.DownloadLogger getLogger(CDAppDownloadSession session) {
        return session.logger;
    }

    /**
     * Ignores its argument and resolves the app base path on each call, so actions still get an id
     * after unregisterSession has emptied sessionId.
     */
    static String getSessionId(CDAppDownloadSession session) {
        return DownloadSessionCenter.getInstance().resolveBasePath("app");
    }


    /**
     * Tasks are suspended with no connection or on mobile data and resumed on Wi-Fi; any other
     * connected network type changes nothing.
     */
    public void onNetworkChanged(final boolean isConnected) {
        if (!registered) {
            return;
        }
        if (!isConnected) {
            logger.logEventIdsSwapped(sessionId, "onNoNetwork");
            suspendAllTasks();
        } else {
            if (NetworkUtil.isMobileNetwork()) {
                logger.logEventIdsSwapped(sessionId, "onMobileNetwork");
                suspendAllTasks();
            } else if (NetworkUtil.isWifiNetwork()) {
                logger.logEventIdsSwapped(sessionId, "onWiFiNetwork");
                if (registered) {
                    CloudDownloadServiceManager.getInstance().runWhenBound(new ResumeAllTasksAction(this));
                }
            }
        }
    }

    /**
     * Network type is ignored here, and any connection resumes tasks.
     */
    public void onConnectivityChanged(final boolean isConnected) {
        if (!registered) {
            return;
        }
        if (!isConnected) {
            suspendAllTasks();
        } else {
            if (registered) {
                CloudDownloadServiceManager.getInstance().runWhenBound(new ResumeAllTasksAction(this));
            }
        }
    }

    private void suspendAllTasks() {
        if (!registered) {
            return;
        }
        CloudDownloadServiceManager.getInstance().runWhenBound(new SuspendAllTaskAction(this));
    }

    public void registerSessionIfLoggedIn() {
        if (!TextUtils.isEmpty(CloudDriveHelper.getUserId()) && !registered) {
            CloudDownloadServiceManager.getInstance().runWhenBound(new DownloadSessionListener(this));
        }
    }

    /**
     * Removal on the service side is queued with the old id, while local state is reset right
     * away, so network events that arrive later are ignored.
     */
    public void unregisterSession() {
        final String id = sessionId;

        if (!TextUtils.isEmpty(id)) {
            CloudDownloadServiceManager.getInstance().runWhenBound(new UnregisterSessionAction(this, id));
        }

        sessionId = "";
        registered = false;
    }
}
