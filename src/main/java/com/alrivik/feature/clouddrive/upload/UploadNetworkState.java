package com.alrivik.feature.clouddrive.upload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.util.base.net.NetworkUtil;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Whether the cloud-drive uploads may run now, and the upload sessions of the signed-in user that
 * follow that state. The state is one of {@link #STATE_OK}, {@link #STATE_NO_NETWORK},
 * {@link #STATE_MOBILE_NETWORK} (uploads are set to Wi-Fi only) and
 * {@link #STATE_NO_SCENE_PERMISSION} (the files cannot be read).
 */
public final class UploadNetworkState {
    public static final int STATE_OK = 0;
    public static final int STATE_NO_NETWORK = 1;
    public static final int STATE_MOBILE_NETWORK = 2;
    public static final int STATE_NO_SCENE_PERMISSION = 3;

    /** The suspend code that suspends the session's uploads; 0 resumes them. */
    public static final int SUSPEND_CODE_SUSPEND = 1;
    public static final int SUSPEND_CODE_NONE = 0;

    /** The user's setting: upload over Wi-Fi only. */
    static final String KEY_WIFI_ONLY = "cloud_drive_upload_wifi_only";

    private static final UploadNetworkState sInstance = new UploadNetworkState();

    /** The session ids handed out since the last release, the main one first. */
    private final Set<String> mSessions = new LinkedHashSet<>();

    private UploadNetworkState() {
    }

    public static UploadNetworkState getInstance() {
        return sInstance;
    }

    /** Reads the current network and permission state. */
    public static final class NetworkStateMonitor {
        private static final NetworkStateMonitor sMonitor = new NetworkStateMonitor();

        private NetworkStateMonitor() {
        }

        public static NetworkStateMonitor get() {
            return sMonitor;
        }

        public static NetworkStateMonitor getInstance() {
            return sMonitor;
        }

        /** One of the STATE_ values of {@link UploadNetworkState}. */
        public int getNetworkState() {
            if (!NetworkUtil.isNetworkConnected()) {
                return STATE_NO_NETWORK;
            }
            if (!NetworkUtil.isWifi() && KeyValueStore.getBoolean(KEY_WIFI_ONLY, false)) {
                return STATE_MOBILE_NETWORK;
            }
            if (!hasStoragePermission()) {
                return STATE_NO_SCENE_PERMISSION;
            }
            return STATE_OK;
        }

        /** The session a request names, or the user's main session when it names none. */
        public String resolveSession(String sessionId) {
            if (!TextUtils.isEmpty(sessionId)) {
                return sessionId;
            }
            return UploadNetworkState.getInstance().getSessionId(null);
        }

        private static boolean hasStoragePermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Reading picked and shared files needs no storage permission from here on.
                return true;
            }
            Context context = AppContextHolder.getContext();
            return context == null || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public int getState() {
        return NetworkStateMonitor.get().getNetworkState();
    }

    /** {@link #SUSPEND_CODE_SUSPEND} while uploads may not run, else {@link #SUSPEND_CODE_NONE}. */
    public int getSuspendCode() {
        return getState() == STATE_OK ? SUSPEND_CODE_NONE : SUSPEND_CODE_SUSPEND;
    }

    /**
     * The signed-in user's session for the business ("app", "simple", ...): the user id for the
     * main session (no business), else the user id and the business. Empty when no one is
     * signed in.
     */
    public String getSessionId(String business) {
        String uid = CloudDriveHelper.getCurrentUid();
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        String sessionId = TextUtils.isEmpty(business) ? uid : uid + "_" + business;
        synchronized (mSessions) {
            mSessions.add(uid);
            mSessions.add(sessionId);
        }
        return sessionId;
    }

    private Set<String> sessions() {
        synchronized (mSessions) {
            return new LinkedHashSet<>(mSessions);
        }
    }

    /** Runs or suspends the session's uploads as the current state allows. */
    private void apply(IFileUploadService service, String sessionId, int state) throws RemoteException {
        if (state == STATE_OK) {
            service.resumeSuspended(sessionId);
        } else {
            service.suspendAllTasks(sessionId);
        }
    }

    /** Brings the user's main session into line with the current state. */
    public void restoreMainSession() {
        String mainSession = getSessionId(null);
        if (TextUtils.isEmpty(mainSession)) {
            return;
        }
        int state = getState();
        CloudUploadDispatcher.getInstance().runWithService(service -> {
            try {
                apply(service, mainSession, state);
            } catch (RemoteException ignore) {
            }
        });
    }

    /** Brings every session of the user into line with the current state. */
    public void restoreSession() {
        if (TextUtils.isEmpty(getSessionId(null))) {
            return;
        }
        int state = getState();
        Set<String> sessions = sessions();
        CloudUploadDispatcher.getInstance().runWithService(service -> {
            for (String sessionId : sessions) {
                try {
                    apply(service, sessionId, state);
                } catch (RemoteException ignore) {
                }
            }
        });
    }

    /** The storage permission came: the uploads that waited for it may run. */
    public void onPermissionGranted() {
        restoreSession();
    }

    /** Suspends the uploads of every session of the user, e.g. when the app exits. */
    public void pauseAll() {
        Set<String> sessions = sessions();
        if (sessions.isEmpty()) {
            return;
        }
        CloudUploadDispatcher.getInstance().runWithService(service -> {
            for (String sessionId : sessions) {
                try {
                    service.suspendAllTasks(sessionId);
                } catch (RemoteException ignore) {
                }
            }
        });
    }

    /** Closes the sessions of the user who signed out and forgets them. */
    public void unregisterSession() {
        Set<String> sessions = sessions();
        synchronized (mSessions) {
            mSessions.clear();
        }
        if (sessions.isEmpty()) {
            return;
        }
        CloudUploadDispatcher.getInstance().runWithService(service -> {
            for (String sessionId : sessions) {
                try {
                    service.unregisterSession(sessionId);
                } catch (RemoteException ignore) {
                }
            }
        });
    }

    /** Forgets the sessions without touching the service, when the uploads shut down. */
    public void release() {
        synchronized (mSessions) {
            mSessions.clear();
        }
    }
}
