package scopedsession;

/**
 * A cloud download session bound to one scope (the default scope, or its "app"/"group" children),
 * as registered with DownloadSessionCenter: the center keys it by {@link #getScope()} and hands it
 * network, storage-permission and suspend-state changes.
 */
public interface ScopedDownloadSession {

    String getScope();

    void onNetworkChanged(boolean connected);

    void onStoragePermissionChanged(boolean granted);

    void restoreSessionState(int suspendState);

    void release();
}
