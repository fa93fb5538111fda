/*
 * Runnable that, when run, hands its stored backup id and state to the BackupTaskManager
 * singleton's resumeByUser.
 */
package app.clouddrive.backup;

public final class BackupStateTask implements Runnable {
    public final String backupId;
    public final int state;

    public BackupStateTask(String backupId, int state) {
        this.backupId = backupId;
        this.state = state;
    }

    @Override
    public void run() {
        BackupTaskManager.getInstance().resumeByUser(backupId, state);
    }
}
