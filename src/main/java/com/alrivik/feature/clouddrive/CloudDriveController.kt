/*
 * Connects the cloud-drive feature to the host app's lifecycle and routes app-wide messages and
 * notifications to the managers that act on them. onCreate sets up the upload and download modules
 * once per process, attaches the window manager to the floating-UI helpers, registers listeners
 * and schedules delayed checks; onDestroy undoes part of that setup. onMessage and onNotification
 * are plain dispatch tables keyed by id, covering account login and logout, backup, save-to,
 * clipboard dialogs, PC messages and video player events. Two fields carry state between calls:
 * the group service is created lazily while logged in and dropped on logout, and the last session
 * uid decides whether logout tears sessions down.
 */
package com.alrivik.feature.clouddrive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import androidx.annotation.RequiresApi
import apollo.ApolloDownloadService
import app.download.ApolloEnvironment
import appcontext.ActivityContextHolder
import appcontext.AppContextHolder
import logging.Logger2
import cloud.alvania.backup.BackupFacade
import app.clouddrive.BackupRecordStore
import app.clouddrive.BackupUtil
import app.clouddrive.upload3.BackupActivityManager
import backupmodel.BackupTask
import cachetask.CacheTaskManager
import cloudgroup.CloudGroupConfigTask
import cloudgroup.CloudGroupService
import cms.CmsConfig
import com.elmeza.group.GroupCallbackDelegate
import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import com.uc.base.jssdk.JsEventDispatcher
import com.uc.base.module.service.ServiceLocator
import com.uc.compass.preheat.PrerenderManager
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.upload.FileUploadManager
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.base.system.ScreenHelper
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter
import com.alrivik.feature.clouddrive.download.single.SingleDownloadManager
import com.alrivik.feature.clouddrive.history.sync.HistorySyncManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter
import com.alrivik.feature.clouddrive.message.CloudDriveMessageHelper
import com.alrivik.feature.clouddrive.message.CloudDriveMessageManager
import com.alrivik.feature.clouddrive.tornevo.GridState
import com.alrivik.feature.clouddrive.tornevo.TorneVoHelper
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager
import com.alrivik.feature.clouddrive.notification.CDDownloadAliveManager
import com.alrivik.feature.clouddrive.notification.DownloadNotificationManager
import com.alrivik.feature.clouddrive.notification.UploadNotificationManager
import com.alrivik.feature.clouddrive.push.CloudDriveMessageListener
import com.alrivik.feature.clouddrive.push.CloudDriveShareUpdateHandler
import com.alrivik.feature.clouddrive.saveto.SaveToListener
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager
import com.alrivik.feature.clouddrive.sold.SoldStateManager
import com.alrivik.feature.clouddrive.upload.UploadNetworkState
import com.alrivik.feature.clouddrive.user.CloudUserInsightManager
import com.alrivik.feature.flutter.FlutterViewManager
import com.alrivik.feature.operations.saveto.RewardTaskManager
import com.alrivik.feature.player.activity.PlayerActivityBridge
import com.alrivik.feature.player.helper.SmartQualityPretrigger
import com.alrivik.files.util.FileThreadManager
import com.alrivik.ui.base.controller.AbstractController
import com.alrivik.ui.base.environment.BaseEnvironment
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import cloud.soldenor.CompressHelper
import downloadtask.DownloadTaskRegistry
import filesync.FileCleanupTask
import filesync.FileSyncTask
import groupconfig.CloudGroupConfigStore
import java.util.Objects
import fv2.KeyValueStore
import messaging.EventCenter
import messaging.MessageCenter
import network.NetworkMonitor
import messaging.NotificationCenter
import org.json.JSONException
import org.json.JSONObject
import playback.PlaybackHelperManager
import app.videoplayer.PlayerEventDispatcher
import popup.PopupManager
import predownload.PreDownloadTask
import preload.PreloadManager
import app.cloud.signin.PushSignIn
import app.clouddrive.speedtest.SpeedTestManager
import branolia.database.OneShotStartTask
import app.cloud.session.CloudDriveTaskCenter
import app.flutter.bridge.TaskStateRegistrar
import cloud.lorvovel.CloudTrialManager
import app.clouddrive.upload.StepRegistry
import uploadtask.TaskRegistry
import identity.UserAuthIdentityManager
import userauth.UserAuthRequest
import zerospeed.ForegroundReportTask

/**
 * Registers itself with NetworkMonitor in onCreate and unregisters in onDestroy, so the listener's
 * lifetime matches the controller's.
 */
class CloudDriveController : AbstractController(), NetworkMonitor.Listener {

    /**
     * Created only by initGroupService, and only while logged in with groups enabled.
     * onAccountLogout sets it back to null so the next login builds a new instance and binds it as
     * the delegate again.
     */
    private var mGroupService: CloudGroupService? = null

    /**
     * Written by registerSession and registerMainSession whenever the current uid is non-empty.
     * unregisterSession checks it rather than the current uid.
     */
    private var mLastLoginAccountUid: String? = null


    /**
     * Only the battery-optimization request code started by requestIgnoreBatteryOptimizations is
     * handled here; any other code reaches only the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            ID_REQUEST_REQUEST_IGNORE_BATTERY -> {
                // The JSON is built outside the try so the Flutter event below still fires if put
                // throws; in that case the payload is just "{}". With RESULT_OK the payload is
                // {"ignore_battery":true} and the stats param "success" is "1".
                val data = JSONObject()
                try {
                    data.put("ignore_battery", resultCode == Activity.RESULT_OK)
                    ULog.i(
                        TAG,
                        "requestIgnoreBatteryOptimizations result=" + (resultCode == Activity.RESULT_OK)
                    )
                    val success = resultCode == Activity.RESULT_OK
                    val params = HashMap<String, String>()
                    params["ev_ac"] = "ignore_battery"
                    // The stats map is String to String, so the boolean is sent as "1" or "0".
                    params["success"] = (if (success) 1 else 0).toString()
                    CloudDriveStats.trackEvent("clouddrive_ignore_battery", null, params)
                } catch (ignored: JSONException) {
                }
                // Dispatched after the try block, so Flutter is told the result even when building
                // the payload or tracking the stat failed.
                FlutterViewManager.getInstance()
                    .dispatchEventSafely("onIgnoreBatteryStateChanged", data.toString())
            }
        }
    }

    override fun onCreate(environment: BaseEnvironment) {
        super.onCreate(environment)
        // Subscribes this class to foreground and power changes; onNotification answers them by
        // stopping or pausing backup.
        EventCenter.getInstance().registerEvents(
            intArrayOf(
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_POWER_CHANGE,
            ),
            javaClass
        )
        CloudDriveCookieModel.getInstance().updateServerTime()

        // Guarded by the companion flag sHasInit, so creating the controller again in the same
        // process neither re-initializes the managers nor registers the task types a second time.
        initFileUpDownModule(context.applicationContext)

        registerNetworkChangeListener()

        // Channels are registered again on login and unregistered in onAccountLogout.
        CloudDriveMessageListener.registerChannels()

        // hand the window manager to the components that show floating UI
        CloudDriveConfig2.Holder.getInstance().setWindowManager(environment.windowManager)
        CloudDriveMessageHelper.getInstance().attachWindowManager(environment.windowManager)
        GridState.getInstance().attach(environment.windowManager)
        CloudDriveShareUpdateHandler.getInstance().attach(environment.windowManager)
        // Paired with unregister in onDestroy and onAccountLogout; login registers the helper
        // again.
        CloudDriveMessageCenter.getInstance()
            .register(CloudDriveMessageHelper.getInstance())

        // Runs only when backup is already started. The scan ends with N_SCAN_FILE_END, which
        // restarts backup and resumes cached tasks.
        if (BackupFacade.isStarted()) {
            BackupFacade.startScan()
            requestMemberInfo()
        }

        CloudDriveMessageHelper.getInstance()
            .registerScene(CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME)
        CloudDriveMessageHelper.getInstance()
            .registerScene(CloudDriveMessageManager.CloudDriveMessageScene.PERSONAL)

        CloudUserInsightManager.getInstance().refresh(false, false)
        CloudTrialManager.getInstance().loadTrialData()
        // Price refinement is posted with thread id 1 so it runs after this call returns.
        ThreadManager.post(1) { refineCloudPrices() }

        registerApolloDlService()

        // The download keep-alive manager watches activity creation and destruction only in the
        // main process.
        if (RuntimeSettings.sIsMainProcess) {
            ActivityContextHolder.getInstance().registerListener(CDDownloadAliveManager)
            ActivityContextHolder.getInstance().registerDestroyListener(CDDownloadAliveManager)
        }

        PushSignIn.register()

        // Waits 2000 ms on the UI thread, then checks PC messages as not user-triggered and may
        // show the share-update prompt.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, {
            checkMutualPCMessage(false)
            displayShareUpdate()
        }, 2000)

        // Playback helpers are released on a background executor, off the create path.
        ThreadManager.execute { releasePlaybackHelpers() }
        // Passing false only creates the service and sets the delegate. The connect step waits for
        // MSG_CONFIRM_GROUP_HOST_SERVICE_INIT, MSG_INIT_CLOUD_DRIVE_AFTER_STARTUP or login, which
        // all pass true.
        initGroupService(false)

        // History sync and the quality pretrigger run only when cloud drive is enabled;
        // N_ON_CLOUD_DRIVE_PAGE_OPEN triggers the same pair.
        if (CloudDriveHelper.isEnabled()) {
            HistorySyncManager.sync()
            SmartQualityPretrigger.onCloudDrivePageOpen()
        }
    }

    /**
     * Reverses the window-manager binding, the message-center registration and the network
     * listener, resets the three readiness flags on CloudDriveHelper and clears the
     * single-download cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        CloudDriveConfig2.Holder.getInstance().setWindowManager(null)
        CloudDriveMessageCenter.getInstance()
            .unregister(CloudDriveMessageHelper.getInstance())
        NetworkMonitor.getInstance().unregister(this)
        CloudDriveHelper.mainSessionReady = false
        CloudDriveHelper.downloadReady = false
        CloudDriveHelper.uploadReady = false
        SingleDownloadManager.getInstance().clearCache()
    }

    /**
     * Dispatches on message.what; each id has its own branch, and unknown ids are ignored.
     */
    override fun onMessage(id: Int, message: Message) {
        if (MessageDef.MSG_CLOUD_DRIVE_REQUEST_MEMBER_INFO == message.what) {
            requestMemberInfo()
        } else if (MessageDef.MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED == message.what) {
            registerSession()
        } else if (MessageDef.MSG_SAVE_TO_CLOUD_DRIVE == message.what) {
            // The cast is nullable, so a null obj reaches saveToCloud as null; a non-null obj of
            // any other type makes the cast throw.
            Logger2.check(message.obj is Bundle)
            SaveToManager.saveToCloud(message.obj as Bundle?, true, null)
        } else if (MessageDef.MSG_SAVE_TO_CLOUD_DRIVE_WITH_LISTENER == message.what) {
            // Expects an android.util.Pair of a Bundle and a SaveToListener. Any other shape is
            // dropped without a call.
            val param = message.obj
            if (param is Pair<*, *>) {
                val parameter = param.first
                if (parameter is Bundle) {
                    val listener = param.second
                    if (listener is SaveToListener) {
                        SaveToManager.saveToCloud(parameter, true, listener)
                    }
                }
            }
        } else if (MessageDef.MSG_CLOUDDRIVE_ON_DOWNLOAD_COMPLETE == message.what) {
            val obj = message.obj
            if (obj is FileDownloadRecord) {
                // The completed file's path is broadcast only when it is non-empty.
                if (!TextUtils.isEmpty(obj.filePath)) {
                    ScreenHelper.sendBroadcast(AppContextHolder.getAppContext(), obj.filePath)
                }
            }
        } else if (MessageDef.MSG_CLOUD_DRIVE_REGISTER_SESSION == message.what) {
            // After a 1000 ms delay on the UI thread, runs in order: member info, session
            // registration, then the compress worker.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, Runnable {
                requestMemberInfo()
                registerSession()
                CompressHelper.startCompressWorker()
            }, 1000)
        } else if (MessageDef.MSG_REQUEST_IGNORE_BATTERY == message.what) {
            // The user's choice comes back through onActivityResult under
            // ID_REQUEST_REQUEST_IGNORE_BATTERY.
            requestIgnoreBatteryOptimizations()
        } else if (MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT == message.what) {
            initGroupService(true)
        } else if (MessageDef.MSG_INIT_CLOUD_DRIVE_AFTER_STARTUP == message.what) {
            // Startup init connects the group service, schedules the one-shot task 10 s later,
            // then refreshes the task center.
            initGroupService(true)
            onInitCloudDriveAfterStartUp()
            CloudDriveTaskCenter.refresh()
        } else if (MessageDef.MSG_INIT_CLOUD_DRIVE_MAIN_SESSION_IF_NEED == message.what) {
            // Unlike MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED, this calls registerMainSession, which
            // restores the main upload session and pauses downloads.
            registerMainSession()
        }
    }

    /**
     * Opens the system screen that asks to exempt this package from battery optimization. Any
     * exception, for example when no activity handles the intent, is swallowed; then no result
     * arrives and nothing is logged, because the log line follows the start call.
     */
    @RequiresApi(api = 23)
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
            intent.data = Uri.parse("package:" + AppContextHolder.getPackageName())
            activity.startActivityForResult(intent, ID_REQUEST_REQUEST_IGNORE_BATTERY)
            ULog.i(TAG, "requestIgnoreBatteryOptimizations")
        } catch (e: Exception) {
        }
    }

    /**
     * Dispatches app-wide notifications by id: account state, backup triggers, video player
     * events, clipboard dialogs, theme and PC messages. Ids not listed are ignored.
     */
    override fun onNotification(notificationId: Int, message: Message) {
        if (NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED == notificationId) {
            ULog.i(TAG, "restartSessionIfNeed")
            val obj = message.obj
            // Capacity is -1 when obj is not a JSONObject, and optLong gives 0 when "range_size"
            // is missing. For example, {"range_size":1073741824} submits 1073741824, and a null
            // obj submits -1.
            var capacity: Long = -1
            if (obj is JSONObject) {
                capacity = obj.optLong("range_size")
            }
            restartSessionIfNeed(capacity)
            SaveToPurchasePanelManager.show()
            CloudUserInsightManager.getInstance().refresh(true, false)
        } else if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == notificationId) {
            PlayerActivityBridge.onAccountChanged()
            ULog.i(TAG, "ACCOUNT_LOGIN_SUCCESS")
            // a share link copied before login is opened once the user is logged in
            if (!TextUtils.isEmpty(CloudDriveClipboardHandler.instance.lastClipboardText)) {
                // The pending text opens the Flutter app with source "clipboard" and is cleared at
                // once, so it opens only once.
                MessageCenter.getInstance().sendMessage(
                    MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                    CloudDriveConfig.buildFlutterParams(
                        CloudDriveClipboardHandler.instance.lastClipboardText, "clipboard", "clipboard"
                    )
                )
                CloudDriveClipboardHandler.instance.lastClipboardText = ""
            }
            // Login sequence: resolve backup id or member info, register the session, start backup
            // with the login trigger, then start cached tasks.
            requestMemberInfoOrBackupId()
            registerSession()
            BackupFacade.startBackupFrom(true, BackupFacade.TRIGGER_LOGIN)
            CacheTaskManager.start()
            // The non-null assertion throws if no uid is available. An empty uid skips clearing
            // the backup activity cache.
            val useId: String = CloudDriveHelper.getCurrentUid()!!
            if (useId.isNotEmpty()) {
                BackupActivityManager.clearCache(useId)
            }
            syncBackupStatusToFileDB()
            CloudDriveMessageListener.registerChannels()
            // Passing true rebuilds the group service if logout dropped it and connects it.
            initGroupService(true)
            CloudDriveMessageCenter.getInstance()
                .register(CloudDriveMessageHelper.getInstance())
            // Message center registration and insight refresh repeat what onCreate did, because
            // onAccountLogout undid them.
            CloudUserInsightManager.getInstance().refresh(true, true)
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == notificationId) {
            PlayerActivityBridge.onAccountChanged()
            ULog.i(TAG, "ACCOUNT_LOGOUT_SUCCESS")
            // Logout and an invalid ticket share one teardown path; ACCOUNT_LOGOUT_BEFORE below
            // only stops backup before the account goes away.
            onAccountLogout()
        } else if (NotificationDef.ACCOUNT_TICKET_INVALID == notificationId) {
            PlayerActivityBridge.onAccountChanged()
            ULog.i(TAG, "ACCOUNT_TICKET_INVALID")
            onAccountLogout()
        } else if (NotificationDef.ACCOUNT_LOGOUT_BEFORE == notificationId) {
            ULog.i(TAG, "ACCOUNT_LOGOUT_BEFORE")
            BackupFacade.stopBackup()
        } else if (NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED == notificationId) {
            ULog.i(TAG, "receive message N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED.")
            requestMemberInfo()
            FlutterViewManager.getInstance()
                .dispatchEventSafely("UCEVT_Clouddrive_MemberInfoChange", "")
            CloudUserInsightManager.getInstance().refresh(true, false)
        } else if (NotificationDef.N_SCAN_FILE_END == notificationId) {
            BackupFacade.startBackupFrom(true, BackupFacade.TRIGGER_FILE_SCAN_END)
            BackupUtil.onScanEnd()
            CacheTaskManager.resume()
        } else if (NotificationDef.N_FOREGROUND_CHANGE == notificationId) {
            // Every foreground change stops all backups. The report task is queued only when
            // coming to the foreground, and it runs once the download service is bound.
            PlayerActivityBridge.onForegroundChanged(RuntimeSettings.sIsForeground)
            BackupFacade.stopAll()
            if (RuntimeSettings.sIsForeground) {
                CloudDownloadServiceManager.getInstance()
                    .runWhenBound(ForegroundReportTask())
            }
        } else if (NotificationDef.N_POWER_CHANGE == notificationId) {
            BackupFacade.pauseBackup()
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_DATA_SET == notificationId) {
            // The purchase panel appears 1500 ms after a video source is set, on the UI thread.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, { showSaveToPurchasePanel() }, 1500)
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onDataSourceSet(obj)
            }
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_START == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onStart(obj)
            }
            // Most player state ids also go to SpeedTestManager. Data-set, buffer start and end,
            // fullscreen and hover events are not forwarded to it.
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_PAUSE == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onPause(obj)
            }
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_ERROR == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                obj.toString()
                // Player errors go to the JS event dispatcher, not to PlayerEventDispatcher.
                JsEventDispatcher.getInstance()
                    .dispatchEvent("UCEVT_VideoPlayer_OnError", obj)
            }
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE == notificationId) {
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_PREPARED == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onPrepared(obj)
            }
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_FIRST_FRAME == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onPlayerFirstFrame(obj)
            }
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_START == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onBufferStart(obj)
            }
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_END == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onBufferEnd(obj)
            }
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                obj.toString()
                // playMode "fullscreen" fires the enter event. Any other value fires the exit
                // event, including a missing key, for which optString returns "".
                if (TextUtils.equals("fullscreen", obj.optString("playMode"))) {
                    JsEventDispatcher.getInstance()
                        .dispatchEvent("UCEVT_VideoPlayer_OnEnterFullScreen", obj)
                } else {
                    JsEventDispatcher.getInstance()
                        .dispatchEvent("UCEVT_VideoPlayer_OnExitFullScreen", obj)
                }
            }
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_HOVER_CHANGE == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                Objects.toString(obj)
                JsEventDispatcher.getInstance()
                    .dispatchEvent("UCEVT_VideoPlayer_OnHoverEvent", obj)
            }
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_PERCENT_UPDATE == notificationId) {
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_DOWNLOAD_SPEED_CHANGE == notificationId) {
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_CACHE_COMPLETE == notificationId) {
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE == notificationId) {
            SpeedTestManager.onVideoPlayStateChanged(notificationId)
        } else if (NotificationDef.N_ON_APOLLO_VIDEO_DOWNLOAD_STATE_CHANGE == notificationId) {
            val obj = message.obj
            if (obj is JSONObject) {
                SpeedTestManager.onApolloDownloadStateChange(obj)
            }
        } else if (NotificationDef.N_ON_CLOUD_DRIVE_PAGE_OPEN == notificationId) {
            // Prerendering the purchase panel here depends on a CMS switch that defaults to off.
            if (CmsConfig.getBoolean("cloud_alvania_purchase_prerender_cloud_enable", false)) {
                SaveToPurchasePanelManager.show()
            }
            SmartQualityPretrigger.onCloudDrivePageOpen()
            HistorySyncManager.sync()
        } else if (NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED == notificationId) {
            // The member type must be a String or null; any other type makes the cast throw. The
            // JS side receives evtName "cloud_member_type_changed".
            BackupUtil.onMemberTypeChanged(message.obj as String?)
            val json = JSONObject()
            json.put("evtName", "cloud_member_type_changed")
            JsEventDispatcher.getInstance()
                .dispatchEvent("QKEVT_OnReceiveMessage", json)
        } else if (NotificationDef.ACCOUNT_LOGIN_CANCEL == notificationId) {
            // Cancelling login discards the pending clipboard link, so a later login does not open
            // it.
            if (!TextUtils.isEmpty(CloudDriveClipboardHandler.instance.lastClipboardText)) {
                CloudDriveClipboardHandler.instance.lastClipboardText = ""
            }
        } else if (NotificationDef.N_ON_U_TOKEN_DIALOG_SHOW == notificationId || NotificationDef.N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW == notificationId || NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW == notificationId || NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW == notificationId) {
            TorneVoHelper.reset()
            if (NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW != notificationId) {
                CloudDriveClipboardHandler.instance.dismissCopyDialog()
            }
            if (NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW != notificationId) {
                CloudDriveClipboardHandler.instance.dismissShareDialog()
            }
        } else if (NotificationDef.N_THEME_CHANGE == notificationId) {
            // After the file-type theme change, the audio float is notified by its own
            // notification.
            CloudDriveFileType.onThemeChanged()
            NotificationCenter.getInstance()
                .post(NotificationDef.N_CLOUD_AUDIO_FLOAT_THEME_CHANGED, null)
        } else if (NotificationDef.N_MANAGE_ALL_FILE_PERMISSION_GRANTED == notificationId) {
            UploadNetworkState.getInstance().onPermissionGranted()
        } else if (NotificationDef.N_ON_RECEIVE_PC_MUTUAL_MESSAGE == notificationId || NotificationDef.N_ON_HOMEPAGE_DISPLAY == notificationId && message.obj as Boolean) {
            checkMutualPCMessage(false)
        } else if (NotificationDef.N_ON_CHECK_RECEIVE_PC_MUTUAL_MESSAGE == notificationId || NotificationDef.N_ON_VIDEO_LAYER_HIDE == notificationId) {
            if (CloudDriveHelper.isEnabled()) {
                checkMutualPCMessage(
                    NotificationDef.N_ON_CHECK_RECEIVE_PC_MUTUAL_MESSAGE == notificationId && message.obj as Boolean
                )
            }
        } else if (NotificationDef.N_ON_CHECK_RECEIVE_PC_DIALOG == notificationId) {
            if (CloudDriveHelper.isEnabled()) {
                GridState.getInstance().showPcDialog()
            }
        }
    }

    override fun onNetStateChanged(netAvailable: Boolean, isWifi: Boolean) {
    }

    /**
     * Has two paths. When cloud drive is enabled and the user is logged in, messages are fetched
     * on mutual thread 1, and a non-empty list is handled with the caller's byUser. Otherwise a
     * logged-in user with no clipboard dialog or popup showing gets the same fetch, whose results
     * go through sendMutualPcMessages, which always passes byUser false.
     */
    private fun checkMutualPCMessage(byUser: Boolean) {
        if (CloudDriveHelper.isEnabled()) {
            if (AccountManager.getInstance().isLoggedIn) {
                Throwable()
                val gridState = GridState.getInstance()
                val callback = ValueCallback { ret: List<*> ->
                    if (ret.isEmpty()) return@ValueCallback
                    GridState.getInstance().handleMessages(ret, byUser)
                }
                MutualThreadManager.postToThread(1) { GridState.fetchMessages(gridState, callback) }
            }
        } else if (AccountManager.getInstance().isLoggedIn
            && !CloudDriveClipboardHandler.instance.isDialogShowing()
            && !PopupManager.getInstance().isShowing
        ) {
            val gridState = GridState.getInstance()
            val callback: ValueCallback<List<*>> = ValueCallback { ret -> sendMutualPcMessages(ret) }
            MutualThreadManager.postToThread(1) { GridState.fetchMessages(gridState, callback) }
        }
    }

    /**
     * Shows the share-update prompt only for a logged-in user whose stored
     * "share_update_notify_show" flag is true; the flag defaults to false.
     */
    private fun displayShareUpdate() {
        if (!AccountManager.getInstance().isLoggedIn) {
            return
        }
        val shouldShow = KeyValueStore.getBoolean("share_update_notify_show", false)
        if (shouldShow) {
            CloudDriveShareUpdateHandler.getInstance().show()
        }
    }

    /**
     * Does nothing when groups are disabled or the user is logged out. Creation happens once per
     * login, but every call with connect true initializes the delegate and runs a new config task
     * again.
     */
    private fun initGroupService(connect: Boolean) {
        if (CloudDriveHelper.isGroupDisabled) {
            return
        }
        if (AccountManager.getInstance().isLoggedIn) {
            if (mGroupService == null) {
                mGroupService = CloudGroupService(context)
                GroupCallbackDelegate.getInstance().setDelegate(mGroupService)
            }
            if (connect) {
                GroupCallbackDelegate.getInstance().initialize()
                ThreadManager.execute(CloudGroupConfigTask(null))
            }
        }
    }

    /**
     * Tears down per-account state in order: member model, sessions, backup, then a cleanup task
     * on file thread 3. Next come channels, the group delegate and the stored group config, then
     * message registration, prerendered membership pages and cached managers, and finally the
     * upload and download notifications.
     */
    private fun onAccountLogout() {
        MemberModel.getInstance().clear()
        unregisterSession()
        BackupFacade.onLogout()
        FileThreadManager.postTask(3, FileCleanupTask(null))
        CloudDriveMessageListener.unregisterChannels()
        if (!CloudDriveHelper.isGroupDisabled) {
            GroupCallbackDelegate.getInstance().setDelegate(null)
            mGroupService = null
        }
        // The stored group config is emptied so the next account starts without the previous
        // account's value.
        CloudGroupConfigStore.setValue("cloudGroupConfig", "")
        CloudDriveMessageCenter.getInstance()
            .unregister(CloudDriveMessageHelper.getInstance())
        CloudUserInsightManager.getInstance().refresh(true, true)
        // Both page URLs come from CMS config with a built-in fallback, so the prerender destroyed
        // is whichever URL the config names right now.
        val membershipUrl = CMSService.getInstance().getParamConfig(
            "cms_membership_page_url",
            CLOUD_MEMBER_PAGE
        )
        PrerenderManager.getInstance().destroyPrerender(AppContextHolder.getContext(), membershipUrl)
        val vipPopUrl = CMSService.getInstance().getParamConfig(
            "cloud_alvania_vip_pop_url",
            "https://membership.example/routes/vip-pop"
        )
        PrerenderManager.getInstance().destroyPrerender(AppContextHolder.getContext(), vipPopUrl)
        SoldStateManager.getInstance().reset()
        PreloadManager.getInstance().clear()
        DownloadNotificationManager.clearAll()
        UploadNotificationManager.clearAll()
        RewardTaskManager.getInstance().reset()
    }

    private fun onInitCloudDriveAfterStartUp() {
        // The one-shot start task is scheduled 10 * 1000L = 10000 ms later.
        ThreadManager.schedule(OneShotStartTask(), 10 * 1000L)
    }

    /**
     * Acts only when a uid is present: pauses all uploads and restarts download tasks.
     */
    private fun pauseTasksOnExit() {
        if (!TextUtils.isEmpty(CloudDriveHelper.getCurrentUid())) {
            UploadNetworkState.getInstance().pauseAll()
            DownloadSessionCenter.getInstance().restartTasks()
        }
    }

    /**
     * Registers ApolloEnvironment as the provider of ApolloDownloadService in the service locator.
     */
    private fun registerApolloDlService() {
        ServiceLocator.register(ApolloDownloadService::class.java, ApolloEnvironment())
    }

    /**
     * With a null or empty uid this does nothing. Otherwise it records the uid for
     * unregisterSession, restores the main upload session and pauses all downloads.
     */
    private fun registerMainSession() {
        val useId = CloudDriveHelper.getCurrentUid()
        if (!TextUtils.isEmpty(useId)) {
            mLastLoginAccountUid = useId
            UploadNetworkState.getInstance().restoreMainSession()
            DownloadSessionCenter.getInstance().pauseAll()
        }
    }

    private fun registerNetworkChangeListener() {
        NetworkMonitor.getInstance().register(this, true)
    }

    /**
     * Uses the same uid guard and recording as registerMainSession, but restores the full upload
     * session and shuts the download session center down.
     */
    private fun registerSession() {
        val useId = CloudDriveHelper.getCurrentUid()
        if (!TextUtils.isEmpty(useId)) {
            mLastLoginAccountUid = useId
            UploadNetworkState.getInstance().restoreSession()
            DownloadSessionCenter.getInstance().shutdown()
        }
    }

    /**
     * Checks the uid recorded at registration, not the current one. It runs only if
     * registerSession or registerMainSession succeeded earlier in this controller.
     */
    private fun unregisterSession() {
        if (!TextUtils.isEmpty(mLastLoginAccountUid)) {
            UploadNetworkState.getInstance().unregisterSession()
            DownloadSessionCenter.getInstance().clearAll()
        }
    }

    /**
     * Fetches the member model and sends a user-auth identity request. For example, an empty uid
     * with any member type other than "UNKNOWN" still fetches.
     */
    private fun requestMemberInfo() {
        // skip only when there is no account and the member type is still unknown
        if (TextUtils.isEmpty(CloudDriveHelper.getCurrentUid())
            && TextUtils.equals(
                MemberModel.getInstance().getMemberType(),
                "UNKNOWN"
            )
        ) {
            return
        }
        MemberModel.getInstance().fetch(false, null)
        UserAuthIdentityManager.request(UserAuthRequest())
    }

    /**
     * The same callback goes to the loader and is also called with the value the loader returns. A
     * null return is ignored by handleBackupIdInfo.
     */
    private fun requestMemberInfoOrBackupId() {
        val callback = BackupRecordStore.Callback<BackupTask?> { task ->
            handleBackupIdInfo(this, task)
        }
        callback.onResult(BackupRecordStore.getInstance().getCurrentSettingOrLoad(callback))
    }

    private fun restartSessionIfNeed(capacity: Long) {
        // Capacity passes through unchanged: -1 when the notification had no JSON, 0 when
        // "range_size" was absent.
        DownloadSessionCenter.getInstance().submitTask(capacity)
    }

    private fun syncBackupStatusToFileDB() {
        // The sync is posted with thread id 0, so login handling does not wait on backup record
        // reads.
        ThreadManager.post(0) { syncBackupStatusNow() }
    }

    companion object {
        private const val TAG = "CLOUD_DRIVE"
        /**
         * Set to true by the first initFileUpDownModule call and never reset here, so the module
         * setup runs once per process.
         */
        private var sHasInit = false

        private const val CLOUD_MEMBER_PAGE: String =
            "https://membership.example/routes/index"

        /**
         * Links startActivityForResult in requestIgnoreBatteryOptimizations to the matching branch
         * in onActivityResult.
         */
        private const val ID_REQUEST_REQUEST_IGNORE_BATTERY = 10001

        /**
         * Order: upload manager, download manager, then the upload step and pre-download task
         * classes registered under TAG, then the Flutter task-state bridge.
         */
        private fun initFileUpDownModule(context: Context) {
            if (sHasInit) {
                return
            }
            sHasInit = true
            FileUploadManager.init(context)
            FileDownloadManager.initialize(context)
            TaskRegistry.register(TAG, StepRegistry::class.java)
            DownloadTaskRegistry.register(TAG, PreDownloadTask::class.java)
            TaskStateRegistrar.register()
        }

        fun releasePlaybackHelpers() {
            SeekIntelligenceHelper.release()
            PlaybackHelperManager.getInstance().release()
        }

        /**
         * Drops empty lists and always handles messages as not user-triggered.
         */
        @JvmStatic
        fun sendMutualPcMessages(pcMessages: List<*>) {
            if (pcMessages.isEmpty()) {
                return
            }
            GridState.getInstance().handleMessages(pcMessages, false)
        }

        /**
         * A null task does nothing. A task with an empty backup id clears the stored backup id; a
         * non-empty one triggers a member info request on the given controller.
         */
        fun handleBackupIdInfo(controller: CloudDriveController, g: BackupTask?) {
            if (g == null) return
            if ((TextUtils.isEmpty(g.getBackupId()))) {
                BackupUtil.setBackupId(null)
            } else {
                controller.requestMemberInfo()
            }
        }

        fun refineCloudPrices() {
            CloudPriceRefineManager.getInstance().refine()
        }

        /**
         * Acts only when the current setting has a non-empty backup id. It copies that backup's
         * file paths into a new list and posts a sync task on file thread 3.
         */
        @JvmStatic
        fun syncBackupStatusNow() {
            val task = BackupRecordStore.getInstance().currentSetting
            if (task != null && !TextUtils.isEmpty(task.getBackupId())) {
                val paths = BackupRecordStore.getInstance().getFilePathsByBackupId(task.getBackupId()!!)
                FileThreadManager.postTask(
                    3,
                    FileSyncTask(ArrayList(paths), null)
                )
            }
        }

        /**
         * Used as the delayed action after N_ON_VIDEO_PLAYER_DATA_SET.
         */
        @JvmStatic
        fun showSaveToPurchasePanel() {
            SaveToPurchasePanelManager.show()
        }
    }
}
