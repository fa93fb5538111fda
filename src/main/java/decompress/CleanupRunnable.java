/*
 * Deletes the output of the task at the head of the manager's queue: its tempPath when set,
 * otherwise the folder resolveOutputDir gives for an empty archive path. Does nothing on an empty
 * queue.
 */
package decompress;

import com.alrivik.feature.compress.external.DecompressTask;

import fileutil.FileKeyUtil;
import util.StringUtils2;

public final class CleanupRunnable implements Runnable
{
    public final DecompressManager manager;

    public CleanupRunnable(final DecompressManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        final DecompressTask firstTask = this.manager.peekTask();
        if (firstTask != null) {
            if (StringUtils2.isNotEmpty(firstTask.getRequest().tempPath)) {
                FileKeyUtil.deleteFile(firstTask.getRequest().tempPath);
            }
            else {
                FileKeyUtil.deleteFile(firstTask.getRequest().resolveOutputDir(""));
            }
        }
    }
}
