/*
 * Runnable whose only work is to call AssetBatchRunnable.start() when run.
 */
package video.config;

public final class ThumbnailSeekerInitTask implements Runnable {
    @Override
    public final void run() {
        AssetBatchRunnable.start();
    }
}
