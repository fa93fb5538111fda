package playerstate;

import cloudhistory.CloudHistoryManager;

/**
 * Drops the player state that belongs to the account on logout: the cloud-drive play history
 * kept for this run.
 */
public final class LogoutCleaner {

    public static final LogoutCleaner INSTANCE = new LogoutCleaner();

    private LogoutCleaner() {
    }

    public void clear() {
        CloudHistoryManager.getInstance().clear();
    }
}
