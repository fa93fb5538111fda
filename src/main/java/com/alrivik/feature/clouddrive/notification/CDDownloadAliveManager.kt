/*
 * Keeps the cloud-drive download process in the foreground while the app is in the background. As
 * an ActivityListener, it reacts to foreground changes. Going to the background with a Running
 * download task and a live :filedownloader process starts a foreground notification through
 * FileDownloadManager, and coming back stops it if one was shown. The notification comes from one
 * of two builders chosen by phone brand, and both open MainActivity at the cloud-drive download
 * entrance. dispose stops the foreground notification while the download process still runs.
 */
package com.alrivik.feature.clouddrive.notification

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import appcontext.ActivityContextHolder
import appcontext.AppContextHolder
import cms.CmsConfig
import com.bririlin.browser.R
import com.uc.quark.filedownloader.FileDownloadManager
import com.uc.sdk.ulog.ULog
import com.alrivik.MainActivity
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil
import vu2.NotificationBuilder
import uu2.NotificationConfig
import util.StringUtils2

object CDDownloadAliveManager : ActivityContextHolder.ActivityListener {
    /**
     * Set when a keep-alive notification is started; only then does returning to the foreground
     * call stopForeground.
     */
    private var notificationShown = false

    override fun onForegroundStateChanged(isForeground: Boolean) {
        // With this CMS switch off (it defaults to on), nothing is started or stopped in either
        // direction.
        if (!CmsConfig.getBoolean("cloud_driver_dwn_keep_alive_enable", true)) {
            ULog.e("CDDownloadAliveManager", "handleForegroundStateChanged, keep alive not support")
            return
        }
        if (isForeground) {
            // 回到前台时，如果保活通知已显示，则停止前台通知
            if (notificationShown) {
                FileDownloadManager.getInstance().stopForeground(true)
            }
        } else {
            // Only a task in the Running state with the downloader process alive gets a
            // keep-alive; otherwise only the state is logged.
            val notificationData: NotificationData? = CloudImageSync.buildNotificationData()
            if (notificationData != null) {
                if (notificationData.stateCode == Task.State.Running.code() && isDownloadProcessRunning) {
                    // 下载服务保活
                    val compat = buildOngoingNotificationCompat(false)
                    // The same value 62003 is passed to startForeground and reported with the
                    // keep-alive stat event.
                    FileDownloadManager.getInstance().startForeground(62003, compat)
                    CloudDriveStatFacade.reportEvent("transfer", "download_keep_alive", 62003, "CLOUD_DRIVE", "", true)
                    notificationShown = true
                }
                ULog.i("CDDownloadAliveManager", "handleForegroundStateChanged, download state: " + notificationData.stateCode + ", isDownloadProcessRunning: " + isDownloadProcessRunning + ",isForeground= " + isForeground);
            }
        }
    }

    /**
     * 构建通知：分两份，标准和自定义(小米)。
     */
    private fun buildOngoingNotificationCompat(progress: Boolean): Notification {
        // Xiaomi brands, or a Build.BRAND equal to redmi ignoring case, take the custom builder
        // and all others take the standard one. The title read here is used only by the standard
        // path.
        ULog.i("CDDownloadAliveManager", "buildOngoingNotificationCompat， is xiaomi brand: " + SystemUtil.isXiaomiBrand())
        val title = ResourceUtil.getString(R.string.cd_download_notification_title)
        return if (SystemUtil.isXiaomiBrand() || StringUtils2.equalsIgnoreCase("redmi", Build.BRAND)) {
            buildCustomNotification(progress)
        } else {
            buildStandardNotification(title, progress)
        }
    }

    /**
     * Standard builder: the title falls back to empty, the priority is 2 and there is no large
     * icon.
     */
    private fun buildStandardNotification(title: String, progress: Boolean): Notification {
        val intent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("open_type", "OPEN_CLOUD_DRIVE_DOWNLOAD_ENTRANCE")
        // Both builders use request code 1 with the same intent, so FLAG_UPDATE_CURRENT makes them
        // share and refresh one PendingIntent. An explicit mutability flag such as FLAG_IMMUTABLE
        // is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(AppContextHolder.getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val nb = NotificationConfig(if (TextUtils.isEmpty(title)) "" else title, "").also {
            it.smallIcon = R.mipmap.notification_small_icon
            it.contentIntent = pendingIntent
            it.channelId = "CLOUD_DRIVE"
            it.priority = 2
            it.timestamp = System.currentTimeMillis()
            it.showProgress = progress
        }
        val builder = NotificationBuilder(nb)
        return builder.build(AppContextHolder.getContext())
    }

    /**
     * 小米手机自定义通知栏
     */
    private fun buildCustomNotification(progress: Boolean): Notification {
        ULog.i("CDDownloadAliveManager", "buildMiuiNotification")
        val title = ResourceUtil.getString(R.string.cd_download_notification_title)
        val smallIconId = R.drawable.cloud_alvania_notification_download_icon
        val intent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("open_type", "OPEN_CLOUD_DRIVE_DOWNLOAD_ENTRANCE")
        val pendingIntent = PendingIntent.getActivity(AppContextHolder.getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val largeIcon = BitmapFactory.decodeResource(AppContextHolder.getResources(), smallIconId)
        val nb = NotificationConfig(title, "").also {
            it.smallIcon = R.mipmap.notification_small_icon
            it.contentIntent = pendingIntent
            it.largeIcon = largeIcon
            it.channelId = "CLOUD_DRIVE"
            it.timestamp = System.currentTimeMillis()
            it.showProgress = progress
        }
        val builder = NotificationBuilder(nb)
        return builder.build(AppContextHolder.getContext())
    }

    /**
     * 判断下载进程是否存在。
     */
    private val isDownloadProcessRunning: Boolean
        /**
         * Recomputed on every read by scanning running processes for the package name plus
         * :filedownloader; a null process list counts as not running.
         */
        private get() {
            val downProcessName: String = AppContextHolder.getContext().packageName + ":filedownloader"
            if (TextUtils.isEmpty(downProcessName)) {
                return false
            }
            val manager: ActivityManager = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = manager.runningAppProcesses
            if (processes != null) {
                for (info in processes) {
                    if (downProcessName == info.processName) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Stops the foreground notification only while the downloader process is still listed as
     * running.
     */
    fun dispose() {
        ULog.i("CDDownloadAliveManager", "dispose. ")
        if (isDownloadProcessRunning) {
            FileDownloadManager.getInstance().stopForeground(true)
        }
    }

    /**
     * Only foreground changes matter here, so these callbacks do nothing.
     */
    override fun onTopActivityChanged(activity: Activity?) {}
    override fun onActivityDestroyed(activity: Activity?) {}
}
