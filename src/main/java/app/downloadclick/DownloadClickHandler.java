/*
 * Runnable that applies a notification action code to a download, looked up by id first among the
 * QuarkDownloader tasks and then in the video cache database. For a normal task it updates the
 * notification status, then pauses or resets the task. For a video cache task it updates the
 * status, then cancels it, starts it or posts a SHOW_DOWNLOAD message, and finally refreshes that
 * task's notification. An id found in neither place is ignored.
 */
package app.downloadclick;

import videotask.VideoCacheTask;

import app.dalvirex.DownloadNotificationHelper;
import app.dalvirex.DownloadNotificationMgr;

import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloadDispatcher;
import com.ucweb.common.util.msg.MessageDef;

import download.DownloadTask;

import messagebus.MessageBus;

public final class DownloadClickHandler implements Runnable {

    public final long taskId;
    public final int action;

    public DownloadClickHandler(long taskId, int action) {
        this.taskId = taskId;
        this.action = action;
    }

    @Override
    public final void run() {
        QuarkDownloader downloader = QuarkDownloader.getInstance();
        // The long id is narrowed to int, so only its low 32 bits are used: 4294967297L looks up
        // task 1.
        DownloadTask task = downloader.getTask((int) taskId);
        if (task != null){
            DownloadNotificationMgr.INSTANCE.updateStatus(action, DownloadTask2.ofNormalTask(task));
            // Only action 3 pauses; every other code, including -1, -2 and -100, resets a normal
            // task.
            if (action == 3) {
                task.pause();
            } else {
                task.reset();
            }
        } else {
            VideoCacheTask videoTask = VideoCacheDatabaseManager.getInstance().getTaskById(taskId);
            if (videoTask != null) {
                ULog.i("DownloadNotificationMgr", "handle click status " + action + " VideoCacheTaskStatus: " + videoTask.getStatus());
                DownloadNotificationMgr.INSTANCE.updateStatus(action, DownloadTask2.ofVideoTask(videoTask));
                VideoDownloadDispatcher localDispatcher = new VideoDownloadDispatcher();
                if (action == -2 || action == -1) {
                    localDispatcher.cancel(videoTask);
                } else if (action == -100) {
                    MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD,2);
                } else{
                    localDispatcher.start(videoTask);
                }
                DownloadNotificationHelper.INSTANCE.updateTaskNotification(videoTask);
            }
        }
    }
}
