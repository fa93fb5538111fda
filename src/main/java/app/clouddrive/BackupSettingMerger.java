package app.clouddrive;

import backupmodel.BackupTask;

import com.google.gson.Gson;

/**
 * Decides whether a backup setting sent by the page changes the current one (and so must be
 * saved): the two differ when any of their values differs.
 */
public final class BackupSettingMerger {

    private static final Gson GSON = new Gson();

    private BackupSettingMerger() {
    }

    /** True when there is no current setting or the new one differs from it in any value. */
    public static boolean merge(BackupTask current, BackupTask update) {
        if (update == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        return !GSON.toJsonTree(current).equals(GSON.toJsonTree(update));
    }
}
