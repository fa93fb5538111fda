/*
 * Download listener for doodle packages. When state -3 is logged as success, it captures the
 * download path and posts DoodleManager.onDoodleDownloaded to the ThreadManager, so the handling
 * runs outside this callback. State -1 is only logged, and all other states are ignored.
 */
package app.doodle2;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import doodlelog.DoodleLogger;

public final class DoodleDownloadListener implements DownloadListener2 {

    public final DoodleManager manager;

    public DoodleDownloadListener(DoodleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long soFarBytes, long totalBytes) {
        DoodleManager manager = this.manager;
        if (state == -3) {
            try {
                // The path and File are taken before posting, so the posted work uses the values
                // seen at completion.
                final String downPath = task.getDownloadPath();
                DoodleLogger.log("下载成功 url = " + task.getUrl() + " , taskId = " + task.getTaskId());
                final File file = new File(downPath);
                ThreadManager.post(() -> DoodleManager.onDoodleDownloaded(manager,task,downPath,file));
            } catch (Throwable unused) {
                // ignore
            }
        } else if (state == -1) {
            DoodleLogger.log("下载失败 url = " + task.getUrl() + " , taskId = " + task.getTaskId());
        }
    }
}
