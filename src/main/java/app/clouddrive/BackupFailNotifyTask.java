/*
 * Runnable that reports a failure through a BackupUtil.Callback by calling onFail; if the callback
 * is null, run does nothing.
 */
package app.clouddrive;

public final class BackupFailNotifyTask implements Runnable {
    public final BackupUtil.Callback callback;

    public BackupFailNotifyTask(BackupUtil.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        BackupUtil.Callback cb = callback;
        if (cb != null) {
            cb.onFail();
        }
    }
}
