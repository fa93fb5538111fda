package cloud.pelvano;

/**
 * Runnable form of BackupCloudPelvaNo.runJudge for posting to a thread.
 */
public final class CleanupTask implements Runnable {
    @Override
    public final void run() {
        BackupCloudPelvaNo.runJudge();
    }
}
