/*
 * Runnable that passes its fixed action type to the singleton BackupTaskManager's
 * setUserActionType, which decides on its own whether any task records it.
 */
package app.clouddrive.backup;

public final class SetUserActionTypeTask implements Runnable {
    public final int actionType;

    public SetUserActionTypeTask(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public final void run() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance()
                .setUserActionType(this.actionType);
    }
}
