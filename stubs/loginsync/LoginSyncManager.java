/*
 * Stand-in for the account SDK's login sync (sharing a login between apps, a sign-in service
 * that no public registry serves). This build has no sign-in service: sync is off and no caller
 * is given permission.
 */
package loginsync;

public final class LoginSyncManager {

    private static final LoginSyncManager INSTANCE = new LoginSyncManager();

    private LoginSyncManager() {
    }

    public static LoginSyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isSyncEnabled() {
        return false;
    }

    /** Whether the caller with this uid may read the synced login: never, without a sign-in service. */
    public boolean checkSyncPermission(String callerUid) {
        return false;
    }
}
