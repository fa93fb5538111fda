/*
 * Serves the cloud-drive method channel for Flutter: onAttachedToEngine registers this plugin as
 * the handler and also stores the channel in a companion field, and onMethodCall sends each method
 * name to a branch that either answers at once from a config store or singleton, or hands a
 * runnable to ThreadManager that replies later. Most data queries first require a non-empty
 * session id from CloudDriveHelper and reply "no login!" without one. The companion functions run
 * on worker threads, build a parameterised count query over the download database for finished
 * records whose suffix is in a set, and post their replies back to the main thread. The activity
 * and context fields follow the Flutter lifecycle callbacks, and the branches that use them check
 * for null or fall back to another value. onDetachedFromEngine releases the shared channel and
 * clears the foreground flags that some branches set.
 */
package com.alrivik.feature.clouddrive.plugins

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils

import android.view.WindowManager
import appenv.ActivityContextHolder
import appcontext.AppContextHolder

import app.clouddrive.BackupRecordStore
import app.clouddrive.BackupUtil
import backupmodel.BackupTask
import cloud.alvania.backup.BackupFacade
import cloud.alvania.backup.SpeedModeController

import app.flutter.bridge.AppUploadTask
import app.plugin.cloud.BackupAppListTask as BackupAppListRunnable
import app.flutter.bridge.BackupAppListTask
import app.flutter.bridge.BooleanResultNotifier
import app.flutter.bridge.BooleanResultTask
import app.flutter.bridge.BooleanValueReply
import app.flutter.bridge.DownloadCountRunnable
import app.flutter.bridge.DownloadSessionCallback
import app.flutter.bridge.RalleVioFileBridge
import app.flutter.bridge.FileMapTask
import app.flutter.bridge.FindLocalFileTask
import bridge.LatestFailedUploadQueryTask
import app.flutter.bridge.MessageListResultCallback
import app.flutter.bridge.NotificationGroupFactory
import app.plugin.cloud.CloudPluginCallTask
import app.flutter.bridge.PreloadAlbumWidgetsRunnable
import app.flutter.bridge.QueryUploadListRunnable
import app.flutter.bridge.ResultCallbackReply
import app.flutter.bridge.StartDownloadRunnable
import app.flutter.bridge.UploadCountRunnable
import app.flutter.bridge.UploadEnqueueTask
import app.flutter.bridge.UploadQueueTask
import app.flutter.bridge.UploadSubmitTask

import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import app.engine.EngineLifecycleTracker
import groupconfig.CloudGroupConfigStore
import cms.CmsConfig

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.base.system.ApkHelper
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveDeviceUtils
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.PreConnectRunnable
import com.alrivik.feature.clouddrive.download.CDSpeedModeHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadManager
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.alrivik.feature.clouddrive.livephoto.LivePhotoScanner
import com.alrivik.feature.clouddrive.message.CloudDriveMessageHelper
import com.alrivik.feature.clouddrive.message.CloudDriveMessageManager
import com.alrivik.feature.clouddrive.message.CloudDriveTaskMessage
import com.alrivik.feature.clouddrive.message.MessageCenterNotify
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import com.alrivik.feature.clouddrive.newshare.CloudShareLoginResultHandler
import com.alrivik.feature.clouddrive.push.CloudDriveChannelStoreHandler
import com.alrivik.feature.clouddrive.push.CloudDriveMessageListener
import com.alrivik.feature.clouddrive.tasks.base.ITask
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.alrivik.feature.clouddrive.upload.UploadSpeedModeManager
import com.alrivik.feature.clouddrive.upload.damage.UploadDamageReminderCoordinator
import com.alrivik.feature.compass.CompassController
import com.alrivik.feature.lowactivity.LowActivityStatHelper
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager

import app.folding.LargeScreenHelper
import file.download.repository.DownloadDatabaseHolder
import homepage.HomePageStateManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import app.livephoto.convert.LiveConvertSwitch
import messages.CardMessages
import app.cloud.session.CloudDriveTaskCenter
import app.cloud.session.SuccessResultRunnable
import app.cloud.store.DeleteSessionTask
import app.cloud.store.QueryUnconsumedTask
import app.cloud.store.UpdateConsumedStatusTask
import app.cloud.store.UpdateDataStartTask
import app.cloud.store.UpdateMessageStatusTask
import messaging.MessageCenter
import network.NetworkRestrictionChecker
import compat.ChannelFactory
import fv2.PreferenceStore
import screen.ScreenBrightnessHelper
import secretprovider.SecretProvider
import app.cloud.signin.CheckinQueryRunnable
import app.cloud.signin.SignInCheckRunnable
import download.speed.SpeedMonitor
import statesync.TaskStateStore
import deviceconfig.ColorResources as PlayerGlobalOptions
import widgetsetting.WidgetSettingPageOpener

/**
 * Acts as a channel handler, an engine plugin and an activity-aware plugin at once, so its three
 * fields follow two lifecycles: the engine binding (appContext, channel) and the activity binding
 * (activity).
 */
class CloudDrivePlugin : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    /**
     * Set from the binding's application context in onAttachedToEngine and never cleared in this
     * class. Branches still treat it as nullable, because a call could arrive before attachment.
     */
    private var appContext: Context? = null
    /**
     * Holds the current Flutter activity only between an attach and the matching detach callback.
     * changeDeviceOrientation and openWidgetSettingPage read it and handle null.
     */
    private var activity: Activity? = null
    /**
     * The channel owned by this instance. On detach it is compared by identity with the
     * companion's sharedChannel, so one plugin never clears a channel that a later engine
     * installed.
     */
    private var channel: MethodChannel? = null

    /**
     * Shared by enterSpeedMode (enter = true) and exitSpeedMode (enter = false). Each of the three
     * known scenes replies true after switching its mode. A null or unrecognised scene replies
     * false and changes nothing, so Flutter can tell that the call had no effect.
     */
    private fun setSceneForeground(call: MethodCall, result: MethodChannel.Result, enter: Boolean) {
        val scene = call.argument<String>("scene")
        when (scene) {
            "download" -> {
                if (enter) {
                    CDSpeedModeHelper.enable()
                } else {
                    CDSpeedModeHelper.disable()
                }
                result.success(true)
            }

            "upload" -> {
                if (enter) {
                    UploadSpeedModeManager.enable()
                } else {
                    // Leaving the upload scene calls restart, not a disable. This is not
                    // symmetrical with the download scene, which calls disable.
                    UploadSpeedModeManager.restart()
                }
                result.success(true)
            }

            "backup" -> {
                if (enter) {
                    // For backup the direction is inverted compared with the other scenes:
                    // entering pauses backup and leaving resumes it.
                    BackupFacade.pauseBackup()
                } else {
                    BackupFacade.resumeBackup()
                }
                result.success(true)
            }

            else -> result.success(false)
        }
    }

    /**
     * Validates in a fixed order: a logged-out caller gets "no login!" even if the list is also
     * empty. Only after both checks pass does the work leave the platform thread. The reply comes
     * later from queryHasFinishDownloadByContentType, which posts it to the UI thread.
     */
    private fun handleFinishDownloadWithContentType(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val fileSession = CloudDriveHelper.getSessionId()
        if (TextUtils.isEmpty(fileSession)) {
            result.error("error", "no login!", null)
            return
        }

        val contentTypeList = call.argument<List<String>>("content_type_list")
        if (contentTypeList.isNullOrEmpty()) {
            result.error("error", "content_type_list is empty!", null)
            return
        }

        // The raw list goes through unchanged. Deduplication, lowercasing and type-to-suffix
        // expansion all happen inside expandContentTypes on the worker thread.
        ThreadManager.execute {
            queryHasFinishDownloadByContentType(fileSession, contentTypeList, result)
        }
    }

    /**
     * Gives every branch that only needs an acknowledgement the same reply value.
     */
    private fun replyTrue(result: MethodChannel.Result) {
        result.success(true)
    }

    /**
     * Creates the notification group and then the channel, each at most once per stored flag in
     * CloudGroupConfigStore. It returns early below API 26, when SystemUtil's vendor check fails,
     * or when the CMS switch is off. Several branches call it, so it must not repeat work, and the
     * flags are what make that hold.
     */
    private fun createCloudDriveNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !SystemUtil.isOppo()) {
            return
        }
        // The default of true means a missing CMS entry counts as enabled.
        if (!CmsConfig.getBoolean("cms_oppo_cloud_ixvetec_notification_switch", true)) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SystemUtil.isOppo()
            && !CloudGroupConfigStore.getBoolean("create_share_notification_group", false)
        ) {
            val manager = AppContextHolder.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannelGroup(
                NotificationGroupFactory.create(
                    "SUBS",
                    "\u8ba2\u9605\u6d88\u606f"
                )
            )
            // The flag is written only after createNotificationChannelGroup returns. If that call
            // throws, the flag stays unset and the next call tries again.
            CloudGroupConfigStore.putBoolean("create_share_notification_group", true)
        }
        // The channel id "SUBS_CLOUDDRIVE" must match the ids that the settings intent and the
        // channel lookup in onMethodCall use. Otherwise those branches would look at a different
        // channel.
        if (!CloudGroupConfigStore.getBoolean("create_share_notification_channel", false)) {
            val manager = AppContextHolder.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val cloudDriveChannel = ChannelFactory.create(
                "SUBS_CLOUDDRIVE",
                "\u7f51\u76d8\u8ba2\u9605\u63a8\u9001",
                3
            )
            cloudDriveChannel.description = "\u7f51\u76d8\u8ba2\u9605\u63a8\u9001"
            // Points the channel at the "SUBS" group created just above. That is why the group
            // step comes first.
            cloudDriveChannel.group = "SUBS"
            manager.createNotificationChannel(cloudDriveChannel)
            CloudGroupConfigStore.putBoolean("create_share_notification_channel", true)
        }
    }

    /**
     * Only fid is mandatory. Every other argument that is null becomes "", so the Bundle always
     * carries all seven keys as non-null strings for whoever handles
     * CardMessages.MSG_OPEN_HTML_FILE. The reply is true as soon as the message is dispatched, not
     * when a file actually opens.
     */
    private fun openHtmlFileTask(call: MethodCall, result: MethodChannel.Result) {
        val fid = call.argument<String?>("fid")
        var cookie = call.argument<String?>("cookie")
        var fileName = call.argument<String?>("fileName")
        var pwdId = call.argument<String?>("pwd_id")
        var stoken = call.argument<String?>("stoken")
        var fidToken = call.argument<String?>("fid_token")
        var localPath = call.argument<String?>("localPath")
        // An empty fid ends the call with an argument_error before anything is logged or
        // dispatched.
        if (TextUtils.isEmpty(fid)) {
            result.error("argument_error", "fid is empty!", null)
            return
        }
        if (cookie == null) {
            cookie = ""
        }
        if (fileName == null) {
            fileName = ""
        }
        if (pwdId == null) {
            pwdId = ""
        }
        if (stoken == null) {
            stoken = ""
        }
        if (fidToken == null) {
            fidToken = ""
        }
        if (localPath == null) {
            localPath = ""
        }
        // The log line carries only fid, fileName and localPath. The cookie and token values are
        // put in the Bundle but not written to the log.
        ULog.i(
            "CloudDrivePlugin",
            "handleopenHTMLFileTask fid=$fid, fileName=$fileName, localPath=$localPath"
        )
        val openFile = Bundle()
        openFile.putString("fid", fid)
        openFile.putString("cookie", cookie)
        openFile.putString("fileName", fileName)
        openFile.putString("pwd_id", pwdId)
        openFile.putString("stoken", stoken)
        openFile.putString("fid_token", fidToken)
        openFile.putString("localPath", localPath)
        // Message.obtain takes a message from the platform pool. The Bundle travels as the message
        // data, and the receiver reads the same string keys written above.
        val msg = Message.obtain()
        msg.what = CardMessages.MSG_OPEN_HTML_FILE
        msg.data = openFile
        MessageCenter.getInstance().dispatchMessage(msg)
        result.success(true)
    }

    /**
     * With no backup session id, the work goes to CloudPluginCallTask on a worker thread.
     * Otherwise AppUploadTask waits until the upload service is connected.
     */
    private fun startBackupTask(call: MethodCall, result: MethodChannel.Result) {
        // The session id is read here rather than passed in. This way createAppBackup and
        // handleWithPFid both get the same routing decision.
        if (TextUtils.isEmpty(CloudDriveHelper.getSessionId())) {
            ThreadManager.execute(CloudPluginCallTask(this, result, call))
            return
        }
        // runWhenConnected defers AppUploadTask until the upload service binding is up, so the
        // reply can come well after this method returns.
        val serviceManager = UploadServiceManager.getInstance()
        serviceManager.runWhenConnected(AppUploadTask(this, call, result))
    }

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        // A binding without an activity leaves any previously stored activity in place, instead of
        // overwriting it with null.
        if (activityPluginBinding.activity != null) {
            this.activity = activityPluginBinding.activity
        }
    }

    /**
     * Order matters. The tracker is told about the engine first. The channel is created and given
     * this handler before it is published as sharedChannel and handed to RalleVioFileBridge, so
     * every holder of the channel gets one that already dispatches here.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val context: Context = flutterPluginBinding.applicationContext
        val messenger: BinaryMessenger = flutterPluginBinding.binaryMessenger
        this.appContext = context
        EngineLifecycleTracker.getInstance().onEngineAttached()
        // The channel name must match the string the Dart side uses for the same channel.
        val methodChannel = MethodChannel(messenger, "com.bririlin.flutter/method/clouddrive")
        this.channel = methodChannel
        methodChannel.setMethodCallHandler(this)
        // Stored in the companion, so all instances share one value. The most recently attached
        // engine wins.
        sharedChannel = methodChannel
        RalleVioFileBridge.onChannelAttached(methodChannel)
    }

    override fun onDetachedFromActivity() {
        this.activity = null
    }

    /**
     * The activity reference is cleared across a configuration change.
     * onReattachedToActivityForConfigChanges stores the recreated instance, so the field never
     * keeps a destroyed activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        this.activity = null
    }

    /**
     * Undoes onAttachedToEngine and also resets the transport and upload-tab foreground flags. A
     * Flutter UI that has gone away can no longer report them false itself. The method handler is
     * removed last, after the bridge has been told.
     */
    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        EngineLifecycleTracker.getInstance().onEngineDetached()
        val channel = this.channel
        // An identity check: only this instance's own channel is cleared from the companion. A
        // channel installed by another engine that attached later stays.
        if (sharedChannel === channel) {
            sharedChannel = null
        }
        // The bridge receives this instance's channel, which is null if the engine never attached.
        RalleVioFileBridge.onChannelDetached(channel)
        CloudDriveHelper.isTransportPageForeground = false
        CloudDriveHelper.isUploadTabForeground = false
        // The upload-damage coordinator gets the same false that was just stored in
        // isUploadTabForeground, matching how setTransportPageForeground keeps the two in step.
        UploadDamageReminderCoordinator.getInstance().onUploadTabForegroundChanged(false)
        channel?.setMethodCallHandler(null)
        this.channel = null
    }

    /**
     * Every branch must reply exactly once, either directly or through the task it schedules. A
     * `return` after result.error leaves the whole method, so nothing else in that branch runs.
     * Method names that are not listed get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "usercenter.getMessageQueue" -> {
                // Reads unconsumed messages on the background thread. MessageListResultCallback
                // delivers the reply.
                val queryUnconsumed = QueryUnconsumedTask(MessageListResultCallback(result))
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, queryUnconsumed)
            }

            "usercenter.consumeMessage" -> {
                // Kotlin cannot smart-cast through TextUtils.isEmpty, which is why the id is later
                // used with `!!` after this check has already rejected null and "".
                val messageId = call.argument<String>("messageId")
                if (TextUtils.isEmpty(messageId)) {
                    result.error("argument_error", "messageId is required", null)
                    return
                }
                // A missing sceneType becomes 0. The three completion scenes are updated per drive
                // key through UpdateDataStartTask, not by message id. Every other scene marks the
                // single messageId as consumed, although the id is required in both cases.
                val sceneType = call.argument<Int?>("sceneType") ?: 0
                val consumeCallback = ResultCallbackReply(result)
                if (sceneType == SceneType.UPLOAD_COMPLETE.code || sceneType == SceneType.DOWNLOAD_COMPLETE.code || sceneType == SceneType.BACKUP_COMPLETE.code) {
                    val driveKey = CloudDriveTaskCenter.getDriveKey()
                    val dataCompleted = UpdateDataStartTask(
                        driveKey,
                        sceneType,
                        consumeCallback
                    )
                    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, dataCompleted)
                } else {
                    val updateTask = UpdateConsumedStatusTask(messageId!!, consumeCallback, 1)
                    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, updateTask)
                }
            }

            "usercenter.markDisplayed" -> {
                // Marks one message as displayed under the current drive key. The update runs on
                // the background thread and ResultCallbackReply answers Flutter.
                val markMessageId = call.argument<String>("messageId")
                if (TextUtils.isEmpty(markMessageId)) {
                    result.error("argument_error", "messageId is required", null)
                    return
                }
                val markDisplayedCallback = ResultCallbackReply(result)
                val driveName = CloudDriveTaskCenter.getDriveKey()
                val taskTask = UpdateMessageStatusTask(
                    driveName,
                    markMessageId!!,
                    markDisplayedCallback
                )
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, taskTask)
            }

            "usercenter.removeSceneMessage" -> {
                // The scene must be present as an Int. Share-update scenes delete nothing:
                // SuccessResultRunnable is posted to the UI thread and reports success. Completion
                // scenes reuse UpdateDataStartTask exactly as consumeMessage does. Any other scene
                // removes its records with DeleteSessionTask.
                val scene = call.argument<Int?>("scene")
                if (scene == null) {
                    result.error("argument_error", "scene is required", null)
                    return
                }
                val removeCallback = BooleanResultNotifier(result)
                if (scene == SceneType.SHARE_UPDATE.code) {
                    val successTask = SuccessResultRunnable(removeCallback)
                    ThreadManager.post(ThreadManager.THREAD_UI, successTask)
                } else {
                    val driveKey = CloudDriveTaskCenter.getDriveKey()
                    if (scene == SceneType.UPLOAD_COMPLETE.code || scene == SceneType.DOWNLOAD_COMPLETE.code || scene == SceneType.BACKUP_COMPLETE.code) {
                        val deleteTask = UpdateDataStartTask(driveKey, scene, removeCallback)
                        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, deleteTask)
                    } else {
                        val deleteTask = DeleteSessionTask(driveKey, scene, removeCallback)
                        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, deleteTask)
                    }
                }
            }

            "updateSecretToken" -> {
                // The token is handed to SecretProvider as it arrives, including null when the
                // argument is missing. The reply is true either way.
                val token = call.argument<String?>("token")
                SecretProvider.set(token)
                this.replyTrue(result)
            }

            "createAppBackup" -> this.startBackupTask(call, result)
            "getVpnStatus" -> result.success(
                NetworkRestrictionChecker.getVpnStatus(
                    AppContextHolder.getApplication()
                )
            )

            "getDevicePerformanceLevel" -> {
                try {
                    // Buckets the device using core count and whole GiB of total memory. The
                    // division truncates: 6 cores with 5.9 GiB gives 5 and lands in "medium",
                    // while 8 cores with 7.6 GiB gives 7 and is "high". Both thresholds must hold
                    // for a tier.
                    val cpuCores = Runtime.getRuntime().availableProcessors()
                    val activityManager = appContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    val totalMemoryGb = memoryInfo.totalMem / (1024L * 1024L * 1024L)

                    if (cpuCores >= 6 && totalMemoryGb >= 6) {
                        result.success("high")
                    } else if (cpuCores >= 4 && totalMemoryGb >= 4) {
                        result.success("medium")
                    } else {
                        result.success("low")
                    }
                } catch (e: Exception) {
                    // Any failure, including a null appContext hitting `!!`, replies "high" rather
                    // than an error.
                    result.success("high")
                }
            }

            "onUploadDamageDialogShown" -> {
                // The coordinator decides whether the dialog counts as shown. The same value is
                // logged under "flutter_dialog_shown_callback" and returned to Flutter.
                val dialogResult =
                    UploadDamageReminderCoordinator.getInstance().tryShowDialog()
                uploadDamageLogger.info("flutter_dialog_shown_callback", "result", dialogResult)
                result.success(dialogResult)
            }

            "getDownloadCountOfState" -> {
                // The two count branches share the same session gate. The counting runnable runs
                // on a worker thread and replies itself.
                val downloadCountSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(downloadCountSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val downloadCountRunnable = DownloadCountRunnable(downloadCountSession!!, result)
                ThreadManager.execute(downloadCountRunnable)
            }

            "getUploadCountOfState" -> {
                val uploadCountSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(uploadCountSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val uploadCountRunnable = UploadCountRunnable(uploadCountSession!!, result)
                ThreadManager.execute(uploadCountRunnable)
            }

            "queryLatestFailedUpload" -> {
                val failedUploadSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(failedUploadSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                // LatestFailedUploadQueryTask receives the whole MethodCall, so it reads any
                // further arguments itself.
                ThreadManager.execute(LatestFailedUploadQueryTask(call, failedUploadSession!!, result))
            }

            "getLivePhotoOffset" -> {
                val offsetFilePath = call.argument<String>("file_path")
                if (TextUtils.isEmpty(offsetFilePath)) {
                    result.error("error", "no login!", null)
                    return
                }
                val taskEnqueue = UploadEnqueueTask(offsetFilePath!!, result)
                ThreadManager.execute(taskEnqueue)
            }

            "queryLivePhotoInfo" -> {
                val livePhotoFilePath = call.argument<String>("file_path")
                if (TextUtils.isEmpty(livePhotoFilePath)) {
                    result.error("error", "path empty!", null)
                    return
                }
                val taskSubmit = UploadSubmitTask(livePhotoFilePath!!, result)
                ThreadManager.execute(taskSubmit)
            }

            "liveConvertEnable" -> result.success(LiveConvertSwitch.isEnabled())
            "getLivePhotoConvertBrand" -> result.success(LiveConvertSwitch.getConvertBrand())
            "isApolloSupportLivePhoto" -> result.success(
                PlayerGlobalOptions.isFeatureEnabled("ro.global.feature.media_byte_offset")
            )

            "getAlreadyBackupApps" -> {
                // An absent force_update means false. If the key is present with a null value,
                // `!!` throws. This branch and getBackupApps build different task classes:
                // BackupAppListTask from the bridge package, and BackupAppListRunnable, an alias
                // of the plugin package's BackupAppListTask.
                val backupForceUpdate = if (call.hasArgument("force_update")
                ) call.argument<Boolean>("force_update")!! else false
                val backupTask = BackupAppListTask(backupForceUpdate, result)
                ThreadManager.execute(backupTask)
            }

            "getBackupApps" -> {
                val getBackupAppsForceUpdate = if (call.hasArgument("force_update")
                ) call.argument<Boolean>("force_update")!! else false
                val getBackupAppsRunnable = BackupAppListRunnable(getBackupAppsForceUpdate, result)
                ThreadManager.execute(getBackupAppsRunnable)
            }

            "hasReceiveMessageCenterNotify" -> result.success(MessageCenterNotify.getHasNotify())
            "getTransferFolderTipsInfo" -> {
                // Read-once value. The stored string is cleared as soon as it is non-empty, before
                // parsing, so for example "{\"k\":1}" is returned as a JSON object and the next
                // call sees "". Clearing before parsing means a value that fails to parse is still
                // gone.
                val channel = CloudGroupConfigStore.getString(
                    CloudDriveChannelStoreHandler.getTransferTipsKey(),
                    ""
                )
                if (!TextUtils.isEmpty(channel)) {
                    CloudGroupConfigStore.putString(CloudDriveChannelStoreHandler.getTransferTipsKey(), "")
                }
                result.success(JSON.parseObject(channel))
            }

            "hasFinishDownloadWithContentType" -> this.handleFinishDownloadWithContentType(
                call,
                result
            )

            "getFinishDownloadCountByContentType" -> {
                // Unlike hasFinishDownloadWithContentType, this branch drops null and empty
                // entries and duplicates before the emptiness check. So ["", null] gets the
                // "content_type_list is empty!" error here instead of a reply of zero.
                val countDownloadSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(countDownloadSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val contentTypes = call.argument<List<String>>("content_type_list")
                val contentTypeList = distinctList(contentTypes)
                if (contentTypeList.isEmpty()) {
                    result.error("error", "content_type_list is empty!", null)
                    return
                }
                // The deduplicated list is expanded again inside countFinishDownloadByContentType.
                // Already-distinct input passes through unchanged.
                val idType = countDownloadSession
                ThreadManager.execute {
                    countFinishDownloadByContentType(
                        this, idType, contentTypeList, result
                    )
                }
            }

            "queryUnFinishUploadsForMivoVia" -> {
                val queryUploadSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(queryUploadSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val queryUploadRunnable = QueryUploadListRunnable(queryUploadSession!!, result)
                ThreadManager.execute(queryUploadRunnable)
            }

            "deleteUnFinishUploadsForMivoVia" -> {
                val sessionId = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(sessionId)) {
                    result.error("error", "no login!", null)
                    return
                }
                val taskQueue = UploadQueueTask(sessionId!!, result)
                ThreadManager.execute(taskQueue)
            }

            "setDecompressForeground" -> {
                CloudDriveMessageListener.setDecompressForeground(call.argument<Boolean>("isForeground")!!)
                result.success(true)
            }

            "getDocPreviewUrl" -> result.success(CloudDriveConfig.getDocPreviewUrl())
            "getNewDocPreviewUrl" -> result.success(CloudDriveConfig.getNewDocPreviewUrl(false))
            "getPDFPreviewUrl" -> result.success(CloudDriveConfig.getPdfPreviewUrl())
            "setHomeTabAlbumType" -> {
                // album_type is stored as it arrives, including null if Flutter leaves it out.
                CloudGroupConfigStore.putString(
                    "home_tab_album_type",
                    call.argument<String>("album_type")
                )
                result.success(true)
            }

            "setHomeTabCloudAlbumShowState" -> {
                CloudGroupConfigStore.putBoolean(
                    "home_tab_cloud_album_show",
                    call.argument<Boolean>("show_state")!!
                )
                result.success(true)
            }

            "setHomeTabCloudAlbumMemoryShowState" -> {
                CloudGroupConfigStore.putBoolean(
                    "home_tab_cloud_album_memory_show",
                    call.argument<Boolean>("show_state")!!
                )
                result.success(true)
            }

            "activateHomePage" -> {
                // Entering the home page sets both upload flags, optionally warms connections on
                // the UI thread, and records the home page as active. It also stores the
                // activation time in milliseconds.
                CloudDriveUploadHelper.isUploadingFlag = true
                CloudDriveUploadHelper.pendingUploadFlag = true
                // The pre-connect is controlled by a CMS switch that defaults to on when the
                // config is missing.
                if (CmsConfig.getBoolean("cms_pre_connect_hosts_switch", true)) {
                    val preConnectRunnable = PreConnectRunnable()
                    ThreadManager.post(ThreadManager.THREAD_UI, preConnectRunnable)
                }
                HomePageStateManager.getInstance().setHomePageActive(true)
                CloudDriveMessageManager.homePageActiveTime = System.currentTimeMillis()
                this.replyTrue(result)
            }

            "destoryHomePage" -> {
                // Leaving clears isUploadingFlag, but pendingUploadFlag is set true here just as
                // in activateHomePage. It also tells the low-activity statistics that the cloud
                // drive is inactive.
                CloudDriveUploadHelper.isUploadingFlag = false
                CloudDriveUploadHelper.pendingUploadFlag = true
                LowActivityStatHelper.setCloudDriveActive(false)
                HomePageStateManager.getInstance().setHomePageActive(false)
                this.replyTrue(result)
            }

            "getAppInstallStatus" -> {
                // versionCode is read and unwrapped before the packageName check. A missing
                // versionCode therefore throws even when packageName is also empty.
                val packageName = call.argument<String?>("packageName")
                val versionCode = call.argument<Int>("versionCode")!!
                if (TextUtils.isEmpty(packageName)) {
                    result.error("argument_error", "packageName is empty!", null)
                    return
                }
                val pkg = packageName
                // The install-status lookup runs on a worker thread. Only the status enum's name
                // is replied, posted back through ThreadManager.post(ThreadManager.THREAD_UI, ...).
                ThreadManager.execute {
                    // Only the enum name crosses the channel, for example a status constant's name
                    // as a string, because Flutter receives it as text.
                    val status = ApkHelper.getInstallStatus(
                        this.appContext,
                        pkg, versionCode
                    ).name
                    ThreadManager.post(2) {
                        result.success(status)
                    }
                }
            }

            "getAppFirstActiveTime" -> {
                // The time is stored as a string. A numeric value such as "12345" replies 12345L,
                // while "" or any non-numeric text replies -1L.
                val firstActiveTime = PreferenceStore.getInstance().getString("setting_user_act_time", "")
                result.success(firstActiveTime?.toLongOrNull() ?: -1L)
            }

            "getReferer" -> result.success(CloudDriveCookieModel.getReferer())
            "isBackupHasBeenOpened" -> {
                // If getAllSettings returns null, the elvis branch replies false, and `return`
                // then leaves onMethodCall, not just the lambda. Otherwise the reply is true when
                // any stored setting is not closed for backup_type, which may itself be null.
                val settings = BackupRecordStore.getInstance().getAllSettings()
                    ?: result.success(false).run { return }
                val backupType = call.argument<String>("backup_type")
                result.success(settings.any { !it.isBackupClosed(backupType) })
            }

            "isBackupNewUser" -> {
                // No settings list means a new user (true). With a list, the user is new only when
                // no entry has STATE_OPENED. An empty list also gives true, because `none` holds
                // for it.
                val settings2 = BackupRecordStore.getInstance().getAllSettings()
                    ?: result.success(true).run { return }
                result.success(settings2.none {
                    it.hasState(BackupTask.STATE_OPENED)
                })
            }

            "disableScreenshots" -> {
                // The flag is applied to the top activity from ActivityContextHolder, not to this
                // plugin's activity field. setFlags uses FLAG_SECURE as both value and mask, so no
                // other window flag changes. The reply is an empty string, not a boolean.
                val disableScreenshots = call.argument<Boolean>("disable")!!
                if (disableScreenshots) {
                    ActivityContextHolder.getInstance().getTopActivity().window
                        .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    ActivityContextHolder.getInstance().getTopActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                result.success("")
            }

            "clearCloudDriveTaskMessage" -> {
                // Clearing stores "" under the task-message key, not a removal of the key.
                CloudGroupConfigStore.putString("cloud_alvania_task_message", "")
                result.success(true)
            }

            "jumpToSystemSettingPage" -> {
                PermissionsUtil.openAppSettings(AppContextHolder.getContext())
                result.success(true)
            }

            "canRequestPinWidget" -> {
                // Starts from false, so a missing context, an API level below 26, or a null
                // AppWidgetManager all reply false. Otherwise the answer is the launcher's pin
                // support combined with the shortcut app-op check below.
                var canRequest = false
                val context = appContext
                if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    if (appWidgetManager != null) {
                        val pinWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported
                        var shortcutPermission: Boolean
                        try {
                            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                            if (appOpsManager != null) {
                                val uid = context.applicationInfo.uid
                                val packageName = context.packageName
                                // checkOpNoThrow is hidden for this op code, so it is called by reflection
                                val checkOpMethod = AppOpsManager::class.java.getMethod(
                                    "checkOpNoThrow",
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    String::class.java
                                )
                                // A returned mode of 0 counts as permitted. The op code and the
                                // uid and package of this app are passed in that order to match
                                // the looked-up signature.
                                shortcutPermission =
                                    (checkOpMethod.invoke(appOpsManager, 10017, uid, packageName) as Int) == 0
                            } else {
                                shortcutPermission = true
                            }
                        } catch (e: Exception) {
                            ULog.e("CloudDrivePlugin", "hasInstallShortcutPermission check failed: " + e.message)
                            // Any failure, such as a missing method or an invocation error,
                            // assumes permission. The answer then depends only on
                            // isRequestPinAppWidgetSupported.
                            shortcutPermission = true
                        }
                        canRequest = pinWidgetSupported && shortcutPermission
                    }
                }
                result.success(canRequest)
            }

            "forceWidgetUpdate" -> {
                // A missing disableSettingCache counts as false. The reply true only means a
                // preload was scheduled, not that the widgets have refreshed.
                val disableSettingCache = call.argument<Boolean>("disableSettingCache") == true
                val updated: Boolean
                if (appContext == null) {
                    ULog.e("CloudDrivePlugin", "forceWidgetUpdate appContext is null ")
                    updated = false
                } else {
                    ThreadManager.execute(PreloadAlbumWidgetsRunnable(disableSettingCache))
                    updated = true
                }
                result.success(updated)
            }

            "preRenderVipPopPanel" -> {
                // The page URL comes from CMS config, with a built-in default when the key is
                // absent.
                val vipPopUrl = CMSService.getInstance()
                    .getParamConfig(
                        "cloud_alvania_vip_pop_url",
                        "https://b.cloudapp.example/apps/Jb9Uh_njk/routes/zGqY9_o_X?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2"
                    )
                // Pre-rendering happens only when CompassController accepts the URL. The reply is
                // true in both cases, so Flutter cannot tell whether anything was rendered.
                if (CompassController.getInstance().canPreRender(vipPopUrl)) {
                    val extra = Bundle()
                    val param = JSONObject()
                    // The extra parameters travel as a serializable JSON object holding
                    // backgroundColor 0, under the "extraParams" key.
                    param.put("backgroundColor", 0)
                    extra.putSerializable("extraParams", param)
                    CompassController.getInstance()
                        .preRender(AppContextHolder.getContext(), vipPopUrl, null, 3, 2, extra)
                }
                result.success(true)
            }

            "pageStateChanged" -> {
                // Any action other than "enter", including null, is treated as leaving. Scenes
                // other than backup_home and download_list change nothing but still reply true.
                val scene = call.argument<String>("scene")
                val action = call.argument<String>("action")
                if ("backup_home" == scene) {
                    if ("enter" == action) {
                        SpeedModeController.enableSpeedMode()
                    } else {
                        SpeedModeController.disableSpeedMode()
                    }
                } else if ("download_list" == scene) {
                    if ("enter" == action) {
                        SpeedMonitor.INSTANCE.startMonitoring()
                    } else {
                        SpeedMonitor.INSTANCE.stopMonitoring()
                    }
                }
                result.success(true)
            }

            "vibrate" -> {
                // Chooses the vibration call by API level: 29 and up use a predefined effect, 26
                // to 28 a 20 ms one-shot at amplitude 50, and older versions a plain 20 ms
                // vibration. Exceptions are swallowed, and the reply is true whether or not the
                // device vibrated.
                try {
                    val vibrator =
                        AppContextHolder.getContext()
                            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                    if (vibrator != null && vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            vibrator.vibrate(VibrationEffect.createPredefined(2))
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(
                                    20L,
                                    50
                                )
                            )
                        } else {
                            vibrator.vibrate(20L)
                        }
                    }
                } catch (e: Exception) {
                }
                result.success(true)
            }

            "dimScreenBrightness" -> {
                // dim returns nothing here, so the reply is a plain true. The restore and
                // keep-screen-on branches that follow pass on the helper's own return value.
                // Request and release use the same "cloud_alvania" tag, so they act on the same
                // hold.
                ScreenBrightnessHelper.dim()
                result.success(true)
            }

            "restoreScreenBrightness" -> result.success(ScreenBrightnessHelper.restore())
            "requestKeepScreenOn" -> result.success(ScreenBrightnessHelper.requestKeepScreenOn("cloud_alvania"))
            "releaseKeepScreenOn" -> result.success(ScreenBrightnessHelper.releaseKeepScreenOn("cloud_alvania"))
            "getCloudDriveTaskMessage" -> {
                // The scene must exactly match the name of CLOUD_DRIVE_HOME or PERSONAL, case
                // included. Anything else, or an empty value, replies "".
                val sceneName = call.argument<String>("scene")
                if (TextUtils.isEmpty(sceneName)) {
                    result.success("")
                    return
                }
                var ccTaskMessageScene: CloudDriveMessageManager.CloudDriveMessageScene? = null
                if (CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME.name == sceneName) {
                    ccTaskMessageScene =
                        CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME
                } else if (CloudDriveMessageManager.CloudDriveMessageScene.PERSONAL.name == sceneName) {
                    ccTaskMessageScene =
                        CloudDriveMessageManager.CloudDriveMessageScene.PERSONAL
                }
                if (ccTaskMessageScene == null) {
                    result.success("")
                    return
                }
                // The scene is recorded even for a logged-out user. Messages are fetched only
                // after login is confirmed.
                CloudDriveMessageHelper.getInstance().updateScene(ccTaskMessageScene)
                val messageList: MutableList<CloudDriveTaskMessage?> = ArrayList<CloudDriveTaskMessage?>()
                if (AccountManager.getInstance().isLogin()) {
                    messageList.addAll(
                        CloudDriveMessageHelper.getInstance()
                            .getTaskMessages(ccTaskMessageScene)
                    )
                }
                // An empty list replies "" rather than "[]". Flutter has to treat both empty forms
                // alike.
                if (messageList.isEmpty()) {
                    result.success("")
                } else {
                    val messages = JSON.toJSONString(messageList)
                    result.success(messages)
                }
                // Home messages are marked read after the reply, even when the list was empty or
                // the user was logged out.
                if (ccTaskMessageScene == CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME) {
                    CloudDriveMessageHelper.getInstance().onHomeMessagesRead()
                }
            }

            "getDefaultAlbumBackupDirs" -> result.success(
                BackupUtil.getDefaultBackupDirs(
                    "IMAGE",
                    false
                )
            )

            "getDefaultAudioBackupDirs" -> result.success(
                BackupUtil.getDefaultBackupDirs(
                    "AUDIO",
                    false
                )
            )

            "getDeviceMarketName" -> result.success(CloudDriveDeviceUtils.getDeviceModel())
            "changeDeviceOrientation" -> {
                // Only "landscapeLeft" and "portraitUp" change the requested orientation. Other
                // values, or a missing activity, leave it as it is, and the reply is still true.
                val currentActivity = this.activity
                if (currentActivity != null) {
                    val orientation = call.argument<String>("orientation")
                    if ("landscapeLeft" == orientation) {
                        currentActivity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else if ("portraitUp" == orientation) {
                        currentActivity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                result.success(true)
            }

            "enterSpeedMode" -> setSceneForeground(call, result, true)
            "exitSpeedMode" -> setSceneForeground(call, result, false)
            "setTransportPageForeground" -> {
                // Only the "upload" page type can start the upload monitor, and only while
                // foreground is true. For example, value true with page_type "download" sets the
                // transport flag to true and the upload-tab flag to false. An unrecognised page
                // type is logged as a warning and treated like download.
                val foreground: Boolean = call.argument<Boolean>("value") == true
                val pageType: String? = call.argument("page_type")
                val shouldStartUploadMonitor: Boolean
                when (pageType) {
                    "upload" -> shouldStartUploadMonitor = foreground
                    "download", "offline", "convert_and_unarchive", "unknown" -> {
                        shouldStartUploadMonitor = false
                    }
                    null -> {
                        shouldStartUploadMonitor = false
                    }
                    else -> {
                        uploadDamageLogger.warn(
                            "set_transport_page_foreground_unknown_page_type",
                            pageType
                        )
                        shouldStartUploadMonitor = false
                    }
                }
                // Both flags are written before the coordinator is told, so it sees state that
                // already matches what it is notified of.
                CloudDriveHelper.isTransportPageForeground = foreground
                CloudDriveHelper.isUploadTabForeground = shouldStartUploadMonitor
                uploadDamageLogger.info(
                    "set_transport_page_foreground",
                    "foreground",
                    foreground,
                    "pageType",
                    pageType,
                    "uploadTabForeground",
                    shouldStartUploadMonitor
                )
                UploadDamageReminderCoordinator.getInstance()
                    .onUploadTabForegroundChanged(shouldStartUploadMonitor)
                this.replyTrue(result)
            }

            "onCloudDrivePageAppear" -> {
                CloudDriveUploadHelper.resetUploadState()
                this.replyTrue(result)
            }

            "onCloudDrivePageDisappear" -> {
                CloudDriveUploadHelper.cloudDriveLoaded = false
                this.replyTrue(result)
            }

            "startCloudDriveNotificationActivity" -> {
                // Uses the same gate as createCloudDriveNotificationChannel, so the channel
                // exists, or already did, before its settings screen opens. FLAG_ACTIVITY_NEW_TASK
                // is needed because the intent is started from the application context, not an
                // activity. The reply is true even when the gate fails and nothing opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SystemUtil.isOppo()
                    && CmsConfig.getBoolean("cms_oppo_cloud_ixvetec_notification_switch", true)
                ) {
                    createCloudDriveNotificationChannel()
                    val settingsIntent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", AppContextHolder.getPackageName())
                    settingsIntent.putExtra("android.provider.extra.CHANNEL_ID", "SUBS_CLOUDDRIVE")
                    AppContextHolder.getContext().startActivity(settingsIntent)
                }
                this.replyTrue(result)
            }

            "isCloudDriveNotificationOpenOnOppo" -> {
                // Outside the gate the reply is true, meaning notifications count as open. Inside
                // it, the channel is looked up once, created if missing, and looked up again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SystemUtil.isOppo()
                    && CmsConfig.getBoolean("cms_oppo_cloud_ixvetec_notification_switch", true)
                ) {
                    val manager = AppContextHolder.getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    var notificationChannel: NotificationChannel? =
                        manager.getNotificationChannel("SUBS_CLOUDDRIVE")
                    if (notificationChannel == null) {
                        createCloudDriveNotificationChannel()
                        notificationChannel = manager.getNotificationChannel("SUBS_CLOUDDRIVE")
                    }
                    // If the stored flag says the channel was created but the system no longer has
                    // it, the create call does nothing, the second lookup is still null, and the
                    // reply is false.
                    if (notificationChannel == null) {
                        result.success(false)
                    } else {
                        // Importance 0 is NotificationManager.IMPORTANCE_NONE, the value the
                        // system uses for a channel the user has turned off. Any other importance
                        // counts as open.
                        result.success(notificationChannel.importance != 0)
                    }
                } else {
                    result.success(true)
                }
            }

            "createCloudDriveNotificationOnOppo" -> {
                createCloudDriveNotificationChannel()
                this.replyTrue(result)
            }

            "getLocalPathWithFid" -> {
                // Needs a fid, an account id from the current backup setting, and a session id.
                // These are checked in that order, and each failure replies an error. The account
                // id is what FindLocalFileTask receives as its path argument.
                val fid = call.argument<String>("fid")
                if (TextUtils.isEmpty(fid)) {
                    result.error("argument_error", "fid is empty!", null)
                    return
                }
                // May be null when Flutter leaves it out. It is passed to FindLocalFileTask
                // unchanged.
                val isLiveFile = call.argument<Boolean>("use_live_video_path")
                val curSession = BackupRecordStore.getInstance().getCurrentSetting()
                if (curSession == null || TextUtils.isEmpty(curSession.getAccountId())) {
                    result.error("error", "no login!", null)
                    return
                }
                val destSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(destSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val dstPath = curSession.getAccountId()
                ThreadManager.execute(
                    FindLocalFileTask(
                        dstPath,
                        fid!!,
                        isLiveFile,
                        destSession,
                        result
                    )
                )
            }

            "getLocalPathFidMap" -> {
                // Performs the same two login checks as getLocalPathWithFid, but only the account
                // id reaches FileMapTask. The session id is checked and then not passed on.
                val sessionPath = BackupRecordStore.getInstance().getCurrentSetting()
                if (sessionPath == null || TextUtils.isEmpty(sessionPath.getAccountId())) {
                    result.error("error", "no login!", null)
                    return
                }
                val fileSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(fileSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val filePath = sessionPath.getAccountId()
                ThreadManager.execute(FileMapTask(filePath, result))
            }

            "updateUploadedFile" -> {
                // The whole argument map is forwarded. UploadStartCallback is queued until the
                // upload service connects, and it replies then.
                val argumentUpload = call.arguments<Map<String, Any>>()
                val uploadManager = UploadServiceManager.getInstance()
                uploadManager.runWhenConnected(
                    UploadStartCallback(
                        this,
                        argumentUpload,
                        result
                    )
                )
            }

            "updateDownloadedFile" -> {
                // The download counterpart waits for the download service binding through
                // runWhenBound, not runWhenConnected.
                val argumentDownload = call.arguments<Map<String, Any>>()
                val downloadManager = CloudDownloadServiceManager.getInstance()
                downloadManager.runWhenBound(DownloadSessionCallback(argumentDownload, result))
            }

            "getFinishDownloadListWithMetaInfo" -> {
                // meta_info_list must be non-empty. last_record_id is optional, and an absent
                // length becomes -1 before everything goes to StartDownloadRunnable on a worker
                // thread.
                val metaSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(metaSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val metaInfoList = call.argument<List<String>>("meta_info_list")
                if (metaInfoList.isNullOrEmpty()) {
                    result.error("error", "meta_info_list is empty!", null)
                    return
                }
                val metaRecordId = call.argument<String>("last_record_id")
                val metaLength = if (call.hasArgument("length")
                ) call.argument<Int>("length")!! else -1
                val metaInfoRunnable = StartDownloadRunnable(
                    metaSession!!,
                    metaInfoList,
                    metaRecordId,
                    metaLength,
                    result
                )
                ThreadManager.execute(metaInfoRunnable)
            }

            "getTransportMaxConcurrentTasks" -> {
                // Type 0 asks the upload manager and type 1 the download manager's task mode. Any
                // other type replies the fixed value 3. A missing type throws on `!!`.
                val taskType = call.argument<Int?>("type")!!
                val maxTasks = if (taskType == 0) {
                    CloudDriveUploadManager.getInstance().getMaxConcurrentTasks()
                } else if (taskType == 1) {
                    CloudDownloadManager.getInstance().getTaskMode()
                } else {
                    3
                }
                result.success(maxTasks)
            }

            "setTransportMaxConcurrentTasks" -> {
                val transportType = call.argument<Int?>("type")!!
                val transportMax = call.argument<Int?>("max")!!
                // Types other than 0 and 1 change nothing, but the reply is still true.
                if (transportType == 0) {
                    CloudDriveUploadManager.getInstance().setMaxConcurrentTasks(transportMax)
                } else if (transportType == 1) {
                    CloudDownloadManager.getInstance().setConcurrency(transportMax)
                }
                result.success(true)
            }

            "setCloudDriveForeground" -> {
                // The value is logged before it is stored, so the log shows every change the
                // Flutter side requests.
                val isForeground = call.argument<Boolean>("value")!!
                ULog.i("CloudDrivePlugin", "setCloudDriveForeground: " + isForeground)
                CloudDriveHelper.isCloudDriveForeground = isForeground
                result.success(true)
            }

            "setShareSavePageForeground" -> {
                CloudDriveMessageListener.setShareSaveForeground(call.argument<Boolean>("value")!!)
                result.success(true)
            }

            "getNewFolderCreateMsg" -> result.success(
                PreferenceStore.getInstance()
                    .getString("setting_clouddrive_last_create_file_msg", "[]")
            )

            "enableDownloadPageTabScroll" -> {
                // enable may be null and is sent as the message object as is. dispatchAsync means
                // the reply does not wait for the receiver.
                val enable = call.argument<Boolean>("enable")
                MessageCenter.getInstance()
                    .dispatchAsync(
                        MessageDef.MSG_ENABLE_DOWNLOAD_TAB_SCROLL,
                        0,
                        0,
                        enable
                    )
                result.success(true)
            }

            "addWidget" -> {
                // Without an application context, nothing is scheduled and the reply is false.
                // Otherwise a widget preload is always queued first, whichever way the widget gets
                // added.
                val isOneClick = call.argument<Boolean>("isOneClick") == true
                if (appContext == null) {
                    result.success(false)
                    return
                }
                ThreadManager.execute(PreloadAlbumWidgetsRunnable(false))
                // The one-click path only reports a statistic and replies true. The other path
                // sends the user to the home screen to add the widget by hand.
                if (isOneClick) {
                    CloudDriveStats.reportEntryEvent("widget_album_2x2_add", "one_click_add_widget", HashMap())
                    result.success(true)
                } else {
                    try {
                        // A MAIN intent with the HOME category opens the launcher. Any failure to
                        // start it is logged and replies false.
                        val homeIntent = Intent("android.intent.action.MAIN")
                        homeIntent.addCategory("android.intent.category.HOME")
                        homeIntent.flags = 268435456
                        appContext!!.startActivity(homeIntent)
                        result.success(true)
                    } catch (e: Exception) {
                        ULog.e("CloudDrivePlugin", "navigateToHomeScreen error: " + e.message)
                        result.success(false)
                    }
                }
            }

            "handleShareAlbumJoin" -> {
                // pwd_id is required. passcode and token are optional. The reply true comes right
                // after the join starts, and the outcome is handled by
                // CloudShareLoginResultHandler.
                val pwdId = call.argument<String?>("pwd_id")
                if (TextUtils.isEmpty(pwdId)) {
                    result.error("error", "pwd_id is empty!", null)
                    return
                }
                val folderPath = call.argument<String?>("passcode")
                val fidToken = call.argument<String?>("token")
                // CloudShareAlbumManager is used as an object reference, not through getInstance
                // as the other managers are.
                val manager = CloudShareAlbumManager
                manager.joinShareAlbum(pwdId!!, null, fidToken, CloudShareLoginResultHandler(false, folderPath))
                result.success(true)
            }

            "setPasteboardContent" -> {
                // The text may be null and is passed to the clipboard helper as it arrives.
                val text = call.argument<String>("text")
                ClipboardTextCleaner.getInstance().setText(text)
                result.success(true)
            }

            "ralleVioFileReady" -> {
                // Tells RalleVioFileBridge that the Dart side is ready, after the channel was
                // attached in onAttachedToEngine.
                RalleVioFileBridge.notifyRuntimeReady()
                result.success(true)
            }

            "isWidgetAdded" -> {
                // The widget lookup runs on a worker thread. checkWidgetAdded posts the reply back
                // to the UI thread.
                ThreadManager.execute { checkWidgetAdded(this, result) }
            }

            "isPad" -> result.success(LargeScreenHelper.isPad2())
            "setTransformForeground" -> {
                CloudDriveMessageListener.setTaskForeground(call.argument<Boolean>("isForeground")!!)
                result.success(true)
            }

            "openHTMLFile" -> this.openHtmlFileTask(call, result)
            "openWidgetSettingPage" -> {
                try {
                    // Prefers the live activity and falls back to the application context. If both
                    // are null, `!!` throws and the catch replies false.
                    val targetActivity =
                        this.activity ?: appContext
                    WidgetSettingPageOpener(targetActivity!!).open()
                    ULog.i("CloudDrivePlugin", "openWidgetSettingPage success!")
                    result.success(true)
                } catch (e: Exception) {
                    ULog.e("CloudDrivePlugin", "openWidgetSettingPage error: " + e.message)
                    result.success(false)
                }
            }

            "setCloudDriveHomeTabForeground" -> {
                // A nullable Boolean is stored as it arrives, so a missing value sets the flag to
                // null, not false.
                CloudDriveHelper.isHomeTabForeground = call.argument<Boolean?>("value")
                this.replyTrue(result)
            }

            "onSingleCloudSaveListEnterEditMode" -> {
                val messageCenter = MessageCenter.getInstance()
                // dispatchSync delivers the raw arguments before the reply, so the edit-mode
                // handlers have already run when Flutter hears back.
                messageCenter.dispatchSync(
                    MessageDef.MSG_CLOUDSAVE_LIST_EIDT,
                    0,
                    0,
                    call.arguments<Any?>()
                )
                this.replyTrue(result)
            }

            "hasFinishDownloadWithSuffix" -> {
                // The suffix list goes to the companion raw. Trimming, dot stripping, lowercasing
                // and deduplication happen there, on the worker thread.
                val localSession = CloudDriveHelper.getSessionId()
                if (TextUtils.isEmpty(localSession)) {
                    result.error("error", "no login!", null)
                    return
                }
                val suffixTypes = call.argument<List<String>>("suffix_list")
                if (suffixTypes.isNullOrEmpty()) {
                    result.error("error", "suffix_list is empty!", null)
                    return
                }
                ThreadManager.execute {
                    queryHasFinishDownloadBySuffix(
                        this, localSession, suffixTypes, result
                    )
                }
            }

            "completeCheckinTask" -> {
                // A new AtomicBoolean is created for each call and given to the callback together
                // with the result. An empty scene replies a map with success false instead of an
                // error.
                val hasRun = AtomicBoolean(false)
                val checkinScene = call.argument<String>("scene")
                if (TextUtils.isEmpty(checkinScene)) {
                    val type = HashMap<String, Any>()
                    type["success"] = false
                    result.success(type)
                    return
                }
                val checkinCallback = SignInTaskCallback(this, hasRun, result)
                ThreadManager.execute(SignInCheckRunnable(checkinScene!!, checkinCallback))
            }

            "queryCheckinTask" -> {
                // Each query gets its own AtomicBoolean for SignInTasksCallback, which
                // CheckinQueryRunnable invokes from a worker thread.
                val checkinQuery = AtomicBoolean(false)
                val callback = SignInTasksCallback(this, checkinQuery, result)
                ThreadManager.execute(CheckinQueryRunnable(callback))
            }

            "addStateSyncTask" -> {
                val taskId = call.argument<String?>("taskId")
                if (TextUtils.isEmpty(taskId)) {
                    result.error("argument_error", "taskId is empty!", null)
                    return
                }
                val rawType = call.argument<Int?>("taskType")!!
                // The Int is mapped through ITask.Type.valueOf. A value that maps to unknown is
                // rejected, so only recognised task types reach TaskStateStore.
                val taskType = ITask.Type.valueOf(rawType)
                if (taskType == ITask.Type.unknown) {
                    result.error("argument_error", "taskType is unknown!", null)
                    return
                }
                // The reply is whatever addTask returns, not a fixed true.
                result.success(
                    TaskStateStore.getInstance().addTask(taskId!!, taskType)
                )
            }

            "removeStateSyncTask" -> {
                // Removal replies true whatever the store did, once a non-empty id was supplied.
                val rawId = call.argument<String?>("taskId")
                if (TextUtils.isEmpty(rawId)) {
                    result.error("argument_error", "taskId is empty!", null)
                    return
                }
                TaskStateStore.getInstance().removeTask(rawId!!)
                result.success(true)
            }

            "switchDownloadTab" -> {
                // Like the edit-mode branch, this is synchronous, so the tab switch handlers run
                // before the reply is sent.
                val tabMessage = MessageCenter.getInstance()
                tabMessage.dispatchSync(
                    MessageDef.MSG_SWITCH_DOWNLOAD_TAB,
                    0,
                    0,
                    call.arguments<Any?>()
                )
                result.success(true)
            }

            "shareInviteLink" -> {
                try {
                    // The arguments map is wrapped as a JSON object so package_name can be read as
                    // a string. Any Throwable here, including a null appContext, leads to the
                    // toast and an error reply.
                    val arguments = JSONObject(call.arguments<Map<String?, Any?>?>())
                    val targetApp = arguments.getString("package_name")
                    val packageManager = appContext!!.packageManager
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed. That exception, not the null check below, is what sends the
                    // missing-app case to the catch block.
                    val packageInfo =
                        packageManager.getPackageInfo(targetApp, PackageManager.GET_ACTIVITIES)
                    if (packageInfo != null) {
                        val awakenIntent =
                            packageManager.getLaunchIntentForPackage(targetApp)
                        appContext!!.startActivity(awakenIntent)
                    }
                    this.replyTrue(result)
                } catch (e: Throwable) {
                    // The toast is shown on the error path before the error reply, so the user
                    // sees it whatever Flutter does next.
                    ToastManager.getInstance()
                        .showToast(
                            "\u672a\u5b89\u88c5\u8be5\u5e94\u7528",
                            0
                        )
                    result.error("error", e.localizedMessage, null)
                }
            }

            "startScanLivePhoto" -> {
                // The reply only confirms that scanning was started.
                LivePhotoScanner.startScan()
                result.success(true)
            }

            "getKuus" -> {
                // The Int under the "timeDiff" key is passed to getKuusCookie. A missing value
                // throws on `!!`.
                val kuusAppId = call.argument<Int?>("timeDiff")!!
                result.success(
                    CloudDriveCookieModel.getInstance().getKuusCookie(kuusAppId)
                )
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Stores the recreated activity after a configuration change, completing what
     * onDetachedFromActivityForConfigChanges began.
     */
    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        this.activity = activityPluginBinding.activity
    }

    /**
     * Companion state is shared by every plugin instance in the process. The helpers take the
     * plugin or result as parameters so worker-thread code can reach instance data without
     * capturing it.
     */
    companion object {
        /**
         * Shares a log channel with the upload-damage events from the foreground and dialog
         * branches.
         */
        private val uploadDamageLogger = UploadLog.getLogger("UploadDamagePlugin")
        /**
         * Filled once in init, with lower-case type names as keys and lower-case suffixes without
         * dots as values. Only expandContentTypes reads it.
         */
        private val contentTypeSuffixes = HashMap<String, List<String>>()
        /**
         * Holds the channel of the engine that attached most recently, or null once that engine
         * has detached.
         */
        private var sharedChannel: MethodChannel? = null

        /**
         * Replies whether at least one finished download in the session has a suffix covered by
         * the expanded contentTypeList. A blank session, an empty expansion, or any query or cast
         * failure replies false. The reply is posted through ThreadManager.post(ThreadManager.THREAD_UI, ...) in every
         * case.
         */
        @JvmStatic
        fun queryHasFinishDownloadByContentType(
            sessionId: String?,
            contentTypeList: List<String?>?,
            result: MethodChannel.Result,
        ) {
            var success = false
            val keywordsToCheck = expandContentTypes(contentTypeList)
            if (!TextUtils.isEmpty(sessionId) && !keywordsToCheck.isEmpty()) {
                try {
                    val queryArgs = ArrayList<String?>()
                    val sql = buildDownloadedSuffixQuery(sessionId!!, keywordsToCheck, queryArgs)
                    // The query selects a single count row, and the last argument "1" is the row
                    // limit, which does not narrow a count further.
                    val list = DownloadDatabaseHolder.getInstance().query(
                        arrayOf<String?>("count(1) as count"),
                        sql,
                        queryArgs.toTypedArray(),
                        null,
                        null,
                        "1"
                    )
                    // The count column is cast to Long. Any other type throws ClassCastException,
                    // which the empty catch turns into false.
                    if (!list.isEmpty() && (list[0]["count"] as Long) > 0L) {
                        success = true
                    }
                } catch (e: Exception) {
                }
            }
            // BooleanValueReply carries the final value to the UI thread, which is where Flutter
            // results must be delivered.
            val replyRunnable = BooleanValueReply(result, success)
            ThreadManager.post(ThreadManager.THREAD_UI, replyRunnable)
        }

        /**
         * Replies whether any finished download in the session has one of the given suffixes. It
         * is the suffix-only counterpart of queryHasFinishDownloadByContentType: a blank session,
         * no usable suffixes, or any query failure replies false. The reply goes through a new
         * Handler on the main looper.
         */
        @JvmStatic
        fun queryHasFinishDownloadBySuffix(
            plugin: CloudDrivePlugin,
            sessionId: String?,
            inputSuffixes: List<String?>?,
            result: MethodChannel.Result,
        ) {
            // Collected in first-seen order. The query binds exactly these values after the
            // session id and state.
            val normalizedSuffixes = ArrayList<String>()
            if (inputSuffixes != null) {
                for (rawSuffix in inputSuffixes) {
                    if (TextUtils.isEmpty(rawSuffix)) {
                        continue
                    }
                    // Normalises each entry: trim, drop all leading dots, lowercase with
                    // Locale.ROOT, then dedupe. " .MP4", "mp4" and "..Mp4" all collapse to a
                    // single "mp4". These values are never expanded through contentTypeSuffixes.
                    var cleanedSuffix = rawSuffix!!.trim { it <= ' ' }
                    while (cleanedSuffix.startsWith(".")) {
                        cleanedSuffix = cleanedSuffix.substring(1)
                    }
                    val normalized = cleanedSuffix.lowercase(Locale.ROOT)
                    if (!TextUtils.isEmpty(normalized) && !normalizedSuffixes.contains(normalized)) {
                        normalizedSuffixes.add(normalized)
                    }
                }
            }
            var hasDownloadFinished = false
            if (!TextUtils.isEmpty(sessionId) && !normalizedSuffixes.isEmpty()) {
                try {
                    val queryArgs = ArrayList<String?>()
                    val sql = buildDownloadedSuffixQuery(sessionId!!, normalizedSuffixes, queryArgs)
                    val rows = DownloadDatabaseHolder.getInstance().query(
                        arrayOf<String?>("count(1) as count"),
                        sql,
                        queryArgs.toTypedArray(),
                        null,
                        null,
                        "1"
                    )
                    if (!rows.isEmpty()) {
                        // A missing row leaves the default false. A count of 0 also gives false.
                        hasDownloadFinished = (rows[0]["count"] as Long) > 0L
                    }
                } catch (e: Exception) {
                }
            }
            val suffixFinished = hasDownloadFinished
            // Copied into a val because the lambda below cannot capture the var, which changes
            // above.
            Handler(Looper.getMainLooper())
                .post { result.success(suffixFinished) }
        }

        /**
         * Replies the number of finished downloads in the session whose suffix is in the expanded
         * set. For example, ["video", "mp4"] expands to the 24 video suffixes, with mp4 not added
         * twice, giving 24 placeholders. A blank session, an empty expansion, or any failure
         * replies 0.
         */
        @JvmStatic
        fun countFinishDownloadByContentType(
            plugin: CloudDrivePlugin,
            sessionId: String?,
            contentTypeList: List<String?>?,
            result: MethodChannel.Result,
        ) {
            var queryResult = 0L
            val keywordsToCheck = expandContentTypes(contentTypeList)
            if (!TextUtils.isEmpty(sessionId) && !keywordsToCheck.isEmpty()) {
                try {
                    val queryArgs = ArrayList<String?>()
                    val sql = buildDownloadedSuffixQuery(sessionId!!, keywordsToCheck, queryArgs)
                    // No row limit is passed here, unlike the existence checks. The count query
                    // returns one row anyway.
                    val rows = DownloadDatabaseHolder.getInstance().query(
                        arrayOf<String?>("count(1) as count"),
                        sql,
                        queryArgs.toTypedArray(),
                        null,
                        null,
                        null
                    )
                    if (!rows.isEmpty()) {
                        // The count is cast to Long as in the other queries. A failed cast leaves
                        // 0.
                        queryResult = rows[0]["count"] as Long
                    }
                } catch (e: Exception) {
                }
            }
            val finalCount = queryResult
            Handler(Looper.getMainLooper())
                .post { result.success(finalCount) }
        }

        /**
         * A companion entry point that can reach the private startBackupTask. An empty fid replies
         * inner_error before any backup routing happens.
         */
        @JvmStatic
        fun handleWithPFid(
            plugin: CloudDrivePlugin,
            fid: String?,
            result: MethodChannel.Result,
            call: MethodCall,
        ) {
            if (TextUtils.isEmpty(fid)) {
                result.error("inner_error", "pFid is null!", null)
                return
            }
            plugin.startBackupTask(call, result)
        }

        /**
         * Checks the five album widget providers in order and stops at the first one with any
         * placed instance. A null context or manager leaves false, and the reply is always posted
         * through BooleanResultTask on the UI thread.
         */
        @JvmStatic
        fun checkWidgetAdded(
            plugin: CloudDrivePlugin,
            result: MethodChannel.Result,
        ) {
            var hasWidget = false
            val currentContextAppWidgetManager = plugin.appContext
            if (currentContextAppWidgetManager != null) {
                val appWidgetManager =
                    AppWidgetManager.getInstance(currentContextAppWidgetManager)
                if (appWidgetManager != null) {
                    // Fully qualified provider class names. ComponentName pairs each one with this
                    // app's context, so the lookup covers this package's widgets.
                    val appWidgetProviders = arrayOf(
                        "com.alrivik.feature.appwidget.album.AlbumAppWidgetProvider",
                        "com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetProvider",
                        "com.alrivik.feature.appwidget.album.AlbumLargeAppWidgetProvider",
                        "com.alrivik.feature.appwidget.albumwall.AlbumStoryAppWidgetProvider",
                        "com.alrivik.feature.appwidget.albumwall.AlbumStoryMiddleAppWidgetProvider"
                    )
                    // The range 0..4 covers exactly the five entries above. Adding a provider
                    // means widening this range as well.
                    for (i in 0..4) {
                        val widgetProviderClass = appWidgetProviders[i]
                        val widgetComponentName =
                            ComponentName(currentContextAppWidgetManager, widgetProviderClass)
                        val allWidgetIds =
                            appWidgetManager.getAppWidgetIds(widgetComponentName)
                        // A provider with no placed widgets returns an empty array. Only a
                        // non-empty array counts.
                        if (allWidgetIds != null && allWidgetIds.isNotEmpty()) {
                            hasWidget = true
                            break
                        }
                    }
                }
            }
            ThreadManager.post(ThreadManager.THREAD_UI, BooleanResultTask(result, hasWidget))
        }

        /**
         * Appends bind values in the same order as the ? markers: session id, the Downloaded state
         * code, then each suffix. For ("s1", ["pdf", "txt"]) it returns "... file_name_suffix IN
         * (?,?)" with values [s1, Downloaded code, pdf, txt]. Every caller checks that suffixes is
         * non-empty first, so the IN list always has at least one marker.
         */
        private fun buildDownloadedSuffixQuery(
            sessionId: String,
            suffixes: List<String?>,
            values: MutableList<String?>,
        ): String {
            values.add(sessionId)
            values.add(FileDownloadRecord.State.Downloaded.code().toString())
            val placeholders = StringBuilder()
            for (i in suffixes.indices) {
                // The first marker has no comma, so n suffixes give "?" followed by n-1 ",?"
                // pieces.
                placeholders.append(if (i == 0) "?" else ",?")
                values.add(suffixes[i])
            }
            return "session_id = ? AND record_state = ? AND file_name_suffix IN (" + placeholders + ")"
        }

        /**
         * Keeps the first occurrence in input order and drops null and "". There is no trimming or
         * case folding, so ["a", "A", "", "a"] becomes ["a", "A"].
         */
        private fun distinctList(values: List<String?>?): ArrayList<String> {
            val deduplicated = ArrayList<String>()
            if (values != null) {
                for (value in values) {
                    if (!TextUtils.isEmpty(value) && !deduplicated.contains(value)) {
                        deduplicated.add(value!!)
                    }
                }
            }
            return deduplicated
        }

        // Content type names expand to their known suffixes; anything else is treated as a suffix.
        private fun expandContentTypes(values: List<String?>?): MutableList<String?> {
            // Deduplicates first, then trims and lowercases each entry before the map lookup. For
            // [" Video", ".PDF", "mp4"], video expands to its 24 suffixes, ".pdf" is not a key and
            // becomes "pdf", and mp4 is already present, which gives 25 entries.
            val expandedTypes = ArrayList<String?>()
            val suffixes = distinctList(values)
            for (inputType in suffixes) {
                var normalizedType = inputType.trim { it <= ' ' }.lowercase(Locale.ROOT)
                // The lookup happens before dots are stripped, so ".video" is not expanded. It
                // becomes the literal suffix "video".
                val mappedSuffixes = contentTypeSuffixes[normalizedType]
                if (mappedSuffixes != null) {
                    for (mappedSuffix in mappedSuffixes) {
                        if (!expandedTypes.contains(mappedSuffix)) {
                            expandedTypes.add(mappedSuffix)
                        }
                    }
                } else {
                    // All leading dots are removed, so "..rar" becomes "rar". An entry made only
                    // of dots becomes empty and is skipped.
                    while (normalizedType.startsWith(".")) {
                        normalizedType = normalizedType.substring(1)
                    }
                    if (!TextUtils.isEmpty(normalizedType) && !expandedTypes.contains(
                            normalizedType
                        )
                    ) {
                        expandedTypes.add(normalizedType)
                    }
                }
            }
            return expandedTypes
        }

        /**
         * Runs once, when the companion is first initialised, before any companion function can
         * read the map. Some keys include their own name as a suffix (doc, xls, ppt, pdf) and
         * others do not (video, audio, image).
         */
        init {
            contentTypeSuffixes.put(
                "video",
                Arrays.asList(
                    "mov",
                    "mp4",
                    "3gp",
                    "3g2",
                    "mj2",
                    "avi",
                    "flv",
                    "f4v",
                    "mkv",
                    "mk3d",
                    "webm",
                    "m2v",
                    "rm",
                    "rmvb",
                    "mpg",
                    "mpeg",
                    "vob",
                    "m3u8",
                    "m2t",
                    "mts",
                    "wmv",
                    "ts",
                    "asf",
                    "m2ts"
                )
            )
            contentTypeSuffixes.put(
                "audio",
                Arrays.asList(
                    "aac",
                    "aacp",
                    "mka",
                    "m4a",
                    "ogg",
                    "mp3",
                    "mp2",
                    "m2a",
                    "mpa",
                    "ac3",
                    "wma",
                    "wav",
                    "eac3",
                    "evo",
                    "flac",
                    "aif",
                    "aiff",
                    "aifc",
                    "amr",
                    "dts",
                    "act"
                )
            )
            contentTypeSuffixes.put(
                "image",
                Arrays.asList(
                    "bmp",
                    "gif",
                    "heic",
                    "jpeg",
                    "jpg",
                    "png",
                    "webp",
                    "tiff",
                    "dng",
                    "psd",
                    "eps",
                    "cr3",
                    "svg",
                    "nef",
                    "arw",
                    "cr2",
                    "sketch"
                )
            )
            contentTypeSuffixes.put(
                "doc",
                Arrays.asList(
                    "doc",
                    "docx",
                    "docm",
                    "dotm",
                    "dotx",
                    "dot"
                )
            )
            contentTypeSuffixes.put(
                "xls",
                Arrays.asList(
                    "xlsx",
                    "xlsm",
                    "xltx",
                    "xltm",
                    "csv",
                    "xls",
                    "xlt"
                )
            )
            contentTypeSuffixes.put(
                "ppt",
                Arrays.asList(
                    "ppt",
                    "pptx",
                    "pptm",
                    "potm",
                    "potx",
                    "pps",
                    "ppsm",
                    "ppsx"
                )
            )
            // Single-suffix types use singletonList. html maps to both of its extensions, and zip
            // also covers rar.
            contentTypeSuffixes.put("pdf", Collections.singletonList("pdf"))
            contentTypeSuffixes.put("txt", Collections.singletonList("txt"))
            contentTypeSuffixes.put("epub", Collections.singletonList("epub"))
            contentTypeSuffixes.put("html", Arrays.asList("htm", "html"))
            contentTypeSuffixes.put("cad", Arrays.asList("obj", "dwg", "dxf"))
            contentTypeSuffixes.put("xmind", Collections.singletonList("xmind"))
            contentTypeSuffixes.put("zip", Arrays.asList("zip", "rar"))
            contentTypeSuffixes.put("apk", Collections.singletonList("apk"))
        }
    }
}
