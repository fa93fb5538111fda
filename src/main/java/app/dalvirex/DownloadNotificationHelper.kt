/*
 * Shows, updates and cancels Android system notifications for download tasks, including video
 * cache tasks. Status updates arrive through updateNotification, which throttles in-progress
 * refreshes, consults an optional NotificationFilter and posts the work onto the QuarkDownloader
 * thread. showNotification then records the task, creates the notification channel once on Android
 * O and later, maps the task id to a notification id and builds the notification. Two maps shared
 * by these calls hold each task's notification id and last status, and cancelAll clears both.
 * Integer status codes drive the layout: 3 in progress, -2 paused, -1 failed, -3 complete and -100
 * converting.
 */
package app.dalvirex

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import appcontext.ActivityHolder
import appcontext.AppContextHolder
import cms.CmsConfig
import com.efs.tracing.v_2
import com.bririlin.browser.R
import com.uc.quark.QuarkDownloader
import com.uc.sdk.ulog.ULog
import com.alrivik.BrowserActivity
import com.alrivik.base.system.ScreenUtil
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import com.alrivik.services.download.broadcast.DownloadBroadcastReceiver
import com.alrivik.ui.resource.ResourceUtil
import app.downloader.DownloadMarker
import app.downloader.DownloadTaskWrapper
import app.downloader.DownloadTask2 as QuarkDownloadTask
import app.downloader.TaskInfo
import fileutil.FileUtil as ErrorHandler
import app.notification2.NotificationItem
import app.notification3.BaseNotificationBuilder
import compat.ChannelFactory
import videotask.VideoCacheTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * A singleton DownloadMarker, so both maps and the throttle timestamp are shared by every caller
 * in the process.
 */
object DownloadNotificationHelper : DownloadMarker {
    /** The object itself, under the name its callers read. */
    @JvmField val instance: DownloadNotificationHelper = this

    /**
     * updateNotification consults this before posting: a false answer cancels pending
     * notifications through cancelPending and drops the update.
     */
    interface NotificationFilter {
        fun needShowNotification(): Boolean
    }

    /**
     * Each new task takes the next value plus 4629, so the first task gets 4629 and the second
     * 4630. cancelAll does not reset the seed, so ids keep rising for the life of the process.
     */
    private val notificationIdSeed = AtomicInteger(0)
    /**
     * Maps a task id to its notification id, so repeated updates for one task replace the same
     * system notification instead of stacking new ones.
     */
    private val notificationIdByTaskId: MutableMap<Long, Int> = linkedMapOf()
    /**
     * Holds the last status shown for each task, of any kind; hasDownloadingTasks scans it for the
     * in-progress code 3.
     */
    private val finishedStatusByTaskId: MutableMap<Long, Int> = linkedMapOf()

    /**
     * Set only after createNotificationChannel succeeds, so a failed attempt is retried on the
     * next show.
     */
    private var notificationChannelCreated = false
    /**
     * Written by updateNotification and showTaskNotifications; read only by the in-progress
     * throttle.
     */
    private var lastNotifyTime = 0L
    private var notificationFilter: NotificationFilter? = null

    /**
     * AudioBinderInterface.instance is registered as both listener and callback on ActivityHolder,
     * and only in the main process. In other processes the error log carries a Throwable so the
     * call stack is recorded.
     */
    init {
        val keepAlive = AudioBinderInterface.instance
        if (RuntimeSettings.sIsMainProcess) {
            ActivityHolder.getInstance().addListener(keepAlive);
            ActivityHolder.getInstance().addCallback(keepAlive);
        } else {
            ULog.e("DownloadKeepAliveHelper", "init not in main process", Throwable())
        }
    }


    /**
     * A status-3 update is dropped when any update was stamped under a second ago. For example, if
     * a pause update is stamped at 1000 ms, a status-3 update at 1500 ms is skipped, while other
     * statuses always pass the throttle.
     */
    override fun updateNotification(status: Int, taskInfo: TaskInfo?) {
        if (taskInfo == null) {
            return
        }
        // 下载中状态的通知 1 秒内最多刷新一次
        if (status == 3 && System.currentTimeMillis() - lastNotifyTime < 1000) {
            return
        }
        // A veto returns before lastNotifyTime is stamped, so the next allowed update is not
        // throttled by the vetoed one.
        notificationFilter ?.let { filter ->
            if (!filter.needShowNotification()) {
                cancelPending()
                return
            }
        }
        lastNotifyTime = System.currentTimeMillis()
        // Building and notifying run on the downloader's posting thread, not on the caller's.
        QuarkDownloader.getInstance().post {
            postNotification(status, taskInfo)
        }
    }

    /**
     * The Int argument is widened to the Long task-id key. Only a task that has a notification is
     * cancelled, and removing its entry means a later show assigns a fresh id.
     */
    fun cancelNotification(to: Int) {
        notificationIdByTaskId.remove(to.toLong()) ?.let { notificationId ->
            getNotificationManager().cancel(notificationId)
        }

    }

    /**
     * Shows at once on the calling thread, skipping the throttle and the filter that
     * updateNotification applies.
     */
    fun postNotification(status: Int, taskInfo: TaskInfo) {
        showNotification(status, taskInfo)
    }

    /**
     * The status codes match those produced by mapStatusToCode; any code not listed, including 0
     * for unknown video states, falls to the else branch and shows the transfer speed.
     */
    private fun buildNotification(status: Int, taskInfo: TaskInfo): Notification {
        val resourceLink: String
        resourceLink = when (status) {
            -2 -> {
                "\u5df2\u6682\u505c"
            }
            3 -> {
                ScreenUtil.instance.formatSize(taskInfo.speed) + "/s"
            }
            -1 -> {
                "\u4e0b\u8f7d\u5931\u8d25"
            }
            -3 -> {
                "\u4e0b\u8f7d\u5b8c\u6210"
            }
            -100 -> {
                ResourceUtil.getString(R.string.video_download_converting_mp4_status);
            }
            else -> {
                ScreenUtil.instance.formatSize(taskInfo.speed) + "/s";
            }
        }
        val builder = NotificationItem(taskInfo.getUrl(), resourceLink);
        builder.showLights = false
        builder.key = "DOWNLOAD"
        builder.priority = R.mipmap.notification_small_icon;

        val completed = status == -3;
        // True only for the in-progress code 3.
        builder.dismissed = status == 3;
        builder.importance = NotificationManager.IMPORTANCE_LOW;
        builder.autoCancel = false;
        builder.timestamp = System.currentTimeMillis();
        // Only a completed task gets a tap action, and only when it is a DownloadTaskWrapper whose
        // tag is a QuarkDownloadTask with a label ending in the exact, case-sensitive extension
        // "apk". The tap opens BrowserActivity with the download id.
        if (status == -3) {
            val fileTask = taskInfo as? DownloadTaskWrapper;
            val downloadTask2 = fileTask?.task?.tag as? QuarkDownloadTask;
            val isApk = downloadTask2 != null && TextUtils.equals(
                ErrorHandler.getExtension(
                    downloadTask2.label
                ), "apk"
            );
            if (isApk) {
                val intent = Intent(AppContextHolder.getContext(), BrowserActivity::class.java);
                intent.putExtra("open_type", "pro_file_download_complete");
                intent.putExtra("download_id", taskInfo.getId());
                // 以任务 id 的哈希低 16 位作为 requestCode
                val hash = taskInfo.getId().hashCode()
                // Long.hashCode of a small id is the id itself, so id 70000 (0x11170) gives
                // requestCode 0x1170, which is 4464.
                val pendingIntent = PendingIntent.getActivity(AppContextHolder.getContext(), hash and 0xffff, intent, PendingIntent.FLAG_UPDATE_CURRENT,);
                builder.contentIntent = pendingIntent;
                builder.showLights = true;
            }
        }

        // Every status except complete gets the custom layout; a completed notification uses only
        // the NotificationItem fields set above.
        val toSetView = !completed;
        val notificationLayoutId = R.layout.layout_download_notification;
        val remoteViews: RemoteViews?
        if (toSetView) {
            val packageName = AppContextHolder.getContext().getPackageName();
            val remoteViews2 = RemoteViews(packageName, notificationLayoutId);
            remoteViews2.setTextViewText(R.id.download_notification_title, taskInfo.getUrl());
            val sizeTotalStr = ScreenUtil.instance.formatSize(taskInfo.getSoFarBytes());
            val totalSizeStr = ScreenUtil.instance.formatSize(taskInfo.getTotalBytes());
            remoteViews2.setTextViewText(R.id.download_size, (sizeTotalStr + " / " + totalSizeStr))
            val uiMode =
                AppContextHolder.getContext().getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK;
            val isNightMode = uiMode == Configuration.UI_MODE_NIGHT_YES;
            // Paused shows the start icon and failed shows the retry icon; every other status
            // shows the pause icon, each in a night or day variant.
            val iconId = when (status) {
                -2 -> {
                    if (isNightMode) R.drawable.download_notification_start_night else R.drawable.download_notification_start;
                }
                -1 -> {
                    if (isNightMode) R.drawable.download_notification_retry_night else R.drawable.download_notification_retry;
                }
                else -> {
                    if (isNightMode) R.drawable.download_notification_pause_night else R.drawable.download_notification_pause;
                }
            }
            remoteViews2.setImageViewResource(R.id.iv_download_status, iconId);
            remoteViews2.setTextViewText(R.id.download_status, resourceLink);
            val statusTextColor =
                if (status == -1) 0xFFFF5745.toInt() else 0xFF666666.toInt();
            remoteViews2.setTextColor(R.id.download_status, statusTextColor);
            // A zero total gives 0 instead of dividing by zero. Multiplying before dividing keeps
            // integer precision: 250 of 1000 bytes is 25000 / 1000 = 25, and the result always
            // truncates downward.
            val progress: Int = if (taskInfo.getTotalBytes() == 0L) {
                0;
            } else {
                (taskInfo.getSoFarBytes() * 100 / taskInfo.getTotalBytes()).toInt()
            };
            remoteViews2.setProgressBar(R.id.download_progress, 100, progress, false);
            // Tapping the status icon broadcasts the task id and the status shown, so
            // DownloadBroadcastReceiver can act on the state the user saw.
            val intent = Intent(AppContextHolder.getContext(), DownloadBroadcastReceiver::class.java);
            intent.putExtra("download_id", taskInfo.getId());
            intent.putExtra("download_status", status);
            val hash = taskInfo.getId().hashCode();
            val pendingIntent = PendingIntent.getBroadcast(AppContextHolder.getContext(), hash and 0xffff, intent, PendingIntent.FLAG_UPDATE_CURRENT,);
            remoteViews2.setOnClickPendingIntent(R.id.iv_download_status, pendingIntent);
            remoteViews = remoteViews2;
        } else {
            remoteViews = null;
        }
        if (remoteViews != null) {
            builder.contentView = remoteViews;
        }

        var notification = BaseNotificationBuilder(builder)
            .build(AppContextHolder.getContext())
        return notification
    }

    private fun getNotificationManager(): NotificationManager {
        return AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
    }

    /**
     * Converts a video task's status text to the shared status codes. Both failure states map to
     * -1, and any unlisted text returns 0.
     */
    private fun mapStatusToCode(task: VideoCacheTask): Int {
        when (task.getStatus()) {
            "init" -> return 1
            "ts_downloading" -> return 3
            "ts_paused" -> return -2
            "ts_failed" -> return -1
            "convert_started" -> return -100
            "meata_data_failed" -> return -1
            "ts_successed" -> return -3
        }
        return 0;
    }

    /**
     * Runs on whichever thread calls it. updateNotification and showTaskNotifications reach it on
     * the downloader thread, while postNotification and notifyTasks call it directly.
     */
    private fun showNotification(status: Int, taskInfo: TaskInfo) {
        taskInfo.getId()
        taskInfo.getUrl()
        RunningTasks.instance.record(taskInfo);

        finishedStatusByTaskId[taskInfo.getId()] = status;
        // Notification channels exist only from Android O, so older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!notificationChannelCreated) {
                v_2.a()
                val channel = ChannelFactory
                    .createChannel(
                        "DOWNLOAD",
                        ResourceUtil.getString(R.string.download_notification_channel_name),
                        NotificationManager.IMPORTANCE_LOW
                    );
                channel.setDescription(ResourceUtil.getString(R.string.download_notification_channel_desc));
                channel.enableVibration(false);
                channel.setSound(null, null);
                // An exception leaves notificationChannelCreated false, so the channel is
                // attempted again on the next call.
                try {
                    getNotificationManager().createNotificationChannel(channel);
                    notificationChannelCreated = true;
                } catch (e: Exception) {
                }
            }
        }

        // A known task reuses its id so its system notification is updated in place; both branches
        // build and notify the same way.
        var id = notificationIdByTaskId.get(taskInfo.getId())
        if (id == null) {
            // 通知 id 从 4629 开始递增分配
            id = notificationIdSeed.getAndIncrement() + 4629;
            notificationIdByTaskId.put(taskInfo.getId(), id);
            val notification = buildNotification(status, taskInfo);
            getNotificationManager().notify(id, notification);
        } else {
            var notification = buildNotification(status, taskInfo);
            getNotificationManager().notify(id, notification);
        }

        // Runs after every notify, whether the id was new or reused.
        AudioBinderInterface.instance.refresh()
    }

    /**
     * Calls showNotification directly, so neither the throttle nor the filter applies. A task is
     * checked for a video wrapper first, so one that wraps both kinds takes the video path.
     */
    fun notifyTasks(tasks: List<DownloadTask2>) {
        for (task in tasks) {
            val wrappedTask = task.getWrappedTask(VideoCacheTask::class.java)
            if (wrappedTask != null) {
                // Video notifications depend on this CMS flag, which defaults to true.
                if (CmsConfig.getBoolean("cms_video_download_show_notification", true)) {
                    val videoTask: VideoCacheTask = task.getWrappedTask(VideoCacheTask::class.java)!!
                    // 根据任务状态执行相应操作
                    showNotification(
                        mapStatusToCode(videoTask),
                        BookCaptureProcessor(videoTask)
                    );
                }
            } else if (task.getWrappedTask(QuarkDownloadTask::class.java) != null) {
                val dt: QuarkDownloadTask = task.getWrappedTask(QuarkDownloadTask::class.java)!!
                // A normal download task's errorCode is passed as the notification status code.
                var status = dt.errorCode
                showNotification(
                    status,
                    BookCaptureProcessor(DownloadTask2.ofNormalTask(dt))
                )
            }
        }
    }

    /**
     * Does nothing when no notification has been assigned; otherwise posts AccountExitAction on
     * the downloader thread.
     */
    override fun cancelPending() {
        if (notificationIdByTaskId.isEmpty()) {
            return;
        }
        QuarkDownloader.getInstance().post(AccountExitAction())
    }

    /**
     * Clears both maps after cancelling, so hasDownloadingTasks returns false until a task is
     * shown again.
     */
    fun cancelAll() {
        for (notificationId in notificationIdByTaskId.values) {
            getNotificationManager().cancel(notificationId)
        }
        notificationIdByTaskId.clear()
        finishedStatusByTaskId.clear()
    }

    /**
     * True as soon as any task's last recorded status is 3.
     */
    fun hasDownloadingTasks(): Boolean {
        if (finishedStatusByTaskId.isEmpty()) {
            return false;
        }
        for (value in finishedStatusByTaskId.entries) {
            if (value.value == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing null removes the filter, after which updateNotification never vetoes.
     */
    fun setNotificationFilter(filter: NotificationFilter?){
        notificationFilter = filter;
    }

    /**
     * Goes through updateNotification, so unlike notifyTasks this path is throttled and filtered.
     */
    fun updateTaskNotification(task: VideoCacheTask?) {
        if (task != null && CmsConfig.getBoolean("cms_video_download_show_notification", true)) {
            updateNotification(
                mapStatusToCode(task),
                BookCaptureProcessor(task)
            );
        }

    }

    /**
     * Returns early when tasks is null or empty, or when none is downloading. Stamping
     * lastNotifyTime before posting means a status-3 updateNotification in the following second is
     * dropped. notifyTasks receives the filtered copy, not the caller's list.
     */
    fun showTaskNotifications(tasks: List<DownloadTask2>?) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        val validTasks = arrayListOf<DownloadTask2>()
        for (task in tasks) {
            if (task.isDownloading) {
                validTasks.add(task)
            }
        }
        if (validTasks.isEmpty()) {
            return;
        }
        lastNotifyTime = System.currentTimeMillis()
        QuarkDownloader.getInstance().post{
            notifyTasks(validTasks)
        }
    }


}
