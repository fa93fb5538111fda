package com.alrivik.feature.clouddrive.download;

/**
 * The download session ids and the session's suspend reason, as the download JS API and the
 * record mapper ask for them; answered by {@link DownloadSessionCenter}.
 */
public final class DownloadSessionManager {

    public static final class SingletonHolder {
        private static final DownloadSessionManager INSTANCE = new DownloadSessionManager();

        private SingletonHolder() {
        }

        public static DownloadSessionManager getInstance() {
            return INSTANCE;
        }
    }

    private DownloadSessionManager() {
    }

    public static DownloadSessionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /** The session id of a scope ("app", "group", or empty for the default). */
    public String resolveSessionId(String scope) {
        return DownloadSessionCenter.getInstance().resolveBasePath(scope);
    }

    /** The session id new records of the scope are filed under. */
    public String generateSessionId(String scope) {
        return resolveSessionId(scope);
    }

    /** Why the session is suspended: 1 no network, 2 mobile network, 3 no storage access, -1 not. */
    public int getErrorType() {
        return DownloadSessionCenter.getInstance().getSuspendState();
    }
}
