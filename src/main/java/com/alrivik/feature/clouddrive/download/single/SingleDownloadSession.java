/*
 * Tracks one user's registration with the cloud download service and pauses its tasks when the
 * network or storage permission is lost. startSession queues registration for when the service
 * binds and subscribes to network changes. It also subscribes to permission changes, but only once
 * per object. registerSession stores the key and then queues a pass that pauses tasks and deletes
 * cache folders. A network drop triggers a 500 ms delayed check that pauses tasks if still
 * offline, and a revoked cloud-drive permission pauses tasks and deletes the caches. stopSession
 * queues unregistration and removes the network hooks.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import fileutil.FileSizeFormatter;
import netstate.NetworkStateMonitor;

public class SingleDownloadSession {
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("SingleDlSession");
    /**
     * Written by registerSession on a worker thread and read by UI-side callbacks. It gates
     * startSession, the offline resync and the permission listener.
     */
    private volatile boolean registered = false;
    /**
     * Never reset by stopSession, so one permission listener stays for the object's life and
     * relies on its registered check.
     */
    private boolean permissionListenerAdded = false;
    /**
     * Unset until registerSession stores the key; stopSession reads it to decide whether to
     * unregister, then blanks it.
     */
    private String sessionId;
    /**
     * One shared instance, so a pending post can be removed by identity in scheduleNetworkCheck
     * and stopSession.
     */
    private final Runnable refreshTask = () -> resyncIfOffline(this);

    private final NetworkStateMonitor.Listener sessionListener =
            (available, started) -> scheduleNetworkCheck(this, available, started);

    // Clears the session's tasks (keeping the cache) once the network is gone.
    public static void resyncIfOffline(SingleDownloadSession session) {
        // Returns if the network came back during the delay or the session is not registered. No
        // callbacks are given, so a failed clear is only logged.
        if (NetworkUtil.isNetworkAvailable() || !session.registered) {
            return;
        }
        CloudDownloadServiceManager.getInstance()
                .runWhenBound(new ClearTaskListener(session, null, false, null));
    }

    public static void scheduleNetworkCheck(SingleDownloadSession session, boolean isWifi, boolean isMobile) {
        Runnable refreshTask = session.refreshTask;
        // Removing before reposting debounces bursts: only the last offline event within 500 ms
        // leads to a check, and an online event just cancels the pending one.
        ThreadManager.removeRunnable(refreshTask);
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable();
        if (!isNetAvailable) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, refreshTask, 500L);
        }
    }

    /**
     * Each folder has its own try, so a failure on the public cache still lets the private cache
     * be deleted; errors are logged, never thrown.
     */
    public void clearDownloadCache() {
        try {
            File pubCache = new File(PathConfig.getSdcardAppDirPath(),
                    "DocDownload/.cache");
            if (pubCache.exists() && pubCache.isDirectory()) {
                FileSizeFormatter.deleteFile(pubCache);
            }
        } catch (Exception e) {
            logger.logErrorMsg("clearPublicDownloadCache", e.toString());
        }
        try {
            File priCache = new File(PathConfig.getPrivateFilesPath(),
                    ".cloud_single_download");
            if (priCache.exists() && priCache.isDirectory()) {
                FileSizeFormatter.deleteFile(priCache);
            }
        } catch (Exception e) {
            logger.logErrorMsg("clearPrivateDownloadCache", e.toString());
        }
    }

    /**
     * Through ClearTaskListener with refresh true, this also pauses the session's tasks, not only
     * the cache folders. It does nothing if no user is signed in when the service binds.
     */
    public void clearCache() {
        CloudDownloadServiceManager.getInstance()
                .runWhenBound(new ClearTaskListener(this, null, true, null));
    }

    public void startSession() {
        // registered becomes true only after the service binds and registerSession runs, so this
        // check does not cover calls made while a registration is still pending.
        if (TextUtils.isEmpty(CloudDriveHelper.getUserId()) || registered) {
            return;
        }
        CloudDownloadServiceManager.getInstance()
                .runWhenBound(new RegisterSessionTask(this));
        NetworkStateMonitor.getInstance().addListener(sessionListener, true);
        SingleDownloadSession session = SingleDownloadSession.this;
        if (!permissionListenerAdded) {
            permissionListenerAdded = true;
            PermissionsUtil.addPermissionStateListener((scene, granted) -> {
                // Ignores other scenes and unregistered sessions. A revoked grant pauses tasks and
                // deletes the caches; a new grant does nothing.
                if (scene != StorageScene.CLOUD_DRIVE || !registered) return;
                if (!granted) {
                    session.clearCache();
                }
            });
        }
    }

    /**
     * Unregistration is queued only if a key was stored. Local state is reset at once, so
     * registered is false while the unregister call is still pending.
     */
    public void stopSession() {
        String sessionId = this.sessionId;
        if (!TextUtils.isEmpty(sessionId)) {
            CloudDownloadServiceManager.getInstance()
                    .runWhenBound(new UnregisterSessionTask(this, sessionId));
        }
        this.sessionId = "";
        this.registered = false;
        // Cancels any pending offline check, then stops network callbacks. The permission listener
        // stays but does nothing while registered is false.
        ThreadManager.removeRunnable(refreshTask);
        NetworkStateMonitor.getInstance().removeListener(sessionListener);
    }

    public static void unregisterSession(SingleDownloadSession session, IFileDownloadManager delegate, String sessionId) {
        try {
            // The manager unregisters the session: it stops and leaves the service.
            delegate.removeTask(sessionId);
        } catch (RemoteException e) {
            session.logger.logErrorIdsSwapped(sessionId, "unregisterSession", e.toString());
        }
    }

    /**
     * Rechecks the user and the registered flag because either may have changed since startSession
     * queued this. On success it stores the key, marks the session registered and queues a clear
     * with refresh true, so each new registration starts with paused tasks and empty cache
     * folders.
     */
    public static void registerSession(SingleDownloadSession session, IFileDownloadManager delegate) {
        try {
            if (!TextUtils.isEmpty(CloudDriveHelper.getUserId()) && !session.registered) {
                String key = SingleDownloadManager.InstanceHolder.get().getDownloadKey();
                // A new SingleDownloadCallback is created for each registration and receives this
                // session's download events.
                delegate.registerSession("CLOUD_DRIVE", key, new SingleDownloadCallback());
                session.sessionId = key;
                session.registered = true;
                session.clearCache();
                session.logger.logEventIdsSwapped(key, "registerSessionSuccess");
            }
        } catch (RemoteException e) {
            session.logger.logErrorMsg("registerSession", e.toString());
        }
    }

    /**
     * Shared by every clear path. It pauses tasks under the key, optionally deletes the cache
     * folders, then runs onCleared. Any exception, including one thrown by onCleared itself, is
     * logged and runs onFailed instead.
     */
    public static void clearTask(SingleDownloadSession session, IFileDownloadManager delegate, boolean clearCache,
                                 Runnable onCleared, Runnable onFailed) {
        try {
            // The key is rebuilt from the current user rather than read from session.sessionId.
            String key = SingleDownloadManager.InstanceHolder.get().getDownloadKey();
            delegate.setTaskPaused(key, true);
            if (clearCache) {
                session.clearDownloadCache();
            }
            if (onCleared != null) {
                onCleared.run();
            }
        } catch (Exception e) {
            session.logger.logErrorMsg("clearTask", e.toString());
            if (onFailed != null) {
                onFailed.run();
            }
        }
    }
}
