/*
 * Drives the cloud-drive notifications for backup, upload and download tasks, the foreground
 * service that keeps transfers alive, and the backup guide notification. Callers post
 * requestUpdate from any thread; on the main looper handleMessage gathers the current
 * NotificationData from the three task notifiers and passes the list to startForegroundIfNeeded.
 * That method either posts plain notifications directly or starts UCFileUpDownService, whose
 * intent comes back through handleUpdateIntent to call startForeground. Shared state lives in this
 * object: the bound service, the active foreground id, per-slot start times keyed by task state,
 * and a set of stat keys that limits notify_show to one report per scene, type and status.
 * rearrangeAliveJobs mirrors the keep-alive decision into scheduled jobs and alarms, and
 * showBackupGuide runs a chain of throttles before it collects media signals off the main thread
 * and picks a guide strategy.
 */
package com.alrivik.feature.clouddrive.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import logging.Logger2
import backupmodel.BackupTask
import app.clouddrive.BackupRecordStore
import app.clouddrive.upload.StepRegistry
import com.bririlin.browser.R
import com.uc.framework.fileupdown.upload.FileUploadManager
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.uc.util.base.assistant.AssistantLogger
import com.alrivik.MainActivity
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.config.ReleaseConfig
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.upload.service.CDBackupAlarmReceiver
import com.alrivik.feature.clouddrive.upload.service.CDFileUpDownJobService
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService
import com.alrivik.files.db.FileEnum
import com.alrivik.files.util.FileThreadManager
import com.alrivik.services.permission.PermissionChecker
import com.alrivik.services.permission.PermissionConstants
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import devtools.DebugTools
import filedb.DbHandle
import filedb.DbManager
import filedb.DbQuery
import messaging.MessageCenter
import vu2.NotificationBuilder
import notifycenter.NotificationCenter
import notifycore.NotificationChecker
import uu2.NotificationConfig
import groupconfig.CloudGroupConfigStore
import uploadtask.TaskRegistry
import spm.ParamBuilder
import stat.StatEvent
import fileutil.StorageStats
import util.StringUtils2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Singleton, so all of this state is process-wide. Most of it is touched from the main looper;
 * notifiedKeys is the exception and is guarded by this object's monitor.
 */
object CloudDriveNotificationHelper {
    private const val TAG = "CloudDriveNotificationH"

    /**
     * Request codes keep each notification's PendingIntent distinct, because PendingIntent
     * identity includes the request code. REQUEST_CODE_UPLOAD is shared by the single-task and
     * dual-task upload entries, so under FLAG_UPDATE_CURRENT the extras built last replace the
     * earlier ones.
     */
    private const val REQUEST_CODE_UPLOAD = 1001
    private const val REQUEST_CODE_DOWNLOAD = 1002
    private const val REQUEST_CODE_BACKUP = 1003
    private const val REQUEST_CODE_TRANSFER = 1004
    private const val REQUEST_CODE_BACKUP_GUIDE = 1005
    private const val REQUEST_CODE_BACKUP_GUIDE_BUTTON = 1006
    private const val REQUEST_CODE_UPLOAD_DAMAGE = 1007

    /**
     * The backup and transfer slots each have a plain id and a separate id for the startForeground
     * notification. Switching between plain and foreground display cancels one id and posts the
     * other.
     */
    private const val NOTIFICATION_ID_BACKUP = 62000
    private const val NOTIFICATION_ID_BACKUP_FOREGROUND = 62001
    private const val NOTIFICATION_ID_TRANSFER = 60000
    private const val NOTIFICATION_ID_TRANSFER_FOREGROUND = 60001
    private const val NOTIFICATION_ID_UPLOAD_DAMAGE = 60002

    /**
     * JOB_ID_1 is the one-shot job and JOB_ID_2 the periodic one; rearrangeAliveJobs cancels and
     * reschedules both.
     */
    private const val JOB_ID_1 = 2001
    private const val JOB_ID_2 = 2002

    /**
     * The only message code the main handler acts on. requestUpdate removes pending copies before
     * it sends a new one, so a burst of updates is handled once.
     */
    private const val MSG_UPDATE_TASK_STATE = 1
    private const val BACKUP_NOTIFY_ENABLE_KEY = "backup_notification_enable"
    /**
     * Stores the wall-clock millis of the last posted backup guide; it is written only after a
     * successful post.
     */
    private const val CLOUD_DRIVE_BACKUP_LAST_NOTIFY_TIME_KEY = "cloud_alvania_backup_last_notify_time"
    /**
     * Stores when a permission-paused backup notification was last posted. With
     * PERMISSION_PAUSE_NOTIFY_INTERVAL_MS (2,592,000,000 ms) it limits that state to one post per
     * interval.
     */
    private const val CLOUD_DRIVE_BACKUP_PERMISSION_PAUSE_NOTIFY_TIME_KEY = "cloud_alvania_backup_permission_pause_notify_time"
    private const val PERMISSION_PAUSE_NOTIFY_INTERVAL_MS = 30L * 24 * 60 * 60 * 1000 // 30天

    private val uploadLogger = UploadLog.getLogger("UploadDamageNotification")
    /**
     * Cached CMS value for BACKUP_NOTIFY_ENABLE_KEY. Null or empty means not yet fetched, so an
     * empty config value is read again on every access.
     */
    private var backupNotifyEnabledCache: String? = null

    /**
     * Set by bindForegroundService and cleared by clearForegroundService. handleMessage uses its
     * presence to decide whether an empty task list should tear down the foreground state.
     */
    private var foregroundService: Service? = null

    /**
     * The id currently passed to startForeground, or -1 when none. handleUpdateIntent cancels the
     * previous id when the foreground role moves between the backup and transfer slots.
     */
    private var foregroundNotificationId = -1

    /**
     * Start time and state key of the backup slot; resolveStartTime returns the time as the
     * notification's when-time. Both are reset to 0 and empty whenever the plain backup
     * notification is cancelled.
     */
    private var backupStartTime: Long = 0
    private var backupTaskKey: String? = ""

    /**
     * The same pair for the transfer slot, which serves upload, download and the combined
     * upload-plus-download notification.
     */
    private var transferStartTime: Long = 0
    private var transferTaskKey: String? = ""

    /**
     * Keys of the form scene|type|status that have already been reported as notify_show. They are
     * guarded by this object's monitor through the synchronized methods and the synchronized block
     * in handleMessage.
     */
    private val notifiedKeys: MutableSet<String> = HashSet()
    /**
     * Bound to the main looper, so update messages are handled on the main thread whichever thread
     * calls requestUpdate. Its callback is a NotificationMessageHandler.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper(), NotificationMessageHandler())
    /**
     * Wall-clock time of the last keep-alive scheduling. It is used to skip repeated alive
     * reschedules within 10 seconds.
     */
    private var lastJobScheduleTime: Long = 0

    /**
     * Source recorded by the first init call. An empty value means init has not run; init,
     * ensureInitialized and requestUpdate all test it.
     */
    private var startSource: String? = null

    /**
     * Handles MSG_UPDATE_TASK_STATE, with the trigger type in obj, and returns true on every path.
     * It rebuilds the backup, upload and download data in that order and skips null results. It
     * then takes one of three paths: clear only the backup notification, tear everything down, or
     * forward the list to startForegroundIfNeeded. Exceptions during the rebuild are caught and
     * ignored, so the notifications already shown stay in place.
     */
    @JvmStatic
    fun handleMessage(message: Message): Boolean {
        if (message.what == MSG_UPDATE_TASK_STATE) {
            val fromTaskType = message.obj as String?
            try {
                val taskDataList = ArrayList<NotificationData>()
                val backupData = BackupNotifier.buildNotification()
                if (backupData != null) taskDataList.add(backupData)
                val uploadData = UploadNotificationManager.buildNotification()
                if (uploadData != null) taskDataList.add(uploadData)
                val downloadData = DownloadNotificationManager.buildNotificationData()
                if (downloadData != null) taskDataList.add(downloadData)
                // Nothing to show, no bound service and a backup trigger: only the plain backup
                // notification is removed and its start time and stat keys reset. The foreground
                // ids are left alone.
                if (taskDataList.isEmpty() && foregroundService == null && "BACKUP" == fromTaskType) {
                    notifyBackupState(null, false)
                } else {
                    // Nothing to show while a service is bound: the service leaves the foreground,
                    // all four ids are cancelled, both start-time slots are reset, and every
                    // reported key is cleared so the next show is reported again.
                    if (taskDataList.isEmpty() && foregroundService != null) {
                        stopForegroundService(foregroundService!!)
                        cancelNotification(NOTIFICATION_ID_BACKUP)
                        cancelNotification(NOTIFICATION_ID_BACKUP_FOREGROUND)
                        cancelNotification(NOTIFICATION_ID_TRANSFER)
                        cancelNotification(NOTIFICATION_ID_TRANSFER_FOREGROUND)
                        backupStartTime = 0
                        backupTaskKey = ""
                        transferStartTime = 0
                        transferTaskKey = ""
                        synchronized(this@CloudDriveNotificationHelper) { notifiedKeys.clear() }
                        return true
                    }
                    // Forwarding needs either the channel to be enabled or the gate to be open.
                    // Otherwise this update neither posts a notification nor starts the service.
                    if (isNotificationEnabled() || NotificationCenter.gate.isOpen()) {
                        // For a download trigger the alive manager is disposed when the list is
                        // empty (possible here only with no bound service and a non-backup
                        // trigger) or when the download no longer needs the foreground. The
                        // download data is built a second time instead of being read from the
                        // list.
                        if ("DOWNLOAD" == fromTaskType) {
                            if (taskDataList.isEmpty()) {
                                CDDownloadAliveManager.dispose()
                                return true
                            }
                            val singleData = DownloadNotificationManager.buildNotificationData()
                            if (singleData != null && !singleData.needForeground) {
                                CDDownloadAliveManager.dispose()
                            }
                        }
                        startForegroundIfNeeded(taskDataList, fromTaskType)
                    }
                }
            } catch (_: Exception) {
            }
        }
        return true
    }

    /**
     * FLAG_IMMUTABLE is added on Android 12 and later, where a PendingIntent must declare its
     * mutability. FLAG_UPDATE_CURRENT makes a PendingIntent re-created with the same request code
     * and intent replace the extras of the existing one.
     */
    private fun pendingIntentFlags(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    @JvmStatic
    fun handleUpdateIntent(service: Service?, intent: Intent?) {
        if (intent == null) return
        if (service == null) return
        if ("ACTION_UPDATE_TASK_STATE" != intent.getAction()) return
        // KEY_TASK_DATA holds the parcelable list that startForegroundIfNeeded put into the
        // intent.
        var ulTasks = intent.getParcelableArrayListExtra<NotificationData>("KEY_TASK_DATA")
        if (ulTasks != null && !ulTasks.isEmpty()) {
            var backupData: NotificationData? = null
            var uploadData: NotificationData? = null
            var downloadData: NotificationData? = null
            for (ulTask in ulTasks) {
                if (ulTask == null) continue
                if ("BACKUP" == ulTask.taskType) backupData =
                    ulTask else if ("UPLOAD" == ulTask.taskType) uploadData =
                        ulTask else if ("DOWNLOAD" == ulTask.taskType) downloadData =
                    ulTask
            }
            val backupForeground = backupData != null && backupData.needForeground

            val transferForeground = (uploadData != null && uploadData.needForeground)
                    || (downloadData != null && downloadData.needForeground)

            var keepAlive = false
            // keepAlive is passed to rearrangeAliveJobs at the end, so the jobs and alarms follow
            // whether any slot still needs the foreground.
            if (backupForeground || transferForeground) keepAlive = true
            if (!keepAlive) {
                stopForegroundService(service)
                cancelNotification(NOTIFICATION_ID_BACKUP_FOREGROUND)
                cancelNotification(NOTIFICATION_ID_TRANSFER_FOREGROUND)
                notifyBackupState(backupData, false)
                notifyTransferState(uploadData, downloadData)
            } else if (backupForeground) {
                // The previous id is kept so the transfer foreground notification can be cancelled
                // after the role moves to backup.
                val previousForeground = foregroundNotificationId
                val fgList = ArrayList<NotificationData>()
                fgList.add(backupData!!)
                val backupStatParams = buildStatParams(fgList)
                val backupFgNotification =
                    buildSingleTaskNotification(backupData, true, backupStatParams)
                if (backupFgNotification != null) {
                    // A failing startForeground does not stop the flow. started stays false and is
                    // sent with the stat, while foregroundNotificationId is still updated once a
                    // notification has been built.
                    var started = false
                    try {
                        service.startForeground(NOTIFICATION_ID_BACKUP_FOREGROUND, backupFgNotification)
                        started = true
                    } catch (t: Throwable) {
                        val reason = t.localizedMessage
                        reason
                    }
                    CloudDriveStatFacade.reportEvent(
                        "backup", "backup_progress",
                        NOTIFICATION_ID_BACKUP_FOREGROUND, "CLOUD_DRIVE", "", started
                    )
                    reportNotifyShow(backupStatParams)
                    foregroundNotificationId = NOTIFICATION_ID_BACKUP_FOREGROUND
                }
                // The plain backup notification is removed because the foreground id now carries
                // the same content.
                cancelNotification(NOTIFICATION_ID_BACKUP)
                if (previousForeground != -1 && previousForeground != NOTIFICATION_ID_BACKUP_FOREGROUND) cancelNotification(
                    previousForeground
                )
                notifyTransferState(uploadData, downloadData)
            } else {
                val previousForeground = foregroundNotificationId
                // Stat keys of an absent upload or download are dropped here, so that type's
                // notify_show fires again when it returns.
                clearStaleStates(uploadData, downloadData)
                val fgList = ArrayList<NotificationData>()
                if (downloadData != null) fgList.add(downloadData)
                if (uploadData != null) fgList.add(uploadData)
                val transferStatParams = buildStatParams(fgList)
                val transferFgNotification =
                    buildTransferNotification(uploadData, downloadData, true, transferStatParams)
                // Example: upload and download both present in foreground mode give
                // upload_download_progress.
                val statName = resolveStatName(uploadData, downloadData, true)
                if (transferFgNotification != null) {
                    var started = false
                    try {
                        service.startForeground(
                            NOTIFICATION_ID_TRANSFER_FOREGROUND,
                            transferFgNotification
                        )
                        started = true
                    } catch (t: Throwable) {
                        val reason = t.localizedMessage
                        reason
                    }
                    CloudDriveStatFacade.reportEvent(
                        "transfer", statName,
                        NOTIFICATION_ID_TRANSFER_FOREGROUND, "CLOUD_DRIVE", "", started
                    )
                    reportNotifyShow(transferStatParams)
                    foregroundNotificationId = NOTIFICATION_ID_TRANSFER_FOREGROUND
                }
                cancelNotification(NOTIFICATION_ID_TRANSFER)
                if (previousForeground != -1 && previousForeground != NOTIFICATION_ID_TRANSFER_FOREGROUND) cancelNotification(
                    previousForeground
                )
                notifyBackupState(backupData, false)
            }
            // Alive jobs are rearranged only while the gate is closed; with the gate open they are
            // left as they are.
            if (!NotificationCenter.gate.isOpen()) {
                rearrangeAliveJobs(keepAlive)
            }
        }
    }

    @Synchronized
    private fun reportNotifyShow(statParams: Map<String?, String?>) {
        if (statParams.isEmpty()) return
        val scene = statParams["task_scene"]
        val type = statParams["task_type"]
        val status = statParams["task_status"]
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(type)) return

        val key = "$scene|$type|$status"
        if (!notifiedKeys.add(key)) return

        // The report gets a copy, so the caller's map does not gain the ev_ac entry.
        val params = HashMap(statParams)
        params["ev_ac"] = "clouddrive"
        CloudDriveStats.reportPageEntry(
            StatEvent.create(
                "page_clouddrive_notify", "notify_show",
                ParamBuilder.build("notify", "notify", "show")
            ),
            "notification", params
        )
    }

    /**
     * Resets foregroundStarted and foregroundNotificationId before stopForeground(true), which
     * also removes the foreground notification. The flags are reset even when the call throws, so
     * the next foreground task goes through startForegroundService again.
     */
    private fun stopForegroundService(service: Service) {
        foregroundStarted = false
        foregroundNotificationId = -1
        try {
            service.stopForeground(true)
        } catch (ex: Exception) {
            val reason = ex.localizedMessage
            reason
        }
    }

    /**
     * 显示检测到视频不完整的上传提示通知。
     *
     * @return true 若通知已发出，false 若通知被关闭、构建失败或发出异常
     */
    @JvmStatic
    fun showUploadDamageNotice(): Boolean {
        // The check runs before any PendingIntent is built, so a disabled channel only writes a
        // log entry.
        if (!isNotificationEnabled()) {
            uploadLogger.warn(
                "show_notice_notification_disabled",
                "notification disabled"
            )
            return false
        }

        try {
            val context = AppContextHolder.getContext()
            // A tap opens the upload entrance with an empty backup state and no stat params.
            val pendingIntent = PendingIntent.getActivity(
                context, REQUEST_CODE_UPLOAD_DAMAGE,
                buildUploadIntent("", null), pendingIntentFlags()
            )
            val config = NotificationConfig(
                "上传提示",
                "检测到有视频不完整，需检查本地视频情况"
            )
            config.silent = true
            config.channelId = "CLOUD_DRIVE"
            config.contentIntent = pendingIntent
            config.smallIconRes = R.mipmap.notification_small_icon
            config.whenTime = System.currentTimeMillis()

            val notification = NotificationBuilder(config).build(context)
            if (notification == null) {
                uploadLogger.warn(
                    "show_notice_build_null",
                    "notification build null"
                )
                return false
            }

            // Posted under its own id, which none of the cancel paths here touches, so it neither
            // replaces nor is cleared by the backup and transfer notifications.
            return postNotification(
                notification,
                NOTIFICATION_ID_UPLOAD_DAMAGE,
                "transfer",
                "upload_damage",
                ""
            )
        } catch (t: Exception) {
            uploadLogger.error(
                "show_notice_exception",
                t.message
            )
            AssistantLogger.report(t)
            return false
        }
    }

    @JvmStatic
    fun showBackupGuide() {
        if (RuntimeSettings.sIsForeground) return
        if (!isBackupNotifyEnabled) return

        val config = BackupNotificationConfig.loadConfig()

        val frequencyDays = config.frequencyIntervalDays
        val lastNotifyTime = CloudGroupConfigStore.getLong(CLOUD_DRIVE_BACKUP_LAST_NOTIFY_TIME_KEY, 0)
        if (lastNotifyTime > 0) {
            // Example: frequencyIntervalDays = 3 gives 259,200,000 ms, so a guide posted two days
            // earlier blocks this one.
            val intervalMs = frequencyDays * 24L * 60 * 60 * 1000
            val elapsed = System.currentTimeMillis() - lastNotifyTime
            if (elapsed < intervalMs) {
                Date(lastNotifyTime).toLocaleString()
                return
            }
        }

        val currentSetting = BackupRecordStore.getInstance().getCurrentSetting()
        if (currentSetting != null && currentSetting.isSkipped(BackupTask.SKIP_FLAG)) {
            return
        }

        if (!isNotificationEnabled()) {
            CloudDriveStats.PerformanceStats.reportBackupNotify(
                false, "not_backup",
                null, null
            )
            return
        }

        // With storage permission, the media signals are gathered on a file thread, which then
        // posts the notification. Without it, the strategy is chosen at once from signals that
        // hold only the missing permission, and photo_c is the only strategy that can match them.
        val hasStoragePermission = PermissionChecker.hasPermission(
            AppContextHolder.getContext(),
            PermissionConstants.STORAGE
        )
        if (hasStoragePermission) {
            FileThreadManager.postTask(3, Runnable { collectSignalsAndShowGuide(config) })

        } else {
            showBackupGuideNotification(
                config,
                BackupNotificationStrategySignals(false, null, null, null, null, null, null)
            )
        }
    }

    @JvmStatic
    fun openTransferPage(isUpload: Boolean) {
        val url: String
        if (CloudDriveHelper.isNewTransferEnabled()) {
            url = if (isUpload) CloudDriveUrls.getNewUploadPageUrl("notification")
            else CloudDriveUrls.getNewDownloadPageUrl("notification")
        } else if (isUpload) {
            url = CloudDriveUrls.getUploadPageUrl("notification")
        } else {
            // If encoding fails, qk_params is added with an empty value.
            var qkParams = ""
            try {
                qkParams = URLEncoder.encode(
                    "{\"params\":{\"tab\":\"transfer\",\"subTab\":\"download\"},\"statParams\":{\"entry\":\"notification\"},\"flutter_view_mode\":{\"immerse\":true}}",
                    "UTF-8"
                )
            } catch (_: UnsupportedEncodingException) {
            }
            url = URLUtil.addParam(CloudDriveUrls.TRANSFER_FLUTTER_URL, "qk_params", qkParams, true)
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url)
    }


    /**
     * Posts or clears the plain backup notification. Null data cancels it and resets the backup
     * start time and the backup stat keys. A backup paused for missing scene permission is posted
     * only while the channel is enabled and at most once per 30-day interval. The stat name is
     * backup_progress for running or waiting tasks or when needForeground is set; otherwise it is
     * backup_paused, backup_failed or backup_result according to the state.
     */
    private fun notifyBackupState(data: NotificationData?, needForeground: Boolean) {
        if (data == null) {
            cancelNotification(NOTIFICATION_ID_BACKUP)
            backupStartTime = 0
            backupTaskKey = ""
            removeNotifiedKeys("BACKUP".lowercase())
            return
        }
        val isPermissionPause = (data.stateCode == Task.State.Paused.code()
                && data.pauseCode == Task.PauseCode.NoScenePermission.code())
        if (isPermissionPause) {
            if (!isNotificationEnabled()) return
            val lastPermissionNotifyTime =
                CloudGroupConfigStore.getLong(CLOUD_DRIVE_BACKUP_PERMISSION_PAUSE_NOTIFY_TIME_KEY, 0)
            if (lastPermissionNotifyTime > 0 && System.currentTimeMillis() - lastPermissionNotifyTime < PERMISSION_PAUSE_NOTIFY_INTERVAL_MS) {
                return
            }
        }
        val list = ArrayList<NotificationData>()
        list.add(data)
        val statParams = buildStatParams(list)
        val statStatus: String
        if (!needForeground && data.stateCode != Task.State.Running.code() && data.stateCode != Task.State.Waiting.code()) {
            statStatus =
                if (data.stateCode == Task.State.Paused.code()) "backup_paused" else if (data.stateCode == Task.State.Fail.code()) "backup_failed" else "backup_result"
        } else {
            statStatus = "backup_progress"
        }
        val notification = buildSingleTaskNotification(data, needForeground, statParams)
        if (postNotification(
                notification,
                NOTIFICATION_ID_BACKUP,
                "backup",
                statStatus,
                ""
            )
        ) {
            // The permission-pause time is saved only after a successful post, so a post that
            // fails is tried again on the next update.
            if (isPermissionPause) {
                CloudGroupConfigStore.putLong(
                    CLOUD_DRIVE_BACKUP_PERMISSION_PAUSE_NOTIFY_TIME_KEY,
                    System.currentTimeMillis()
                )
            }
            // notify_show is reported only when the post succeeded.
            reportNotifyShow(statParams)
        }
    }

    /**
     * Posts the plain transfer notification for whichever of upload and download exist, combining
     * them when both do. When neither exists it cancels the notification and resets the transfer
     * start time. In both cases stat keys of absent types are dropped. notify_show is reported
     * here whatever postNotification returns.
     */
    private fun notifyTransferState(
        uploadData: NotificationData?,
        downloadData: NotificationData?
    ) {
        if (uploadData == null && downloadData == null) {
            cancelNotification(NOTIFICATION_ID_TRANSFER)
            transferStartTime = 0
            transferTaskKey = ""
            clearStaleStates(uploadData, downloadData)
            return
        }
        clearStaleStates(uploadData, downloadData)
        val list = ArrayList<NotificationData>()
        if (downloadData != null) list.add(downloadData)
        if (uploadData != null) list.add(uploadData)
        val statParams = buildStatParams(list)
        postNotification(
            buildTransferNotification(uploadData, downloadData, false, statParams),
            NOTIFICATION_ID_TRANSFER,
            "transfer",
            resolveStatName(uploadData, downloadData, false),
            ""
        )
        reportNotifyShow(statParams)
    }

    @Synchronized
    private fun removeNotifiedKeys(vararg taskTypes: String?) {
        if (notifiedKeys.isEmpty()) return
        if (taskTypes == null || taskTypes.size == 0) return
        val iterator: MutableIterator<String?> = notifiedKeys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            var taskTypePart = ""
            if (!TextUtils.isEmpty(key)) {
                val sep1 = key!!.indexOf('|')
                val sep2 = key!!.indexOf('|', sep1 + 1)
                if (sep1 >= 0 && sep2 > sep1) taskTypePart = key!!.substring(sep1 + 1, sep2)
            }
            var shouldRemove = false
            for (taskType in taskTypes) {
                if (TextUtils.isEmpty(taskTypePart) || TextUtils.isEmpty(taskType)) continue
                for (part in taskTypePart!!.split(";")) {
                    if (taskType == part) {
                        shouldRemove = true
                        break
                    }
                }
                if (shouldRemove) break
            }
            if (shouldRemove) iterator.remove()
        }
    }

    /**
     * Derives the stat map from the tasks in list order and skips null entries and entries with an
     * empty type. task_type and task_status are the lowercase types and mapped states joined by
     * ';' in the same order: state -1 maps to fail, 2 to pause, 3 and 4 to finish, and anything
     * else to underway. task_scene is single for one valid task and more otherwise. Example: a
     * download with state 1 followed by an upload with state 2 gives more, download;upload and
     * underway;pause.
     */
    private fun buildStatParams(taskDataList: MutableList<NotificationData>?): MutableMap<String?, String?> {
        val result = HashMap<String?, String?>()
        if (taskDataList == null || taskDataList.isEmpty()) return result
        val taskTypeParts = StringBuilder()
        val statusParts = StringBuilder()
        var validCount = 0
        var firstTask: NotificationData? = null
        for (taskData in taskDataList) {
            if (taskData == null || TextUtils.isEmpty(taskData.taskType)) continue
            if (firstTask == null) firstTask = taskData
            if (taskTypeParts.length > 0) {
                taskTypeParts.append(";")
                statusParts.append(";")
            }
            taskTypeParts.append(taskData.taskType.lowercase())
            when (taskData.stateCode) {
                -1 -> statusParts.append("fail")
                2 -> statusParts.append("pause")
                3, 4 -> statusParts.append("finish")

                else -> statusParts.append("underway")
            }
            validCount++
        }
        // With no valid task the map stays empty, so reportNotifyShow skips the report and
        // addStatParams adds nothing.
        if (validCount == 0) return result
        val taskScene = if (validCount == 1) "single" else "more"
        val taskType = taskTypeParts.toString()
        result.put("task_scene", taskScene)
        result.put("task_type", taskType)
        result.put("task_status", statusParts.toString())
        // is_fast_tip is 1 only for a lone backup task whose title contains a fixed phrase; every
        // other case sends 0.
        var isFastTip = "0"
        if ("backup" == taskType && firstTask != null && !TextUtils.isEmpty(firstTask.title)
            && firstTask.title!!.contains("开启极速模式")
        ) {
            isFastTip = "1"
        }
        result.put("is_fast_tip", isFastTip)
        return result
    }

    @JvmStatic
    fun rearrangeAliveJobs(alive: Boolean) {
        if (alive && System.currentTimeMillis() - lastJobScheduleTime < 10000) {
            return
        }
        if (alive) {
            lastJobScheduleTime = System.currentTimeMillis()
        }
        val context = AppContextHolder.getContext()
        val sdk = Build.VERSION.SDK_INT
        try {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            jobScheduler.cancel(JOB_ID_1)
            // One-shot job that runs 11 to 20 seconds later on any network and is kept across
            // device reboots.
            if (alive) {
                jobScheduler.schedule(
                    JobInfo.Builder(
                        JOB_ID_1,
                        ComponentName(context, CDFileUpDownJobService::class.java)
                    )
                        .setMinimumLatency(11 * 1000L) // 最短 11 s 运行
                        .setOverrideDeadline(20 * 1000L) // 最长推迟 20 s
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(true) // 重启不丢失
                        .build()
                )
            }

            jobScheduler.cancel(JOB_ID_2)
            if (alive) {
                val builder =
                    JobInfo.Builder(
                        JOB_ID_2,
                        ComponentName(context, CDFileUpDownJobService::class.java)
                    )
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(true)
                // On Android N and later the platform's minimum period and flex are used; earlier
                // releases get a fixed 15-minute period.
                if (sdk >= Build.VERSION_CODES.N) {
                    builder.setPeriodic(
                        JobInfo.getMinPeriodMillis(),
                        JobInfo.getMinFlexMillis()
                    ) // 至少 15min
                } else {
                    builder.setPeriodic(15 * 60 * 1000L)
                }
                jobScheduler.schedule(builder.build())
            }
        } catch (t: Throwable) {

            Logger2.e("rearrangeAliveJobs", t)
            reportRearrangeFail("jobs", t.message)
        }

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val latencyIntent = Intent(context, CDBackupAlarmReceiver::class.java)
        latencyIntent.setAction("ACTION_BACKUP_CHECK_LATENCY")
        // Both alarms use request code 0 but differ in action, so they are separate PendingIntents
        // and can be cancelled separately.
        val latencyPi = PendingIntent.getBroadcast(context, 0, latencyIntent, pendingIntentFlags())
        am.cancel(latencyPi)
        if (alive) {
            try {
                // setAndAllowWhileIdle lets this one-shot alarm fire 20 s later on the
                // elapsed-realtime clock even while the device is idle.
                am.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 20 * 1000L,
                    latencyPi
                )
            } catch (t: Throwable) {

                Logger2.e("rearrangeAliveJobs", t)
                reportRearrangeFail("alarm_latency", t.message)
            }
        }

        val periodicIntent = Intent(context, CDBackupAlarmReceiver::class.java)
        periodicIntent.setAction("ACTION_BACKUP_CHECK_PERIODIC")
        val periodicPi = PendingIntent.getBroadcast(context, 0, periodicIntent, pendingIntentFlags())
        am.cancel(periodicPi)
        if (alive) {
            try {
                // Repeating wake-up alarm every 30 minutes on the elapsed-realtime clock, first
                // firing 30 minutes from now.
                am.setRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 30 * 60 * 1000L,
                    30 * 60 * 1000L,
                    periodicPi
                )
            } catch (t: Throwable) {

                Logger2.e("rearrangeAliveJobs", t)
                reportRearrangeFail("alarm_repeat", t.message)
            }
        }
    }

    /**
     * Picks the stat name for a transfer notification. Both tasks give upload_download_progress in
     * foreground mode and upload_download_result otherwise. A single task gives its prefix plus
     * _progress when foreground, running or waiting, and otherwise _paused, _failed or _result.
     * Example: only a paused upload outside the foreground gives upload_paused; no data at all
     * gives transfer_unknown.
     */
    private fun resolveStatName(
        uploadData: NotificationData?, downloadData: NotificationData?,
        isForeground: Boolean
    ): String {
        if (uploadData != null && downloadData != null) {
            return if (isForeground) "upload_download_progress" else "upload_download_result"
        }
        val data = if (uploadData != null) uploadData else downloadData
        val prefix = if (uploadData != null) "upload" else "download"
        if (data == null) return "transfer_unknown"
        if (isForeground || data.stateCode == Task.State.Running.code() || data.stateCode == Task.State.Waiting.code()) {
            return prefix + "_progress"
        }
        if (data.stateCode == Task.State.Paused.code()) return prefix + "_paused"
        return if (data.stateCode == Task.State.Fail.code()) prefix + "_failed" else prefix + "_result"
    }

    /**
     * Sends a failure stat with event id 19999 that names the failed step (jobs, alarm_latency or
     * alarm_repeat) and carries the exception message.
     */
    private fun reportRearrangeFail(jobsType: String, errorMsg: String?) {
        val params: MutableMap<String?, String?> = HashMap()
        params.put("jobs_type", jobsType)
        params.put("error_msg", errorMsg)
        StatAgent.sendStat(
            null,
            19999,
            "clouddrive_tasks_rearrange_fail",
            null,
            null,
            null,
            params
        )
    }

    /**
     * Set once startForegroundService has been requested and cleared whenever the foreground is
     * left. Volatile, so writes are seen across threads. While it is true, later foreground
     * updates may use plain startService.
     */
    @Volatile
    @JvmField
    var foregroundStarted: Boolean = false

    @JvmStatic
    fun clearForegroundService() {
        foregroundService = null
    }

    @JvmStatic
    fun bindForegroundService(service: Service?) {
        if (service == null) return
        isNotificationEnabled()
        foregroundService = service
        stopForegroundService(service)
    }

    @JvmStatic
    fun init(source: String?) {
        if (TextUtils.isEmpty(startSource)) {
            startSource = source
            CDParamsService.getInstance().init()
            if (ReleaseConfig.isDevRelease()) {
                DebugTools.init()
            }
            FileUploadManager.init(AppContextHolder.getContext())
            TaskRegistry.register("CLOUD_DRIVE", StepRegistry::class.java)
            ThreadManager.postDelayed(
                ThreadManager.THREAD_UI,
                NotificationRefreshTask(),
                5000L
            )
        }
    }

    /**
     * Called by the record managers before they touch their task maps; runs init with the
     * "normal" source (as requestUpdate does for a backup trigger) when no source is set yet.
     */
    @JvmStatic
    fun ensureInitialized() {
        if (TextUtils.isEmpty(startSource)) {
            init("normal")
        }
    }

    /**
     * Same as ensureInitialized.
     */
    @JvmStatic
    fun prepare() = ensureInitialized()

    @JvmStatic
    fun dismissBackupNotification() {
        cancelNotification(NOTIFICATION_ID_BACKUP)
    }

    /**
     * Failures go to AssistantLogger instead of being thrown, so callers can cancel several ids in
     * a row without guarding each call.
     */
    private fun cancelNotification(notificationId: Int) {
        try {
            val context = AppContextHolder.getContext()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        } catch (ex: Exception) {
            AssistantLogger.report(ex)
        }
    }

    /**
     * Callable from any thread. A pending update is dropped, so a burst of requests is processed
     * once, with the last trigger type. A backup trigger before init runs init with the "normal"
     * source.
     */
    @JvmStatic
    fun requestUpdate(fromTaskType: String?) {
        if ("BACKUP" == fromTaskType && TextUtils.isEmpty(startSource)) {
            init("normal")
        }
        mainHandler.removeMessages(MSG_UPDATE_TASK_STATE)
        val msg = Message.obtain()
        msg.what = MSG_UPDATE_TASK_STATE
        msg.obj = fromTaskType
        mainHandler.sendMessage(msg)
    }

    @JvmStatic
    fun startForegroundIfNeeded(
        taskDataList: ArrayList<NotificationData>,
        fromTaskType: String?
    ) {
        if (taskDataList.isEmpty()) return
        if (!RuntimeSettings.sIsMainProcess
            && NotificationCenter.gate.isOpen()
        ) {
            ULog.i(TAG, " startForeGroundServiceIfNeed, it is not in MainProcess.")
            return
        }
        val context = AppContextHolder.getContext()
        val intent = Intent(context, UCFileUpDownService::class.java)
        intent.setAction("ACTION_UPDATE_TASK_STATE")
        intent.putParcelableArrayListExtra("KEY_TASK_DATA", taskDataList)
        var hasForegroundTask = false
        for (taskData in taskDataList) {
            if (taskData != null && taskData.needForeground) {
                hasForegroundTask = true
                // Plain startService is used only when a foreground start was already requested
                // and either the platform is older than O or the app is in the foreground.
                // Otherwise startForegroundService is used, which obliges the service to call
                // startForeground soon after, as handleUpdateIntent does; the extra flag marks
                // intents sent this way.
                if (foregroundStarted && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || RuntimeSettings.sIsForeground)) {
                    ULog.i(
                        TAG, "startForeGroundServiceIfNeed startService, fromTaskType = "
                                + fromTaskType + " + mainflag: + " + isMainThread() + ",sIsMainProcess: + " + RuntimeSettings.sIsMainProcess
                    )
                    context.startService(intent)
                } else {
                    ULog.i(
                        TAG, "startForeGroundServiceIfNeed startForegroundService, fromTaskType = "
                                + fromTaskType + " + mainflag: + " + isMainThread() + ",sIsMainProcess: + " + RuntimeSettings.sIsMainProcess
                    )
                    ULog.i(
                        TAG,
                        " startForegroundService, fromTaskType = " + fromTaskType + "," + isMainThread()
                    )
                    intent.putExtra("KEY_FROM_START_FOREGROUND_FLAG", true)
                    ContextCompat.startForegroundService(context, intent)
                    foregroundStarted = true
                }
                // Only the first foreground task decides how the service is started; the whole
                // list travels in the intent.
                break
            }
        }

        if (!hasForegroundTask) {
            ULog.i(
                TAG, "startForeGroundServiceIfNeed no foreground task, fromTaskType = "
                        + fromTaskType + ",sIsMainProcess: + " + RuntimeSettings.sIsMainProcess
            )
            // With a bound service the foreground is left through that service; without one only
            // the flags are reset.
            val foregroundService = foregroundService
            if (foregroundService != null) {
                stopForegroundService(foregroundService)
            } else {
                foregroundStarted = false
                foregroundNotificationId = -1
            }

            // 按类型分发，展示非前台通知
            var backupData: NotificationData? = null
            var uploadData: NotificationData? = null
            var downloadData: NotificationData? = null
            for (taskData in taskDataList) {
                if (taskData == null) continue
                if ("BACKUP" == taskData.taskType) backupData =
                    taskData else if ("UPLOAD" == taskData.taskType) uploadData =
                    taskData else if ("DOWNLOAD" == taskData.taskType) downloadData =
                    taskData
            }

            // Both foreground ids are cancelled before the plain notifications are posted, so no
            // leftover foreground notification stays beside them.
            cancelNotification(NOTIFICATION_ID_BACKUP_FOREGROUND)
            cancelNotification(NOTIFICATION_ID_TRANSFER_FOREGROUND)

            notifyBackupState(backupData, false)
            notifyTransferState(uploadData, downloadData)

            // The keep-alive jobs and alarms are cancelled (alive false) only while the gate is
            // closed.
            if (!NotificationCenter.gate.isOpen()) {
                rearrangeAliveJobs(false)
            }
        }
    }

    /**
     * Posts under the given id and reports a stat event with the outcome either way; a null status
     * is sent as empty. Returns true only when notify did not throw. notifyBackupState and
     * showBackupGuideNotification use the result to decide whether to save throttle times and
     * report the show.
     */
    private fun postNotification(
        notification: Notification?, notificationId: Int,
        taskType: String, statName: String, statStatus: String?
    ): Boolean {
        try {
            val context = AppContextHolder.getContext()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, notification)
            CloudDriveStatFacade.reportEvent(
                taskType, statName,
                notificationId, "CLOUD_DRIVE", statStatus.orEmpty(), true
            )
            return true
        } catch (ex: Exception) {
            CloudDriveStatFacade.reportEvent(
                taskType, statName,
                notificationId, "CLOUD_DRIVE", statStatus.orEmpty(), false
            )
            AssistantLogger.report(ex)
            return false
        }
    }

    /**
     * Drops reported keys for each transfer type that is absent, so a type that disappears and
     * comes back is reported again.
     */
    private fun clearStaleStates(uploadData: NotificationData?, downloadData: NotificationData?) {
        if (uploadData == null) {
            removeNotifiedKeys("UPLOAD".lowercase())
        }
        if (downloadData == null) {
            removeNotifiedKeys("DOWNLOAD".lowercase())
        }
    }

    /**
     * Returns a stable when-time for a notification slot. It keeps the stored time while the state
     * key is unchanged and resets it to now when the slot is empty (0) or the key changes. BACKUP
     * uses the backup slot; every other type, including the multi-task callers that pass UPLOAD,
     * uses the transfer slot. Example: a backup running since time T keeps T through progress
     * updates, but a new stateCode changes the key and restarts the time.
     */
    private fun resolveStartTime(taskType: String?, taskKey: String?): Long {
        val now = System.currentTimeMillis()
        if ("BACKUP" == taskType) {
            if (backupStartTime <= 0 || !TextUtils.equals(backupTaskKey, taskKey)) {
                backupStartTime = now
                backupTaskKey = taskKey
            }
            return backupStartTime
        }
        if (transferStartTime <= 0 || !TextUtils.equals(transferTaskKey, taskKey)) {
            transferStartTime = now
            transferTaskKey = taskKey
        }
        return transferStartTime
    }

    /**
     * Builds one task's notification from three parts: a tap intent chosen by type, an optional
     * progress-ring large icon, and a when-time from resolveStartTime. Null data returns null, and
     * types other than the three known ones get no tap intent. The task key joins type, stateCode
     * and needForeground, for example BACKUP:1:true.
     */
    private fun buildSingleTaskNotification(
        data: NotificationData?, isForeground: Boolean,
        statParams: MutableMap<String?, String?>?
    ): Notification? {
        if (data == null) return null
        val title = data.title
        val subtitle = if (TextUtils.isEmpty(data.subtitle)) "" else data.subtitle!!
        val isUpload = "UPLOAD" == data.taskType
        val backupGlobalState = data.stateCode.toString()
        val ctx: Context? = AppContextHolder.getContext()
        var pendingIntent: PendingIntent? = null
        if (isUpload) {
            pendingIntent = PendingIntent.getActivity(
                ctx,
                REQUEST_CODE_UPLOAD,
                buildUploadIntent(backupGlobalState, statParams),
                pendingIntentFlags()
            )
        } else if ("DOWNLOAD" == data.taskType) {
            // A download tap opens MainActivity at the download entrance with the stat params
            // attached.
            pendingIntent = AppContextHolder.getContext().run {
                val intent = Intent(
                    AppContextHolder.getContext(),
                    MainActivity::class.java
                )
                intent.setAction(Intent.ACTION_VIEW)
                intent.putExtra("open_type", "OPEN_CLOUD_DRIVE_DOWNLOAD_ENTRANCE")
                addStatParams(intent, statParams)
                PendingIntent.getActivity(
                    this,
                    REQUEST_CODE_DOWNLOAD,
                    intent,
                    pendingIntentFlags()
                )
            }
        } else if ("BACKUP" == data.taskType) {
            pendingIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(),
                REQUEST_CODE_BACKUP,
                buildBackupIntent(
                    data.stateCode.toString(), false,
                    statParams
                ), pendingIntentFlags()
            )
        }

        var largeIcon: Bitmap? = null
        // The ring is drawn only when ProgressRingRenderer returns a non-zero icon resource for
        // the task. The percent is -1 unless the task is waiting or running. For backup it is
        // finishCount*100/totalCount, e.g. 37 of 120 gives 30, capped at 100. For upload and
        // download it is the display progress capped at 100. A zero total or missing display info
        // leaves 0.
        if (ProgressRingRenderer.resolveIconRes(data) != 0) {

            var percent = 0
            if (data.stateCode != Task.State.Waiting.code() && data.stateCode != Task.State.Running.code()) {
                percent = -1
            } else if ("BACKUP" == data.taskType) {
                if (data.stateCode == Task.State.Finish.code()) {
                    percent = 100
                } else {
                    val total = data.totalCount
                    if (total > 0) {
                        val raw = (data.finishCount * 100) / total
                        if (raw >= 0) {
                            percent = if (raw <= 100) raw.toInt() else 100
                        }
                    }
                }
            } else if ("UPLOAD" == data.taskType || "DOWNLOAD" == data.taskType) {
                if (data.stateCode == Task.State.Finish.code()) {
                    percent = 100
                } else {
                    val displayInfo = data.uploadDownloadDisplayInfo
                    if (displayInfo != null && displayInfo.progress >= 0) {
                        percent = min(100, displayInfo.progress)
                    }
                }
            }
            val resId = ProgressRingRenderer.resolveIconRes(data)
            largeIcon = ProgressRingRenderer.renderProgressRing(
                percent,
                resId,
                19.0f,
                1.5f,
                12.0f
            )
        }

        var resolvedStartTime = 0L
        val taskKey = data.taskType + ":" + data.stateCode + ":" + data.needForeground
        // A permission-paused task always gets the current time and overwrites the backup slot
        // whatever its type, so each rebuild shows a fresh when-time.
        if (data.stateCode == Task.State.Paused.code() && data.pauseCode == Task.PauseCode.NoScenePermission.code()) {
            val now = System.currentTimeMillis()
            backupStartTime = now
            backupTaskKey = taskKey
            resolvedStartTime = now
        } else {
            resolvedStartTime = resolveStartTime(data.taskType, taskKey)
        }
        return buildNotification(
            title,
            subtitle,
            pendingIntent,
            largeIcon,
            isForeground,
            resolvedStartTime
        )
    }

    /**
     * Shared builder for single-task and multi-task notifications on the CLOUD_DRIVE channel and
     * transfer group. ongoing also sets sound: foreground notifications are ongoing and not
     * silent, while plain ones are silent and can be dismissed.
     */
    private fun buildNotification(
        title: String?,
        text: String?,
        pendingIntent: PendingIntent?,
        largeIcon: Bitmap?,
        ongoing: Boolean,
        startTime: Long
    ): Notification? {
        val context = AppContextHolder.getContext()
        val config = NotificationConfig(
            title,
            text
        )
        config.silent = !ongoing
        config.ongoing = ongoing
        config.channelId = "CLOUD_DRIVE"
        config.contentIntent = pendingIntent
        config.groupKey = "CLOUD_DRIVE_TRANSFER_GROUP"
        config.smallIconRes = R.mipmap.notification_small_icon
        config.whenTime = startTime
        if (largeIcon != null) {
            config.largeIcon = largeIcon
        }
        return NotificationBuilder(config).build(context)
    }

    /**
     * With at most one task present this falls back to the single-task notification, which returns
     * null when both are absent. With both present, the list is ordered download then upload. One
     * device brand, detected through SystemUtil, gets the text-summary multi-task notification;
     * the others get the two-row custom view.
     */
    private fun buildTransferNotification(
        uploadData: NotificationData?,
        downloadData: NotificationData?,
        useFgService: Boolean,
        statParams: MutableMap<String?, String?>?
    ): Notification? {
        var notification: Notification? = null
        if (uploadData == null || downloadData == null) {
            // 只有一个任务时，用单任务通知
            return buildSingleTaskNotification(
                if (uploadData != null) uploadData else downloadData,
                useFgService, statParams
            )
        }
        val taskDataList = ArrayList<NotificationData>()
        taskDataList.add(downloadData)
        taskDataList.add(uploadData)
        if (useFgService) {
            // The foreground variant of the custom view is ongoing, not silent, priority 2, and
            // hides time and progress.
            notification = if (SystemUtil.isXiaomi()) {
                buildMultiTaskNotification(taskDataList, true, statParams)
            } else {
                val context = AppContextHolder.getContext()
                val contentView = buildDualTaskRemoteViews(context, taskDataList, statParams)
                val taskKey = buildTaskKey(taskDataList)
                val startTime = resolveStartTime("UPLOAD", taskKey)
                // Title and text are empty because the custom content view carries all the text.
                val config = NotificationConfig("", "")
                config.silent = false
                config.ongoing = true
                config.channelId = "CLOUD_DRIVE"
                config.remoteViews = contentView
                config.groupKey = "CLOUD_DRIVE_TRANSFER_GROUP"
                config.smallIconRes = R.mipmap.notification_small_icon
                config.priority = 2
                config.whenTime = startTime
                config.showTime = false
                config.showProgress = false
                config.localOnly = false
                NotificationBuilder(config).build(context)
            }
        } else {
            // 非前台服务状态
            if (SystemUtil.isXiaomi()) {
                notification = buildMultiTaskNotification(taskDataList, false, statParams)
            } else {
                val context = AppContextHolder.getContext()
                val contentView = buildDualTaskRemoteViews(context, taskDataList, statParams)
                val taskKey = buildTaskKey(taskDataList)
                val startTime = resolveStartTime("UPLOAD", taskKey)
                val config = NotificationConfig("", "")
                config.silent = true
                config.channelId = "CLOUD_DRIVE"
                config.remoteViews = contentView
                config.groupKey = "CLOUD_DRIVE_TRANSFER_GROUP"
                config.smallIconRes = R.mipmap.notification_small_icon
                config.whenTime = startTime
                notification = NotificationBuilder(config).build(context)
            }
        }
        return notification
    }

    /**
     * Fills the two-task rows of the custom layout from the first two list entries and hides the
     * one-task and three-task sections. Each row gets a tap intent by type, a title, an HTML
     * subtitle and a type icon.
     */
    private fun buildDualTaskRemoteViews(
        context: Context, taskDataList: MutableList<NotificationData>?,
        statParams: MutableMap<String?, String?>?
    ): RemoteViews {
        ULog.e(
            "buildDualTaskRemoteViews",
            "layout_clouddrive_custom_notification=" + R.layout.layout_clouddrive_custom_notification
        )
        val contentView =
            RemoteViews(context.getPackageName(), R.layout.layout_clouddrive_custom_notification)
        // The header view is made visible only for a fixed set of device brands; elsewhere it
        // keeps the layout's own visibility.
        val isHeaderEnabled =
            SystemUtil.isOppo() || SystemUtil.isVivo() || StringUtils2.equalsIgnoreCase(
                "oneplus",
                Build.BRAND
            )
        if (isHeaderEnabled) {
            contentView.setViewVisibility(R.id.notification_header, View.VISIBLE)
        }

        contentView.setViewVisibility(R.id.cloud_notification_one_task, View.GONE)
        contentView.setViewVisibility(R.id.cloud_notification_two_task, View.VISIBLE)
        contentView.setViewVisibility(R.id.cloud_notification_three_task, View.GONE)

        // 设置两个任务的信息
        val size = taskDataList!!.size
        val layoutCount = min(size, 2)
        for (i in 0 until layoutCount) {
            val data = taskDataList!!.get(i)
            if (data == null) continue

            // 构建 PendingIntent
            var pi: PendingIntent? = null
            if ("UPLOAD" == data.taskType) {
                pi = PendingIntent.getActivity(
                    AppContextHolder.getContext(), REQUEST_CODE_UPLOAD,
                    buildUploadIntent(data.stateCode.toString(), statParams), pendingIntentFlags()
                )
            } else if ("DOWNLOAD" == data.taskType) {
                val intent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
                intent.setAction(Intent.ACTION_VIEW)
                intent.putExtra("open_type", "OPEN_CLOUD_DRIVE_DOWNLOAD_ENTRANCE")
                addStatParams(intent, statParams)
                pi = PendingIntent.getActivity(
                    AppContextHolder.getContext(), REQUEST_CODE_DOWNLOAD,
                    intent, pendingIntentFlags()
                )
            }

            val title: String
            var subtitle: String

            // 取标题：失败且部分成功时优先展示 title，其余优先 stateStr
            if (data.stateCode == Task.State.Fail.code() && data.finishCount > 0 && data.remainCount > 0 && !TextUtils.isEmpty(
                    data.title
                )
            ) {
                title = data.title!!
            } else if (!TextUtils.isEmpty(data.stateStr)) {
                title = data.stateStr!!
            } else if (!TextUtils.isEmpty(data.title)) {
                title = data.title!!
            } else {
                title = ""
            }

            // 取副标题文案（成功/失败/部分成功/异常/进度）
            if (data.stateCode == Task.State.Finish.code()) {
                subtitle = "成功" + max(0L, data.finishCount) + "项"
            } else if (data.stateCode == Task.State.Fail.code()) {
                val finishCount = max(0L, data.finishCount)
                val totalCount = max(0L, data.totalCount)
                val remainCount = max(0L, data.remainCount)
                if (totalCount > 0 && remainCount >= totalCount) {
                    subtitle = "失败" + remainCount + "项"
                } else if (finishCount > 0 && remainCount > 0) {
                    subtitle = "部分成功"
                } else if (remainCount > 0) {
                    subtitle = "失败" + remainCount + "项"
                } else if (!TextUtils.isEmpty(data.exceptionTitle)) {
                    subtitle = data.exceptionTitle!!
                } else if (data.totalCount > 0) {
                    // The /total part is wrapped in a grey font tag, and Html.fromHtml parses it
                    // later. For example, 3 of 10 shows 3 followed by a grey /10.
                    subtitle = max(
                        0L,
                        data.finishCount
                    ).toString() + "<font color='#999999'>/" + data.totalCount + "</font>"
                } else {
                    subtitle = ""
                }
            } else if (!TextUtils.isEmpty(data.exceptionTitle)) {
                subtitle = data.exceptionTitle!!
            } else if (data.totalCount > 0) {
                subtitle = max(
                    0L,
                    data.finishCount
                ).toString() + "<font color='#999999'>/" + data.totalCount + "</font>"
            } else {
                subtitle = ""
            }

            // 异常文案标红
            if (!TextUtils.isEmpty(subtitle) && (subtitle.contains("空间不足")
                        || subtitle.contains("存储空间不足") || subtitle.contains("失败")
                        || subtitle.contains("中断") || subtitle.contains("低电量")
                        || subtitle.contains("非WiFi") || subtitle.contains("非WIFI")
                        || subtitle.contains("网络不稳定"))
            ) {
                subtitle = ("<font color='#FF3B30'>" + subtitle) + "</font>"
            }

            // 设置图标（上传/下载区分）
            var iconRes = R.drawable.cloud_alvania_notification_multi_icon
            if ("UPLOAD" == data.taskType) {
                iconRes = R.drawable.cloud_alvania_notification_dual_task_upload
            } else if ("DOWNLOAD" == data.taskType) {
                iconRes = R.drawable.cloud_alvania_notification_dual_task_download
            }

            // 设置 UI
            if (i == 0) {
                contentView.setImageViewResource(R.id.two_task_first_icon, iconRes)
                contentView.setTextViewText(R.id.two_task_first_title, title)
                contentView.setTextViewText(R.id.two_task_first_subtitle, Html.fromHtml(subtitle))
                contentView.setOnClickPendingIntent(R.id.two_task_first_layout, pi)
            } else if (i == 1) {
                contentView.setImageViewResource(R.id.two_task_second_icon, iconRes)
                contentView.setTextViewText(R.id.two_task_second_title, title)
                contentView.setTextViewText(R.id.two_task_second_subtitle, Html.fromHtml(subtitle))
                contentView.setOnClickPendingIntent(R.id.two_task_second_layout, pi)
            }
        }
        return contentView
    }

    /**
     * Builds a multi-task notification under a fixed title. Its text joins each task's state text
     * with either a finish summary or finished/total, separated by a full-width semicolon. The
     * right-side icon is the completed icon when every task is finished, the pause icon when any
     * task waits or runs, and the arrow otherwise. A tap opens the upload entrance under the
     * transfer request code.
     */
    private fun buildMultiTaskNotification(
        taskDataList: MutableList<NotificationData>?,
        useFgService: Boolean,
        statParams: MutableMap<String?, String?>?
    ): Notification? {
        if (taskDataList == null || taskDataList.isEmpty()) return null

        // 构建多任务通知的内容文本：用 stateStr 拼接任务摘要
        var title = ""
        if (!taskDataList.isEmpty()) {
            val sb = StringBuilder()
            for (i in taskDataList.indices) {
                val taskData = taskDataList.get(i) ?: continue
                sb.append(taskData.stateStr)
                if (taskData.stateCode == Task.State.Finish.code()) {
                    // A finished backup with no finished items gets the up-to-date text instead of
                    // a total count.
                    if ("BACKUP" == taskData.taskType && taskData.finishCount == 0L) {
                        sb.append("：已备份至最新")
                    } else {
                        sb.append("：共").append(taskData.totalCount).append("项")
                    }
                } else if (taskData.totalCount > 0) {
                    sb.append("：").append(taskData.finishCount).append("/")
                        .append(taskData.totalCount)
                }
                if (i != taskDataList.size - 1) {
                    sb.append("；")
                }
            }
            title = sb.toString()
        }

        // 通知栏右侧图标：全完成→completed；有等待中/进行中→pause；其余 → arrow
        var progressIcon = R.drawable.cloud_alvania_notification_progress_arrow
        var allFinished = false
        if (!taskDataList.isEmpty()) {
            allFinished = true
            for (data in taskDataList) {
                if (data == null || data.stateCode != Task.State.Finish.code()) {
                    allFinished = false
                    break
                }
            }
        }
        if (allFinished) {
            progressIcon = R.drawable.cloud_alvania_notification_progress_completed
        } else if (!taskDataList.isEmpty()) {
            var hasPausedOrWaiting = false
            for (data in taskDataList) {
                if (data != null && (data.stateCode == Task.State.Waiting.code() || data.stateCode == Task.State.Running.code())) {
                    hasPausedOrWaiting = true
                    break
                }
            }
            if (hasPausedOrWaiting) {
                progressIcon = R.drawable.cloud_alvania_notification_progress_pause
            }
        }

        val context = AppContextHolder.getContext()
        val pendingIntent = PendingIntent.getActivity(
            context, REQUEST_CODE_TRANSFER,
            buildUploadIntent("", statParams), pendingIntentFlags()
        )

        // 有任务等待中/进行中且总量大于 0 时显示总体百分比（0~100），否则为 -1
        var hasActiveTask = false
        var total = 0L
        var finished = 0L
        for (data in taskDataList) {
            if (data == null) continue
            if (data.stateCode == Task.State.Waiting.code() || data.stateCode == Task.State.Running.code()) {
                hasActiveTask = true
            }
            total += max(0L, data.totalCount)
            finished += max(0L, data.finishCount)
        }

        var progress: Int
        if (hasActiveTask && total > 0) {
            val raw = (finished * 100) / total
            progress = if (raw < 0) 0 else if (raw > 100) 100 else raw.toInt()
        } else {
            progress = -1
        }
        val iconPlacement = ProgressRingRenderer.renderProgressRing(
            progress, progressIcon,
            19.0f,
            1.5f, 12.0f
        )
        val taskKey = buildTaskKey(taskDataList)
        // Uses the transfer start-time slot, keyed by every task's type, state and foreground
        // flag.
        val startTime = resolveStartTime("UPLOAD", taskKey)
        return buildNotification(
            "多任务进行中", title, pendingIntent,
            iconPlacement, useFgService, startTime
        )
    }

    /**
     * Joins type:stateCode:needForeground for each non-null task with '|', e.g.
     * DOWNLOAD:1:true|UPLOAD:2:true. Null or empty input gives an empty key.
     */
    private fun buildTaskKey(taskDataList: MutableList<NotificationData>?): String? {
        if (taskDataList == null || taskDataList.isEmpty()) return ""
        val sb = StringBuilder()
        for (taskData in taskDataList) {
            if (taskData == null) continue
            if (sb.length > 0) {
                sb.append("|")
            }
            sb.append(taskData.taskType).append(":").append(taskData.stateCode).append(":")
                .append(taskData.needForeground)
        }
        return sb.toString()
    }

    /**
     * Intent to the backup entrance of MainActivity. It carries the backup state, whether the
     * guide opened it, and the stat params when there are any.
     */
    private fun buildBackupIntent(
        backupGlobalState: String?,
        fromBackupGuide: Boolean, statParams: MutableMap<String?, String?>?
    ): Intent {
        val intent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
        intent.setAction(Intent.ACTION_VIEW)
        intent.putExtra("open_type", "OPEN_CLOUD_DRIVE_BACKUP_ENTRANCE")
        intent.putExtra("backup_global_state", backupGlobalState)
        intent.putExtra("from_guide", fromBackupGuide)
        addStatParams(intent, statParams)
        return intent
    }

    /**
     * Intent to the upload entrance of MainActivity; from_not_backup_guide is false on every call.
     */
    private fun buildUploadIntent(
        backupGlobalState: String?,
        statParams: MutableMap<String?, String?>?
    ): Intent {
        var uploadIntent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
        uploadIntent.setAction(Intent.ACTION_VIEW)
        uploadIntent.putExtra("open_type", "OPEN_CLOUD_DRIVE_UPLOAD_ENTRANCE")
        uploadIntent.putExtra("backup_global_state", backupGlobalState)
        uploadIntent.putExtra("from_not_backup_guide", false)
        addStatParams(uploadIntent, statParams)
        return uploadIntent
    }

    /**
     * Attaches a HashMap copy of non-empty stat params as a serializable extra; a null or empty
     * map adds nothing.
     */
    private fun addStatParams(intent: Intent?, statParams: MutableMap<String?, String?>?) {
        if (intent != null && statParams != null && !statParams.isEmpty()) {
            intent.putExtra(
                "cloud_alvania_notify_stat_params",
                HashMap<String?, String?>(statParams)
            )
        }
    }

    /**
     * Chooses one guide strategy and posts it under the plain backup id, so it replaces any plain
     * backup notification. Only enabled strategies whose signal condition holds are candidates,
     * and the one ranked first by the strategy and priority comparators wins. With no candidate,
     * or a template that formats to null, nothing is posted. A successful post records the guide
     * time that showBackupGuide throttles on and reports the strategy shown.
     */
    private fun showBackupGuideNotification(
        config: BackupNotificationStrategyCmsData,
        signals: BackupNotificationStrategySignals
    ) {
        // 按已启用的策略及采集到的信号过滤出候选策略
        val candidates = config.strategies.orEmpty().filterNotNull().filter { sub ->
            if (sub.enabled != true) return@filter false
            // photo_a needs permission and some photos; photo_b needs permission and exactly zero
            // photos, so an unknown count does not match. photo_c needs no permission. storage_low
            // needs permission, under 20% free space and some photos. new_photo needs recent
            // photos above the item's threshold (30 by default, so 31 matches and 30 does not).
            // video needs some videos and confirmed membership, and live_photo needs some live
            // photos. Unknown names never match.
            when (sub.noticeStrategy) {
                "photo_a" -> signals.hasStoragePermission && (signals.photoCount ?: 0L) > 0L
                "photo_b" -> signals.hasStoragePermission && signals.photoCount == 0L
                "photo_c" -> !signals.hasStoragePermission
                "storage_low" -> signals.hasStoragePermission && (signals.storageRemainingPercent?.let { it < 20.0 } == true) && (signals.photoCount ?: 0L) > 0L
                "new_photo" -> signals.hasStoragePermission && signals.recentPhotoCount != null && signals.recentPhotoCount!! > (sub.recentPhotoThreshold ?: 30)
                "video" -> signals.hasStoragePermission && (signals.videoCount ?: 0L) > 0L && signals.isMember == true
                "live_photo" -> signals.hasStoragePermission && (signals.livePhotoCount ?: 0L) > 0L
                else -> false
            }
        }
        val topStrategy = candidates.minWithOrNull(
            StrategyComparator<BackupNotificationStrategyCmsData.StrategyItem>(
                PriorityComparator<BackupNotificationStrategyCmsData.StrategyItem>()
            )
        ) ?: return
        val strategy = topStrategy.noticeStrategy
        // 按模板生成标题与正文
        val title = BackupNotificationConfig.formatTemplate(topStrategy.title.orEmpty(), strategy.orEmpty(), signals)
        val subtitle = BackupNotificationConfig.formatTemplate(topStrategy.content.orEmpty(), strategy.orEmpty(), signals)

        if (title == null || subtitle == null) return

        val pendingIntent = buildBackupIntent(
            "not_backup", true,
            null
        )
        // backup_action starts as home. When the button is shown it becomes image or image_video
        // on the same Intent, and the content PendingIntent, created afterwards, carries the same
        // extras.
        pendingIntent.putExtra("notice_strategy", strategy)
        pendingIntent.putExtra("backup_action", "home")

        // 按入口策略决定备份按钮
        val showButton = !("photo_b" == strategy || "photo_c" == strategy)

        val context = AppContextHolder.getContext()
        val noticeConfig = NotificationConfig(title, subtitle)
        noticeConfig.silent = true
        noticeConfig.channelId = "CLOUD_DRIVE"
        noticeConfig.smallIconRes = R.mipmap.notification_small_icon
        noticeConfig.priority = 2
        noticeConfig.whenTime = System.currentTimeMillis()


        val brand = Build.BRAND

        val notification: Notification?
        if (!SystemUtil.isXiaomi() && !StringUtils2.equalsIgnoreCase("redmi", brand)) {
            val hasCustomHeader = (SystemUtil.isOppo() || SystemUtil.isVivo()
                    || StringUtils2.equalsIgnoreCase("oneplus", brand)
                    || StringUtils2.equalsIgnoreCase("meizu", brand))
            val layout =
                if (!hasCustomHeader) R.layout.layout_clouddrive_guide_notification_content
                else R.layout.layout_clouddrive_guide_notification
            val contentView = RemoteViews(context.getPackageName(), layout)
            if (hasCustomHeader) {
                contentView.setViewVisibility(R.id.notification_header, View.VISIBLE)
            }
            contentView.setTextViewText(R.id.title, title)
            contentView.setTextViewText(R.id.subtitle, subtitle)
            if (showButton) {
                contentView.setViewVisibility(R.id.button_backup, View.VISIBLE)
                val backupAction =
                    if ("video" == pendingIntent.getStringExtra("notice_strategy")) "image_video" else "image"
                pendingIntent.putExtra("backup_action", backupAction)
                contentView.setOnClickPendingIntent(
                    R.id.button_backup, PendingIntent.getActivity(
                        context,
                        REQUEST_CODE_BACKUP_GUIDE_BUTTON, pendingIntent, pendingIntentFlags()
                    )
                )
            }
            noticeConfig.contentIntent = PendingIntent.getActivity(
                context,
                REQUEST_CODE_BACKUP_GUIDE, pendingIntent, pendingIntentFlags()
            )
            if (hasCustomHeader) {
                noticeConfig.remoteViews = contentView
                notification = NotificationBuilder(noticeConfig).build(context)
            } else {
                notification = CustomRemoteViewNotification(
                    noticeConfig,
                    contentView
                ).build(context)
            }
        } else {
            noticeConfig.contentIntent = PendingIntent.getActivity(
                context, REQUEST_CODE_BACKUP_GUIDE, pendingIntent, pendingIntentFlags()
            )
            notification = NotificationBuilder(noticeConfig).build(context)
        }
        // The strategy name is sent as the stat status of the post.
        if (postNotification(
                notification,
                NOTIFICATION_ID_BACKUP,
                "backup",
                "backup_guide",
                strategy
            )
        ) {
            CloudGroupConfigStore.putLong(
                CLOUD_DRIVE_BACKUP_LAST_NOTIFY_TIME_KEY,
                System.currentTimeMillis()
            )
            CloudDriveStats.PerformanceStats.reportBackupNotify(
                true, "not_backup",
                null, strategy
            )
        }
    }

    /**
     * Checked afresh on each call through NotificationChecker for the CLOUD_DRIVE channel; the
     * result is not cached.
     */
    @JvmStatic
    fun isNotificationEnabled(): Boolean = NotificationChecker.isEnabled(
        AppContextHolder.getContext(),
        "CLOUD_DRIVE"
    )

    /**
     * Reads the CMS switch once and caches it. The default is 1, so the guide stays on unless the
     * config sets another value; any value other than 1 turns it off.
     */
    @JvmStatic
    val isBackupNotifyEnabled: Boolean
        get() {
            if (TextUtils.isEmpty(backupNotifyEnabledCache)) {
                backupNotifyEnabledCache = CMSService.getInstance().getParamConfig(
                    BACKUP_NOTIFY_ENABLE_KEY,
                    "1"
                )
            }
            return "1" == backupNotifyEnabledCache
        }

    /**
     * Collects signals for a caller that already holds storage permission, so hasStoragePermission
     * is true here. It then posts showBackupGuideNotification to a second file-thread task. Each
     * signal stays null when its source fails, and a null count never satisfies a strategy that
     * needs a positive count.
     */
    @JvmStatic
    fun collectSignalsAndShowGuide(config: BackupNotificationStrategyCmsData) {
        var storageRemainingPercent: Double? = null
        try {
            val totalBytes = StorageStats.getTotal()
            val availableBytes = StorageStats.getAvailable()
            if (totalBytes > 0 && availableBytes >= 0) {
                // Example: 12 GB free of 64 GB gives 18.75, below the 20 used by storage_low.
                storageRemainingPercent = availableBytes * 100.0 / totalBytes
            }
        } catch (e: Exception) {
            ULog.w(TAG, "getStorageRemainingPercent failed: " + e.message)
        }

        var photoCount: Long? = null
        var recentPhotoCount: Long? = null
        var videoCount: Long? = null
        var livePhotoCount: Long? = null
        var dbOpened = false
        var db: DbHandle? = null
        // If the open fails, every count stays null; the database is closed only after a
        // successful open.
        try {
            db = DbManager.getInstance().openDatabase()
            dbOpened = true
        } catch (e: Exception) {
            ULog.w(TAG, "collectBackupNotificationSignals open database failed: " + e.message)
        }
        if (dbOpened) {
            try {
                // Every count is limited to rows with I_CLOUD equal to 0.
                photoCount = queryCountSafely(
                    db, "FILE_TYPE = ? AND I_CLOUD = ?",
                    arrayOf(java.lang.String.valueOf(FileEnum.FileType.image.value), "0")
                )
                val now = System.currentTimeMillis()
                // Recent photos are those whose FILE_SHOT_TIME, cast to an integer, lies between
                // now minus TWO_DAYS_MILLIS and now.
                recentPhotoCount = queryCountSafely(
                    db,
                    "FILE_TYPE = ? AND I_CLOUD = ? AND CAST(FILE_SHOT_TIME AS INTEGER) >= ? AND CAST(FILE_SHOT_TIME AS INTEGER) <= ?",
                    arrayOf<String?>(
                        java.lang.String.valueOf(FileEnum.FileType.image.value),
                        "0", (now - TWO_DAYS_MILLIS).toString(), now.toString()
                    )
                )
                videoCount = queryCountSafely(
                    db, "FILE_TYPE = ? AND I_CLOUD = ?",
                    arrayOf(java.lang.String.valueOf(FileEnum.FileType.video.value), "0")
                )
                // Live photos are image rows whose LIVE_STATE is 2 or 3.
                livePhotoCount = queryCountSafely(
                    db,
                    "FILE_TYPE = ? AND I_CLOUD = ? AND LIVE_STATE IN (?, ?)",
                    arrayOf<String?>(
                        java.lang.String.valueOf(FileEnum.FileType.image.value),
                        "0",
                        "2",
                        "3"
                    )
                )
            } catch (e: Exception) {
                ULog.w(TAG, "collectBackupNotificationSignals open database failed: " + e.message)
            } finally {
                if (db != null) {
                    DbManager.getInstance().closeDatabase()
                }
            }
        }

        var isMember: Boolean? = null
        try {
            // A failed membership lookup leaves null, which keeps the video strategy from
            // matching.
            isMember = MemberModel.getInstance().isMember()
        } catch (e: Exception) {
            ULog.w(TAG, "collectBackupNotificationSignals member state failed: " + e.message)
        }

        val signals = BackupNotificationStrategySignals(
            true, storageRemainingPercent, photoCount, recentPhotoCount,
            videoCount, livePhotoCount, isMember
        )
        FileThreadManager.postTask(0, Runnable { showBackupGuideNotification(config, signals) })
    }

    /**
     * Returns the count for the selection, or null when the handle is null, the query throws, or
     * the count is negative. A failed query therefore reads as unknown, not as zero.
     */
    private fun queryCountSafely(
        db: DbHandle?, selection: String?,
        selectionArgs: Array<String?>?
    ): Long? {
        try {
            val count = (db as DbQuery?)!!.count(selection, selectionArgs)
            return if (count >= 0) count else null
        } catch (ex: Exception) {
            ULog.w(TAG, "getCountSafely failed: " + ex.message)
            return null
        }
    }

    /**
     * Two days in milliseconds (172,800,000), the window for the recent-photo count.
     */
    private const val TWO_DAYS_MILLIS = 2L * 24 * 60 * 60 * 1000
}
