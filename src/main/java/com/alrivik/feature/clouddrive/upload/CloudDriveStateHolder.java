package com.alrivik.feature.clouddrive.upload;

import app.clouddrive.upload.CloudUploader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cloud-drive uploaders' view of whether uploads may run: the state and the sessions come
 * from {@link UploadNetworkState} (this is the same state under the names these callers use), and
 * the uploaders of the signed-in users that follow it are kept here by user id.
 */
public final class CloudDriveStateHolder {
    private static final CloudDriveStateHolder sInstance = new CloudDriveStateHolder();

    /** The network state as last read (one of the UploadNetworkState.STATE_ values). */
    public static volatile int networkState = UploadNetworkState.STATE_OK;

    private final Map<String, CloudUploader> mUploaders = new LinkedHashMap<>();

    private CloudDriveStateHolder() {
    }

    public static CloudDriveStateHolder getInstance() {
        return sInstance;
    }

    /** Reads the state for the callers that ask for it through the listener. */
    public static final class Listener {
        private static final Listener sListener = new Listener();

        private Listener() {
        }

        public static Listener get() {
            return sListener;
        }

        public int getState() {
            return CloudDriveStateHolder.getInstance().getState();
        }
    }

    /** 0 when uploads may run, else why not (1 no network, 2 mobile network, 3 no permission). */
    public int getState() {
        int state = UploadNetworkState.getInstance().getState();
        networkState = state;
        return state;
    }

    /** The code the uploads are suspended with now; the same values as {@link #getState()}. */
    public int getPauseState() {
        return getState();
    }

    public String getSessionId(String business) {
        return UploadNetworkState.getInstance().getSessionId(business);
    }

    public void addUploader(CloudUploader uploader) {
        if (uploader == null || uploader.getUserId() == null) {
            return;
        }
        synchronized (mUploaders) {
            mUploaders.put(uploader.getUserId(), uploader);
        }
    }

    public void removeUploader(String userId) {
        synchronized (mUploaders) {
            mUploaders.remove(userId);
        }
    }

    /** Forgets the uploaders and the sessions, when the uploads stop. */
    public void clear() {
        synchronized (mUploaders) {
            mUploaders.clear();
        }
        UploadNetworkState.getInstance().release();
    }
}
