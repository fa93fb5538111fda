/*
 * Process-wide entry point for the single cloud download feature. It owns one
 * SingleDownloadSession and forwards start, stop and cache clearing to it. clearTask instead waits
 * for the service binding through a ClearTaskListener with refresh set to true.
 */
package com.alrivik.feature.clouddrive.download.single;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;

public class SingleDownloadManager {
    private final SingleDownloadSession session = new SingleDownloadSession();

    /**
     * The token argument is neither stored nor read; the holder passes null.
     */
    SingleDownloadManager(SingleDownloadToken token) {
    }

    public static SingleDownloadManager getInstance() {
        return InstanceHolder.get();
    }

    public void startSession() {
        session.startSession();
    }

    public void clearCache() {
        session.clearCache();
    }

    /**
     * onFailed runs when no user is signed in or the clear throws. onSuccess runs after tasks are
     * paused and the cache folders are deleted.
     */
    public void clearTask(Runnable onSuccess, Runnable onFailed) {
        CloudDownloadServiceManager.getInstance()
                .runWhenBound(new ClearTaskListener(session, onFailed, true, onSuccess));
    }

    public void stopSession() {
        session.stopSession();
    }

    /**
     * The user id followed by "single_download": user 42 gives "42single_download".
     * registerSession and clearTask both build the key here, so they must see the same user to
     * address the same session.
     */
    public String getDownloadKey() {
        return CloudDriveHelper.getUserId() + "single_download";
    }

    /**
     * INSTANCE is created when InstanceHolder is first initialized, which the JVM does once and
     * thread-safely.
     */
    static class InstanceHolder {
        private static final SingleDownloadManager INSTANCE = new SingleDownloadManager(null);

        static SingleDownloadManager get() {
            return InstanceHolder.INSTANCE;
        }
    }
}
