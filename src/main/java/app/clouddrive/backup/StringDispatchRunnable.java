/*
 * Runnable that, when run, calls pauseByUser with the stored name on the BackupTaskManager holder
 * instance.
 */
package app.clouddrive.backup;

public final class StringDispatchRunnable implements Runnable {
    public final String name;

    public StringDispatchRunnable(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().pauseByUser(this.name);
    }
}
