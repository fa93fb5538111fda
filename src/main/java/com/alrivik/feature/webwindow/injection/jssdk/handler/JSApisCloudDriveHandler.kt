/*
 * Routes JavaScript bridge calls from web pages to cloud-drive features. execute answers three api
 * names inline, then offers the call to six resolver objects in turn, and handles the remaining
 * names in one long if/else chain. Each branch answers the JsApiCallback in one of three ways:
 * immediately, after a permission prompt, or from a task posted to another thread; some branches
 * hand the callback to a message receiver instead. shouldInvokeInMainThread tells the host which
 * names must run on the main thread. Exporting copies local files into a public folder on external
 * storage, holding a shared lock and giving each copy a unique, byte-limited name.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.widget.Toast
import appcontext.ActivityContextHolder
import appcontext.AppContextHolder
import app.clouddrive.backup.CloudDriveBackupJsApi
import app.clouddrive.batch.QuarkBatchJsapiHelper
import messages.CardMessages
import app.flag.FeatureFlag
import com.bririlin.kmp.kmp_clouddrive.share.KmpShareBridge
import com.uc.base.jssdk.JSApiManager
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.uc.sdk.ulog.ULog
import com.uc.util.base.assistant.AssistantLogger
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.JSAPICloudDriveDownloadResolver
import com.alrivik.feature.clouddrive.download.single.JSAPICloudDriveSingleDownloadResolver
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.tornevo.TorneVoResolver
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2
import com.alrivik.feature.clouddrive.newshare.CloudShareResultCallback
import com.alrivik.feature.clouddrive.reporter.PlayResourceManager
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager
import com.alrivik.feature.clouddrive.share.CloudDriveShareDialog
import com.alrivik.feature.clouddrive.share.CloudDriveShareInfo
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst
import com.alrivik.feature.clouddrive.upload.JSAPICloudDriveUploadResolver
import com.alrivik.feature.clouddrive.user.CloudUserInsightManager
import com.alrivik.feature.clouddrive.video.JsApiCloudDriveVideoResolver
import com.alrivik.feature.flutter.FlutterViewManager
import com.alrivik.feature.navigation.cms.model.CmsResourceModel
import com.alrivik.feature.player.activity.PlayerActivityBridge
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.files.util.FileThreadManager
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.permission.scene.ManageAllFileScene
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import filescan.FileScanManager
import app.files.FileUtils
import app.cloud.flutter.CloudToolPlugin as GalleryManager
import groupconfig.CloudGroupConfigStore
import cloudgroup.CloudGroupConfigTask
import identity.UserAuthIdentityManager
import jsapi.JsApiExecutor
import jsapi.JsApiCallback
import messaging.EventCenter
import messenger.MessageCenter
import textutil.MediaMetadataParser
import fv2.PreferenceStore
import notification.AccountChangeRegistry
import app.cloud.signin.SignInLog
import app.videoplayer.PlayerEventDispatcher
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSApisCloudDriveHandler : JsApiExecutor {

    /**
     * The resolvers are tried in this order in execute, and the first one that returns true claims
     * the call. An api name claimed by an earlier resolver therefore never reaches a later
     * resolver or the if/else chain.
     */
    private val uploadResolver = JSAPICloudDriveUploadResolver()
    private val downloadResolver = JSAPICloudDriveDownloadResolver()
    private val singleDownloadResolver = JSAPICloudDriveSingleDownloadResolver()
    private val videoHandler = JsApiCloudDriveVideoResolver()
    private val mediaHandler = CloudDriveBackupJsApi()
    private val transferHandler = TorneVoResolver()

    companion object {
        private const val EXPORT_TAG = "CloudDriveExport"
        // The limit is counted in UTF-8 bytes, not characters, and createExportFile enforces it
        // for the whole exported name including any numbering suffix and extension.
        private const val MAX_FILE_NAME_BYTES = 255
        // Shared immutable results reused by every branch that rejects its arguments or fails
        // unexpectedly, so no new result object is built for each error.
        private val invalidParamResult =
            JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")
        private val unknownErrorResult =
            JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")
        // A path relative to the external storage root, ending with the platform separator;
        // exportFiles resolves it against Environment.getExternalStorageDirectory().
        private val exportDirName = "QuarkClouddrive${File.separator}"
        // Held for a whole export batch, so two batches started by separate calls run one after
        // the other instead of interleaving their name choices and copies.
        private val exportLock = Any()

        @JvmStatic
        fun openLinkInWindow(handler: JSApisCloudDriveHandler, url: String, sendClickEvent: Boolean, view: View?) {
            val params = WebWindowParams()
            params.url = url
            MessageCenter.getInstance().send(MessageDef.LOAD_URL, 0, 0, params)
            if (sendClickEvent) {
                handler.sendToastClickEvent(url)
            }
        }

        @JvmStatic
        fun openLinkInWindowFromToast(handler: JSApisCloudDriveHandler, url: String, sendClickEvent: Boolean, view: View?) {
            val params = WebWindowParams()
            params.url = url
            MessageCenter.getInstance().send(MessageDef.LOAD_URL, 0, 0, params)
            if (sendClickEvent) {
                handler.sendToastClickEvent(url)
            }
        }

        @JvmStatic
        fun exportFiles(handler: JSApisCloudDriveHandler, files: JSONArray, callback: JsApiCallback) {
            val callCount = files.length()
            val fileNames = JSONArray()
            // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other storage state aborts
            // before any directory is touched.
            if ("mounted" != Environment.getExternalStorageState()) {
                ULog.w(EXPORT_TAG, "export_abort reason=external_storage_unavailable count=$callCount")
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, handler.buildExportResult(callCount, 0, fileNames)))
                return
            }

            val publicDir = File(Environment.getExternalStorageDirectory(), exportDirName)
            // The result of mkdirs is ignored. The isDirectory check that follows covers both a
            // failed creation and the case where a plain file already holds that path.
            if (!publicDir.exists()) {
                publicDir.mkdirs()
            }
            if (!publicDir.isDirectory) {
                ULog.w(EXPORT_TAG, "export_abort reason=create_directory_failed count=$callCount")
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, handler.buildExportResult(callCount, 0, fileNames)))
                return
            }

            var successCount = 0
            synchronized(exportLock) {
                // Iterates indices 0 to callCount - 1. An empty array copies nothing, so the
                // result has status "failed" with count 0.
                for (i in 0..<callCount) {
                    val item = files.optJSONObject(i)
                    // The opt-and-cast pattern turns a missing item, a missing key or a non-string
                    // value into "", which the validation below then rejects. For example,
                    // {"path": 12} gives path "" and the item is skipped.
                    val path = item?.opt("path") as? String ?: ""
                    val name = item?.opt("fileName") as? String ?: ""
                    // The name must be a single path segment without control characters
                    if (TextUtils.isEmpty(name) || "." == name || ".." == name || name.contains("/") ||
                        name.contains("\\") || name.any { it.code < 0x20 || it.code == 0x7F } ||
                        TextUtils.isEmpty(path)
                    ) {
                        ULog.w(EXPORT_TAG, "export_file_skip index=$i reason=invalid_parameter")
                        continue
                    }
                    // Only readable regular files are copied, so directories and unreadable paths
                    // are skipped without touching the export folder.
                    val sourceFile = File(path)
                    if (!sourceFile.isFile || !sourceFile.canRead()) {
                        ULog.w(EXPORT_TAG, "export_file_skip index=$i reason=source_unavailable")
                        continue
                    }
                    // Declared outside the try so the catch block can remove a partially written
                    // copy.
                    var exportFile: File? = null
                    try {
                        // createExportFile creates the empty target file before the copy starts,
                        // which reserves the name while the lock is held.
                        exportFile = handler.createExportFile(publicDir, name)
                        FileUtils.copyFile(sourceFile, exportFile)
                        successCount++
                        fileNames.put(exportFile.name)
                        try {
                            // Asks the media scanner to index the new file so other apps can see
                            // it. A scan failure is only logged, and the file still counts as a
                            // success.
                            MediaScannerConnection.scanFile(
                                AppContextHolder.getContext(),
                                arrayOf(exportFile.absolutePath),
                                null,
                                null
                            )
                        } catch (e: Exception) {
                            ULog.e(EXPORT_TAG, "export_media_scan_failed index=$i", e)
                        }
                    } catch (e: Exception) {
                        // Deletes only a file that exists. If createExportFile itself threw,
                        // exportFile is still null and nothing is removed.
                        if (exportFile != null && exportFile.exists() && !exportFile.delete()) {
                            ULog.w(EXPORT_TAG, "export_partial_file_delete_failed index=$i")
                        }
                        ULog.e(EXPORT_TAG, "export_file_failed index=$i", e)
                    }
                }
            }
            // count is the number of items in the request, skipped ones included, so count 5 with
            // successCount 3 means two items were skipped or failed.
            ULog.i(EXPORT_TAG, "export_finish count=$callCount successCount=$successCount")
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, handler.buildExportResult(callCount, successCount, fileNames)))
        }

        @JvmStatic
        fun onSelectPathGranted(handler: JSApisCloudDriveHandler, params: JSApiParams, callback: JsApiCallback) {
            handler.handleSelectPath(params, callback)
        }
    }

    /**
     * Every return path yields an empty string; results travel only through the callback. Branches
     * that pass the callback inside a message or a posted task leave the reply to that receiver.
     */
    override fun execute(api: String, json: JSONObject?, requestId: Int, callbackId: String?, callback: JsApiCallback): String {
        // 1. Handle synchronous or special APIs first
        if ("clouddrive.getServerTime" == api) {
            // The stored server time is multiplied by 1000 before it is returned; a stored value
            // of 1000 is reported as 1000000.
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    JSONObject(Collections.singletonMap(
                        "serverTime",
                        CloudDriveCookieModel.getInstance().serverTime * 1000L
                    ))
                )
            )
            return ""
        }
        if ("clouddrive.getEnv" == api) {
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    JSONObject(Collections.singletonMap(
                        "env",
                        CloudDriveHelper.getEnv().value
                    ))
                )
            )
            return ""
        }
        // Handled before the resolvers. The two prepare actions run on a worker via
        // PlayerActivityTask; every other action goes to PlayerActivityBridge with the callback
        // wrapped. A null body gets INVALID_PARAM with an empty object.
        if ("clouddrive.playerActivity" == api) {
            if (json == null) {
                callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, JSONObject()))
            } else {
            val params = json
            val action = params.optString("action")
            val prepareActions = setOf("prepareReport", "prepareActivityQuery")
            if (prepareActions.contains(action)) {
                ThreadManager.execute(PlayerActivityTask(params, callback))
            } else {
                PlayerActivityBridge.shared.handleCommand(params, PlayerActivityCallback(callback))
            }
            }
            return ""
        }

        // The wrapper is built only after the three early names are handled. The message-based
        // branches below carry it to their receivers together with the callback.
        val params = JSApiParams(json)

        // 2. Delegate to specialized resolvers
        if (uploadResolver.handleCloudDriveApi(api, json, callback)) return ""
        if (downloadResolver.handleApi(api, json, callback)) return ""
        if (singleDownloadResolver.dispatchApi(api, json, callback)) return ""
        if (videoHandler.handle(api, json, callback)) return ""
        if (json != null && mediaHandler.dispatch(api, json, callback)) return ""
        if (json != null && transferHandler.handleApi(api, json, callback)) return ""

        // 3. Handle other APIs
        var result: JSApiResult? = null
        // The body text is forwarded to the Flutter view when present; the reply is OK even
        // without a body.
        if ("clouddrive.handleOpenFile" == api) {
            if (json != null) {
                FlutterViewManager.getInstance().dispatchEventSafely("", json.toString())
            }
            result = JSApiResult(JSApiResult.JsResultStatus.OK, "")
        } else if ("clouddrive.notifyMemberInfoChange" == api) {
            // The same notification id goes to both the event center and the account change
            // registry, and the page is answered OK right away.
            EventCenter.getInstance().post(NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED)
            AccountChangeRegistry.getInstance().notifyChange(NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            return ""
        } else if ("base.pickFile" == api) {
            // params and callback travel together in the message object, and the picker window
            // behind this message is responsible for the reply.
            MessageCenter.getInstance().send(
                MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL, 0, 0,
                arrayOf<Any?>(params, callback)
            )
        } else if ("clouddrive.pickFile" == api) {
            MessageCenter.getInstance().send(
                MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_SELECT_PATH, 0, 0,
                arrayOf<Any?>(params, callback)
            )
        } else if ("clouddrive.selectPath" == api) {
            // When every pending file is already supported, no storage permission is needed and
            // the selection proceeds at once. Otherwise the selection waits for the storage
            // permission; if it is denied, this handler sends nothing.
            if (CloudDriveUploadHelper.areAllPendingFilesSupported()) {
                handleSelectPath(params, callback)
            } else {
                val permissionCallback = object : ValueCallback<Boolean> {
                    override fun onReceiveValue(granted: Boolean) {
                        if (granted) {
                            onSelectPathGranted(
                                this@JSApisCloudDriveHandler,
                                params,
                                callback
                            )
                        }
                    }
                }
                val request = PermissionRequest.PermissionRequestBuilder().run {
                    setRequestOnce(true)
                    setSceneName("CloudDrive_SelectPath")
                    PermissionRequest(this)
                }
                PermissionsUtil.requestPermission(
                    permissionCallback, request, StorageScene.CLOUD_DRIVE
                )
            }
        } else if ("clouddrive.cancelSelectPath" == api) {
            // Only clears the pending files; no reply is sent from here.
            CloudDriveUploadHelper.clearPendingFiles()
        } else if ("clouddrive.exportFileToFiles" == api) {
            // A missing or non-array "files" value is answered at once with count 0 and status
            // "failed", without asking for permission.
            val files = json?.optJSONArray("files")
            if (files == null) {
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, buildExportResult(0, 0, JSONArray())))
            } else {
                val callCount = files.length()
                ULog.i(EXPORT_TAG, "export_permission_request count=$callCount")
                val permissionCallback = ValueCallback<Boolean> { granted ->
                    if (java.lang.Boolean.TRUE == granted) {
                        ULog.i(EXPORT_TAG, "export_permission_granted count=$callCount")
                        // Inside this lambda this still refers to the handler. The copy loop runs
                        // on a worker, so the file I/O stays off the calling thread.
                        ThreadManager.execute { exportFiles(this, files, callback) }
                    } else {
                        // A denial still answers OK, with the requested count, zero successes and
                        // status "failed".
                        ULog.w(EXPORT_TAG, "export_abort reason=permission_denied count=$callCount")
                        callback.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.OK,
                                buildExportResult(callCount, 0, JSONArray())
                            )
                        )
                    }
                }
                val request = PermissionRequest.PermissionRequestBuilder().run {
                    setRequestOnce(true)
                    // This request asks for all-files access rather than the ordinary storage
                    // permission, and it goes through requestManageAllFilePermission below.
                    setRequestAllFiles(true)
                    setSceneName("CloudDrive_ExportFileToFiles")
                    PermissionRequest(this)
                }
                PermissionsUtil.requestManageAllFilePermission(
                    permissionCallback,
                    request,
                    ManageAllFileScene.CLOUD_DRIVE
                )
            }
            return ""
        } else if ("base.getFileData" == api) {
            // The permission prompt is skipped only when check_storage_permission is explicitly
            // false. An absent key defaults to true, so the prompt is shown.
            if (json != null && !json.optBoolean("check_storage_permission", true)) {
                 MessageCenter.getInstance().send(
                    MessageDef.MSG_JS_FILE_GET_FILE, 0, 0, arrayOf<Any?>(params, callback)
                )
            } else {
                val permissionCallback = object : ValueCallback<Boolean> {
                    override fun onReceiveValue(granted: Boolean) {
                        if (granted) {
                            MessageCenter.getInstance().send(
                                MessageDef.MSG_JS_FILE_GET_FILE,
                                0, 0, arrayOf<Any?>(params, callback)
                            )
                        } else {
                            // A denial answers UNKNOWN_ERROR with a msg field, so the page can
                            // tell a denial apart from a file error reported later by the
                            // receiver.
                            val jo = JSONObject()
                            try {
                                jo.put("msg", "miss storage permission")
                            } catch (ignore: JSONException) {
                            }
                            callback.onResult(
                                JSApiResult(
                                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                    jo
                                )
                            )
                        }
                    }
                }
                val request = PermissionRequest.PermissionRequestBuilder().run {
                    setRequestOnce(true)
                    setSceneName("CloudDrive_GetFile")
                    PermissionRequest(this)
                }
                PermissionsUtil.requestPermission(
                    permissionCallback, request, StorageScene.CLOUD_DRIVE
                )
            }
        } else if ("base.showToast" == api) {
            // With afterCurrent set, the toast is queued behind the one currently showing and the
            // reply is sent at once. An empty message is rejected with INVALID_PARAM.
            if (json != null && json.optBoolean("afterCurrent", false)) {
                val message = json.optString("message")
                if (TextUtils.isEmpty(message)) {
                    callback.onResult(invalidParamResult)
                    return ""
                }
                val preferPlayerToast = json.optBoolean("preferPlayerToast", false)
                ToastManager.getInstance().runAfterCurrentToast(ShowToastAfterCurrentTask(preferPlayerToast, message))
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } else if (json != null) {
                val message = json.optString("message")
                val duration = json.optInt("duration")
                val singleLine = json.optBoolean("isSingleLine", true)
                val clickText = json.optString("clickText")
                val clickUrl = json.optString("clickUrl")
                val showCloseBtn = json.optBoolean("showCloseBtn", false)
                val sendClickEvent = json.optBoolean("sendWebEvent", false)

                if (!TextUtils.isEmpty(message)) {
                    if (ScreenHelper.isForeground()) {
                        // A clickable toast is shown only when both clickText and clickUrl are
                        // non-empty. showCloseBtn picks the variant that takes no duration.
                        if (!MediaMetadataParser.isEmpty(clickText) && !MediaMetadataParser.isEmpty(
                                clickUrl
                            )
                        ) {
                            if (showCloseBtn) {
                                ToastManager.getInstance().showClickableToast(
                                    message,
                                    clickText
                                ) { view ->
                                    openLinkInWindowFromToast(
                                        this@JSApisCloudDriveHandler,
                                        clickUrl, sendClickEvent, view
                                    )
                                }
                            } else {
                                ToastManager.getInstance().showClickableToast(
                                    message, clickText, duration
                                ) { view ->
                                    openLinkInWindow(
                                        this@JSApisCloudDriveHandler,
                                        clickUrl, sendClickEvent, view
                                    )
                                }
                            }
                        } else {
                            // Without a click target, showCloseBtn chooses the toast that does not
                            // dismiss itself; otherwise the toast uses the given duration and
                            // single-line flag.
                            if (showCloseBtn) {
                                ToastManager.getInstance()
                                    .showNoDismissToast(message, singleLine)
                            } else {
                                ToastManager.getInstance().showToast(message, singleLine, duration)
                            }
                        }
                    } else {
                        // In the background the system Toast is used, and the duration goes to it
                        // unchanged. With the Android constants, 0 is LENGTH_SHORT and 1 is
                        // LENGTH_LONG.
                        Toast.makeText(
                            AppContextHolder.getContext(),
                            message,
                            duration
                        ).show()
                    }
                }
            }
        } else if ("clouddrive.closeVipPopPanel" == api) {
            // The panel tasks receive the callback and reply when they run. openUrlInPanel is the
            // exception: it replies OK before its task has run.
            ThreadManager.post(2, ClosePopPanelTask(callback))
        } else if ("clouddrive.openUrlInPanel" == api) {
            ThreadManager.post(2, OpenUrlInPanelTask(json))
            result = JSApiResult(JSApiResult.JsResultStatus.OK, "")
        } else if ("clouddrive.showVipPopPanelLoading" == api) {
            ThreadManager.post(2, ShowPopLoadingTask(callback))
        } else if ("clouddrive.closeVipPopPanelLoading" == api) {
            ThreadManager.post(2, ClosePopLoadingTask(callback))
        } else if ("clouddrive.openVipPopPanel" == api) {
            ThreadManager.post(2, OpenVipPopPanelTask(json, callback))
        } else if ("clouddrive.currentMemberFundsAccountData" == api) {
            try {
                val ret = JSONObject()
                // Reads the last stored message string. An empty string yields {"result":{}},
                // while a stored string that is not valid JSON throws and leads to UNKNOWN_ERROR.
                val lastMessage = PreferenceStore.getInstance().getString(
                    "setting_clouddrive_last_member_receive_msg", ""
                )
                ret.put(
                    "result",
                    if (lastMessage.length > 0) JSONObject(lastMessage) else JSONObject()
                )
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.clearCurrentMemberFundsAccountData" == api) {
            try {
                // Overwrites the stored message with an empty string, so a later
                // currentMemberFundsAccountData call returns an empty result object.
                PreferenceStore.getInstance().putString(
                    "setting_clouddrive_last_member_receive_msg", ""
                )
                val ret = JSONObject()
                ret.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.getMemberInfo" == api) { // 获取会员信息
            try {
                // A synchronous snapshot of the member model's current values. Any exception while
                // reading them turns the reply into UNKNOWN_ERROR.
                val model = MemberModel.getInstance()
                val ret = JSONObject()
                ret.put("member_type", model.getMemberType())
                ret.put("", model.getMemberName())
                ret.put("total_capacity", model.getTotalCapacity())
                ret.put("use_capacity", model.getUseCapacity())
                ret.put("exp_at", model.getExpiredTime())
                ret.put("vip_exp_at", model.getVipExpireTime())
                ret.put("super_vip_exp_at", model.getSuperVipExpAt())
                ret.put("exp_vip_exp_at", model.getExpVipExpireAt())
                ret.put("exp_svip_exp_at", model.getExpSvipExpireAt())
                ret.put("video_save_to_remains", model.getVideoSaveToRemains())
                ret.put("video_save_to_uses", model.getVideoSaveToUses())
                ret.put("is_new_user", model.isNewUser())
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.queryMemberInfo" == api) { // 获取会员信息
            try {
                // The insight is queried only when the user is logged in. A logged-out user, or an
                // insight that is not valid JSON, yields {"member_type":"UNLOGIN"}.
                val memberInfo =
                    if (AccountManager.getInstance().isLoggedIn)
                        CloudUserInsightManager.getInstance().getInsight()
                    else
                        null
                val result: JSONObject = if (MediaMetadataParser.isValidJson(memberInfo)) {
                    JSONObject(memberInfo)
                } else {
                    JSONObject()
                        .put("member_type", "UNLOGIN")
                }
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        result
                    )
                )
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.prerenderPay" == api) { // 预渲染付费弹窗
            // Only triggers the prerender; this branch sends no reply.
            SaveToPurchasePanelManager.prerender()
        } else if ("clouddrive.updatePlayerTalvaLor" == api) {
            try {
                // The reply with result 1 is sent as soon as the task is posted, not after it
                // runs, so the page cannot learn whether the update succeeded.
                ThreadManager.post(
                    2,
                    UpdateTalvaLorTask(json)
                )
                val ret = JSONObject()
                ret.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                AssistantLogger.log(e)
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.updatePlayerMultiThreadEntry" == api) {
            try {
                // Replies with result 1 as soon as the post call returns, like the other player
                // update branches.
                ThreadManager.post(2, Runnable {
                    json.toString()
                })
                val ret = JSONObject()
                ret.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                AssistantLogger.log(e)
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.getSetting" == api) { // 获取应用配置
            if (json == null) {
                callback.onResult(invalidParamResult)
            } else {
                // Any key is read from PreferenceStore with "" as the default, so an unknown key
                // answers {"result":""} instead of an error.
                val settingKey = json.optString("setting_key")
                if (TextUtils.isEmpty(settingKey)) {
                    callback.onResult(invalidParamResult)
                } else {
                    try {
                        val ret = JSONObject()
                        ret.put(
                            "result",
                            PreferenceStore.getInstance().getString(settingKey, "")
                        )
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
                    } catch (e: Exception) {
                        callback.onResult(unknownErrorResult)
                    }
                }
            }
            return ""
        } else if ("clouddrive.setSetting" == api) { // 设置应用配置
            if (json == null) {
                callback.onResult(invalidParamResult)
            } else {
                val settingKey = json.optString("setting_key")
                // A missing setting_value reads as "", so the key is stored as an empty string
                // rather than rejected.
                val settingValue = json.optString("setting_value")
                if (TextUtils.isEmpty(settingKey)) {
                    callback.onResult(invalidParamResult)
                } else {
                    try {
                        PreferenceStore.getInstance().putString(settingKey, settingValue)
                        val ret = JSONObject()
                        ret.put("result", 1)
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
                    } catch (e: Exception) {
                        callback.onResult(unknownErrorResult)
                    }
                }
            }
            return ""
        } else if ("base.showClickableToast" == api) {
            if (json != null) {
                // The deep link goes to ClickableToastListener, which handles the tap. This branch
                // sends no reply.
                val message = json.optString("message")
                val clickText = json.optString("clickText")
                val duration = json.optInt("duration")
                val deepLink = json.optString("deepLink")
                if (!TextUtils.isEmpty(message)) {
                    if (ScreenHelper.isForeground()) {
                        ToastManager.getInstance().showClickableToast(
                            message, clickText, duration,
                            ClickableToastListener(this@JSApisCloudDriveHandler, deepLink)
                        )
                    } else {
                        Toast.makeText(
                            AppContextHolder.getContext(),
                            message,
                            duration
                        ).show()
                    }
                }
            }
        } else if ("base.notify" == api) {
            if (json != null) {
                val type = json.optString("type")
                val data = json.optString("data")
                // Only the cloudDriveDeleteFile type is forwarded to Flutter, with the data string
                // passed as is; every other type is ignored.
                if (type.equals("cloudDriveDeleteFile")) {
                    FlutterViewManager.getInstance().dispatchEventSafely(
                        "onCloudDriveDeleteFileStatus", data
                    )
                }
            }
        } else if ("clouddrive.updatePlayerBottomBarTips" == api) {
            try {
                // The tips update runs later on the posted task, while the reply with result 1 is
                // sent right away.
                ThreadManager.post(2, Runnable {
                    PlayerEventDispatcher.getInstance().updateTips(json)
                })
                val ret = JSONObject()
                ret.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                AssistantLogger.log(e)
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.playerExistFullScreen" == api) {
            try {
                // As with the other player branches, the reply is sent before the posted task has
                // run.
                ThreadManager.post(2, PlayerExitFullScreenTask())
                val ret = JSONObject()
                ret.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                AssistantLogger.log(e)
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.getBrand" == api) {
            try {
                val ret = JSONObject()
                // This branch does not return early; execution falls through to the end of
                // execute, where result is still null, so only this one reply is sent.
                ret.put("brand", Build.BRAND)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        } else if ("clouddrive.getCmsResourceData" == api || "biz.getCmsResourceData" == api) {
            // Both api names share one handler, which sends its own reply.
            handleGetCmsResource(callback, json)
            return ""
        } else if ("clouddrive.retryM3u8OfflineTask" == api) {
            try {
                // A null body makes the !! throw inside the try, and the catch answers
                // UNKNOWN_ERROR. An empty task_id is rejected with INVALID_PARAM.
                val taskId = json!!.optString("task_id")
                if (TextUtils.isEmpty(taskId)) {
                    callback.onResult(invalidParamResult)
                    return ""
                }
                val extra = json.optJSONObject("extra")
                // A missing extra object makes every field "". The value read from parse_mode is
                // passed as the last argument, after eventId.
                val url = extra?.optString("url") ?: ""
                val referer = extra?.optString("referer") ?: ""
                val pageUrl = extra?.optString("page_url") ?: ""
                val parseSeq = extra?.optString("parse_mode") ?: ""
                val eventId = extra?.optString("event_id") ?: ""
                PlayResourceManager.getInstance().onUserRetry(
                    taskId,
                    url,
                    referer,
                    pageUrl,
                    eventId,
                    parseSeq
                )
                val ret = JSONObject()
                ret.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.getNativeFeatureStatus" == api) {
            if (json == null) {
                callback.onResult(invalidParamResult)
            } else {
                val feature = json.optString("feature")
                if (TextUtils.isEmpty(feature)) {
                    callback.onResult(invalidParamResult)
                } else {
                    try {
                        val ret = JSONObject()
                        // The initial "0" is always replaced: cloud_price_refine yields "1" or "0"
                        // from the manager, and any other feature yields "".
                        var status = "0"
                        if ("cloud_price_refine" == feature) {
                            status = if (CloudPriceRefineManager.getInstance().isEnabled()) "1" else "0"
                        } else {
                            status = ""
                        }
                        ret.put("result", status)
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
                    } catch (e: Exception) {
                        callback.onResult(unknownErrorResult)
                    }
                }
            }
            return ""
        } else if ("clouddrive.getUserAuthIdentity" == api) {
            // The reply is sent later from the identity query's callback. A status that is not
            // valid JSON yields an empty object.
            UserAuthIdentityManager.queryIdentity { status ->
                try {
                    val emptyResult = JSONObject()
                    val resultJO = if (MediaMetadataParser.isValidJson(status)) JSONObject(status) else emptyResult
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJO))
                } catch (e: JSONException) {
                    callback.onResult(unknownErrorResult)
                }
            }
            return ""
        } else if ("clouddrive.setUserAuthIdentity" == api) {
            try {
                val localStatusArray = json!!.optJSONArray("local_status")
                // The array is saved on a posted task only when present. Either way the reply with
                // result 1 is sent at once.
                if (localStatusArray != null) {
                    ThreadManager.post(2, Runnable {
                        UserAuthIdentityManager.saveLocalStatus(localStatusArray)
                    })
                }
                val resultJO = JSONObject()
                resultJO.put("result", 1)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJO))
            } catch (e: JSONException) {
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.imGetConfig" == api) {
            try {
                val localConfigCallback = CloudGroupConfigCallback(callback)
                val localConfig = CloudGroupConfigStore.getString(
                    "cloudGroupConfig",
                    ""
                )
                // A non-empty cached config is delivered immediately. Otherwise
                // CloudGroupConfigTask fetches it on a worker, and the callback wrapper answers
                // the page.
                if (!TextUtils.isEmpty(localConfig)) {
                    localConfigCallback.onReceiveValue(localConfig)
                } else {
                    ThreadManager.execute(CloudGroupConfigTask(localConfigCallback))
                }
            } catch (e: Exception) {
            }
            return ""
        } else if ("ai.removeAIStack" == api) {
            // Forwards the raw body as the message object and sends no reply.
            EventCenter.getInstance().postMessage(
                NotificationDef.MSG_ON_REMOVE_QUARK_AI_WINDOW, 0, 0, json
            )
            return ""
        } else if ("ai.reStartFileScan" == api) {
            // When "type" is absent, a fixed default list of five entries is used instead.
            var typeArray = json!!.optJSONArray("type") ?: run {
                JSONArray().apply {
                    put("pdf")
                    put("")
                    put("")
                    put("")
                    put("doc")
                }
            }
            // The force-rescan flag is set before the task is posted, so ReScanFileTask already
            // sees it when it starts. This branch sends no reply.
            FileScanManager.getInstance().setForceRescan(true)
            FileThreadManager.postTask(0, ReScanFileTask(this, typeArray))
            return ""
        } else if ("ai.hasAiAuthorize" == api) {
            // The answer is the string "1" or "0", not a boolean.
            val resultValue = if (QuarkAiAuthorizeHelper.isAuthorized()) "1" else "0"
            val jsonObject = JSONObject()
            try {
                jsonObject.put("value", resultValue)
            } catch (ignore: JSONException) {
            }
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject))
            return ""
        } else if ("ai.getAndShowAiAuthorize" == api) {
            if (!QuarkAiAuthorizeHelper.isAuthorized()) {
                // When not authorized, the dialog's outcome is delivered through
                // BooleanValueCallback. An already authorized user gets "1" at once without any
                // dialog.
                QuarkAiAuthorizeHelper.showAuthorizeDialog(BooleanValueCallback(callback) as ValueCallback<Boolean>)
            } else {
                val resultValue = "1"
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("value", resultValue)
                } catch (ignore: JSONException) {
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject))
            }
            return ""
        } else if ("ai.loginBindAgree" == api) {
            // The callback is handed to the authorize helper, which owns the reply.
            QuarkAiAuthorizeHelper.authorize(callback)
            return ""
        } else if ("clouddrive.shareFile" == api) {
            try {
                ULog.i("CloudDriveShare", "handleCloudDriveShare args=${json!!.toString()}")
                val shareInfo = CloudDriveShareInfo().apply {
                    // The file id and file name are both required. A null body throws at the log
                    // line inside the try and is answered with UNKNOWN_ERROR.
                    this.fileId = json.optString("")
                    this.fileName = json.optString("file_name")
                    this.fileSize = json.optInt("file_size")
                    this.fileType = json.optInt("file_type")
                    this.fromWhere = json.optString("from_where")
                }
                if (MediaMetadataParser.isEmpty(shareInfo.fileId) ||
                    MediaMetadataParser.isEmpty(shareInfo.fileName)
                ) {
                    callback.onResult(invalidParamResult)
                    return ""
                }
                // The dialog is built on the posted task using the current activity, and OK is
                // sent only after show returns.
                ThreadManager.post(2, Runnable {
                    val dialog = CloudDriveShareDialog(
                        ActivityContextHolder.getInstance().activity,
                        shareInfo,
                    )
                    dialog.show()
                    val ret = JSApiResult(JSApiResult.JsResultStatus.OK, "")
                    callback.onResult(ret)
                })
            } catch (e: Throwable) {
                ULog.e("CloudDriveShare", "handleCloudDriveShare error", e)
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.share" == api) {
            handleCloudDriveShare(json, callback)
            return ""
        } else if ("clouddrive.onMultiShareLinksSaveReady" == api) {
            // The batch helpers always receive a JSON object, because a missing body is replaced
            // with an empty one.
            QuarkBatchJsapiHelper.onSaveReady(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.onMultiShareLinksGetAllLinksInfo" == api) {
            QuarkBatchJsapiHelper.getAllLinksInfo(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.onMultiShareLinksUpdateDetailInfo" == api) {
            QuarkBatchJsapiHelper.updateDetailInfo(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.onMultiShareLinksSaveResult" == api) {
            QuarkBatchJsapiHelper.onSaveResult(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.onOpenMultiShareLinksDialog" == api) {
            QuarkBatchJsapiHelper.openShareDialog(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.onMultiShareLinksDetailExit" == api) {
            QuarkBatchJsapiHelper.handleDetailExit(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.shareSavePathSelectMessage" == api) {
            QuarkBatchJsapiHelper.shareSavePathSelect(json ?: JSONObject(), callback)
            return ""
        } else if ("clouddrive.startActivityTask" == api) {
            // The sign-in task runs on a worker and replies through the callback it receives. The
            // log line carries the activity id, or "" when there is no body.
            if (callback != null) {
                SignInLog.logInfo(
                    "[JSApi] startActivityTask activity_id=" +
                            if (json == null) "" else json.optString("activity_id")
                )
                ThreadManager.execute(CloudSignInTaskRunnable(this, callback))
            }
            return ""
        } else if ("clouddrive.openchat" == api) {
            handleOpenChat(json, callback)
            return ""
        } else if ("clouddrive.isChatEnable" == api) {
            try {
                val ret = JSONObject()
                // The flag value is returned as a JSON boolean under "result".
                ret.put("result", FeatureFlag.isEnabled())
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Throwable) {
                ULog.e("CloudChat", "handleIsChatEnable error", e)
                callback.onResult(unknownErrorResult)
            }
            return ""
        } else if ("clouddrive.openHomePage" == api) {
            handleOpenHomePage(json, callback)
            return ""
        } else if ("clouddrive.openGallery" == api) {
            // json!! is evaluated only when a gallery manager exists. The text is captured before
            // posting, so the task works from a string snapshot. OK is sent whether or not a
            // manager was found.
            val manager = GalleryManager.getInstance()
            if (manager != null) {
                val jsonText = json!!.toString()
                ThreadManager.post(2, Runnable { GalleryManager.openGallery(manager, jsonText) })
            }
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            return ""
        }

        // Delivers the result set by the handleOpenFile or openUrlInPanel branch; other branches
        // left it null.
        if (result != null) {
            callback.onResult(result)
        }

        return ""
    }

    override fun checkAuth(api: String?, publicKey: String?, signature: String?): Boolean {
        // Authorization is checked entirely by the shared JSApiManager from the api name, public
        // key and signature.
        return JSApiManager.getInstance().checkAuth(api, publicKey, signature)
    }

    override fun shouldInvokeInMainThread(api: String?): Boolean {
        // Null or empty names run off the main thread. Names not listed below, including
        // openGallery and the export and permission branches, also return false.
        if (TextUtils.isEmpty(api)) return false
        
        return when (api) {
            "clouddrive.playerActivity" -> true
            "base.showClickableToast", "base.showToast" -> true
            "clouddrive.showVipPopPanelLoading" -> true
            "clouddrive.closeVipPopPanelLoading" -> true
            "clouddrive.closeVipPopPanel" -> true
            "clouddrive.openUrlInPanel" -> true
            "base.pickFile" -> true
            "base.notify" -> true
            "clouddrive.shareFile" -> true
            "clouddrive.handleOpenFile" -> true
            "clouddrive.openchat" -> true
            "clouddrive.openHomePage" -> true
            "ai.reStartFileScan" -> true
            else -> false
        }
    }

    private fun sendToastClickEvent(url: String) {
        // An empty url sends nothing. Otherwise the page receives a QKEVT_OnReceiveMessage event
        // that carries the clicked url.
        if (TextUtils.isEmpty(url)) return
        val json = JSONObject()
        json.put("", "cloud_toast_click_event")
        json.put("url", url)
        JSApiManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", json)
    }

    private fun handleSelectPath(params: JSApiParams, callback: JsApiCallback) {
        // from == 2 uploads the pending files straight away; any other value, or a missing body,
        // hands params and callback to the path-selected message receiver.
        val json = params.args
        if (json != null && json.optInt("from", 0) == 2) {
            // The folder defaults to "0" when crumbs_str is missing, is not a JSON array, or is
            // empty. With two crumbs, the second crumb supplies the folder.
            var folder = "0"
            try {
                val pathArr = JSONArray(json.optString("crumbs_str"))
                if (pathArr.length() > 0) {
                    folder = pathArr.optJSONObject(pathArr.length() - 1)
                        .optString("", "0")
                }
            } catch (ignored: JSONException) {
            }
            CloudDriveUploadHelper.uploadPendingFiles(
                folder,
                json.optString("target_path", ""),
                CloudDriveUploadModeConst.UPLOAD_MODE_EXTERNAL.key,
                if (json.has("wifi_only")) json.optBoolean("wifi_only", false) else null,
                json.optBoolean("mobile_data_confirmed", false)
            )
        } else {
            MessageCenter.getInstance().send(
                MessageDef.MSG_JS_FILE_PICKER_PATH_SELECTED, 0, 0,
                arrayOf<Any?>(params, callback)
            )
        }
    }

    private fun buildExportResult(count: Int, successCount: Int, fileNames: JSONArray): JSONObject {
        // status is "success" whenever at least one file was copied. For example, count 3 with
        // successCount 1 still reports "success".
        val result = JSONObject()
        try {
            result.put("status", if (successCount > 0) "success" else "failed")
            result.put("count", count)
            result.put("successCount", successCount)
            result.put("fileNames", fileNames)
            // A fixed display string is returned under "directory"; it is not derived from
            // exportDirName.
            result.put("directory", "手机存储/QuarkClouddrive/录音文件")
        } catch (e: JSONException) {
            ULog.e(EXPORT_TAG, "build_export_result_failed", e)
        }
        return result
    }

    // Creates a new file in dir whose UTF-8 name fits the byte limit, numbering it when the name is taken
    private fun createExportFile(dir: File, requestedName: String): File {
        // Splits at the last dot only when the dot is not the first character, so ".profile" is
        // treated as a base name with no extension.
        val dotIndex = requestedName.lastIndexOf('.')
        var baseName = if (dotIndex > 0) requestedName.substring(0, dotIndex) else requestedName
        var extension = if (dotIndex > 0) requestedName.substring(dotIndex) else ""
        var index = 0
        while (true) {
            // Only the first attempt has no suffix; index 1 appends "1)" between the truncated
            // base name and the extension.
            val suffix = if (index == 0) "" else "$index)"
            val reservedBytes = suffix.toByteArray(StandardCharsets.UTF_8).size
            val extensionBytes = extension.toByteArray(StandardCharsets.UTF_8).size
            // The base name gets what remains of the 255 bytes. With ".txt" (4 bytes), the budget
            // is 251 at index 0 and 248 at index 12, whose suffix "12)" takes 3 bytes.
            val nameMaxBytes = MAX_FILE_NAME_BYTES - reservedBytes - extensionBytes

            var usedBytes = 0
            var nameEnd = 0
            // Walks by code point and counts UTF-8 lengths, stopping before the code point that
            // would exceed the budget. Surrogate pairs are never split: 100 three-byte characters
            // under a budget of 251 keep 83 characters, which is 249 bytes.
            while (nameEnd < baseName.length) {
                val codePoint = Character.codePointAt(baseName, nameEnd)
                usedBytes += when {
                    codePoint <= 0x7F -> 1
                    codePoint <= 0x7FF -> 2
                    codePoint <= 0xFFFF -> 3
                    else -> 4
                }
                if (usedBytes > nameMaxBytes) break
                nameEnd += Character.charCount(codePoint)
            }
            val safeName = baseName.substring(0, nameEnd)
            // An empty base means the extension alone used up the budget. The loop then retries
            // with the whole requested name as the base and no extension, so it gets truncated
            // instead. With no extension left, it throws.
            if (safeName.isEmpty()) {
                if (extension.isEmpty()) throw IOException("No space left for export file name")
                baseName = requestedName
                extension = ""
                continue
            }

            val file = File(dir, safeName + suffix + extension)
            // createNewFile returns false when the name already exists, and the loop moves on to
            // the next suffix. The loop ends only when a file is created or an exception is
            // thrown.
            if (file.createNewFile()) return file
            index++
        }
    }

    private fun handleGetCmsResource(callback: JsApiCallback, json: JSONObject?) {
        // A null body throws inside the try and is answered with UNKNOWN_ERROR. Missing resource
        // data yields an empty object, and data that is not valid JSON also yields UNKNOWN_ERROR.
        try {
            val resourceId = json!!.optString("")
            if (TextUtils.isEmpty(resourceId)) {
                callback.onResult(invalidParamResult)
                return
            }
            val data = CmsResourceModel.getInstance().getResourceData(resourceId)
            if (data == null) {
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, JSONObject()))
            } else {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        JSONObject(data)
                    )
                )
            }
        } catch (e: Exception) {
            callback.onResult(unknownErrorResult)
        }
    }

    private fun handleCloudDriveShare(args: JSONObject?, callback: JsApiCallback) {
        // Assigned in the first try block, which returns from the method on every failure, so the
        // second block runs only after shareArgs has been set.
        lateinit var shareArgs: JSONObject
        var hasShareInfo = false
        var resultCallback: CloudShareResultCallback? = null
        try {
            ULog.i("CloudNewShare", "handleCloudDriveShare args=${args!!.toString()}")
            // A missing shareParams object is rejected with INVALID_PARAM, and the method returns.
            shareArgs = args.optJSONObject("shareParams") ?: run {
                callback.onResult(invalidParamResult)
                return
            }
            val shareType = shareArgs.optInt("shareType")
            // Share types 9 and 10 take the album path, which builds its share data from the type
            // and replies by itself.
            if (shareType == 9 || shareType == 10) {
                handleShareAlbumShare(shareArgs, callback)
                return
            }
            resultCallback = CloudShareResultCallback.fromJson(shareArgs)
            // When the share helper shows the app share directly, the page is answered OK and no
            // share data is built.
            if (CloudShareHelper2.showAppShareFromJson(shareArgs, resultCallback)) {
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
                return
            }
            hasShareInfo = shareArgs.optBoolean("isHasShareInfo")
        } catch (e: Throwable) {
            ULog.e("CloudNewShare", "handleCloudDriveShare error", e)
            callback.onResult(unknownErrorResult)
            return
        }

        try {
            // isHasShareInfo selects which builder turns the arguments into share data.
            // ShareResultRunnable then receives the page callback and sends the reply when it
            // runs.
            val data = if (hasShareInfo)
                KmpShareBridge.createShareDataFromInfo(shareArgs.toString())
            else
                KmpShareBridge.createShareData(shareArgs.toString())
            ThreadManager.post(
                2,
                ShareResultRunnable(data, resultCallback, callback)
            )
        } catch (e: Throwable) {
            ULog.e("CloudNewShare", "handleCloudDriveShare error", e)
            callback.onResult(unknownErrorResult)
        }
    }

    private fun handleShareAlbumShare(args: JSONObject, callback: JsApiCallback) {
        // The share data is built on the calling thread, and the panel is shown on the posted
        // task. OK is sent right away, before the panel appears.
        try {
            val shareType = args.optInt("shareType")
            val callbackResult = CloudShareResultCallback.fromJson(args)
            val data = KmpShareBridge.createShareDataForType(args.toString(), shareType)
            ThreadManager.post(2, Runnable {
                CloudShareHelper2.showAppSharePanel(data, callbackResult)
            })
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } catch (e: Throwable) {
            ULog.e("CloudNewShare", "handleShareAlbumShare error", e)
            callback.onResult(unknownErrorResult)
        }
    }

    private fun handleOpenChat(args: JSONObject?, callback: JsApiCallback) {
        // A null argument object throws at the log line and is answered with UNKNOWN_ERROR; an
        // empty session_id is rejected with INVALID_PARAM.
        try {
            ULog.i("CloudChat", "handleCloudOpenChat args=${args!!.toString()}")
            if (TextUtils.isEmpty(args.optString("session_id"))) {
                callback.onResult(invalidParamResult)
                return
            }
            // The arguments travel as the message object to the OPEN_CHAT receiver. Result 1 only
            // confirms that the message was sent.
            val msg = Message.obtain()
            msg.what = CardMessages.OPEN_CHAT
            msg.obj = args
            MessageCenter.getInstance().sendMessage(msg)
            val ret = JSONObject()
            ret.put("result", 1)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
        } catch (throwable: Throwable) {
            ULog.e("CloudChat", "handleCloudOpenChat error", throwable)
            callback.onResult(unknownErrorResult)
        }
    }

    private fun handleOpenHomePage(args: JSONObject?, callback: JsApiCallback) {
        // Null arguments are allowed here and are passed on as a null message object. A failure is
        // still answered OK with result 0; UNKNOWN_ERROR is used only if building that fallback
        // reply fails too.
        try {
            ULog.i("CloudDriveHome", "handleOpenHomePage args=${args?.toString() ?: "null"}")
            val msg = Message.obtain()
            msg.what = CardMessages.OPEN_HOME
            msg.obj = args
            MessageCenter.getInstance().sendMessage(msg)
            val ret = JSONObject()
            ret.put("result", 1)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
        } catch (throwable: Throwable) {
            ULog.e("CloudDriveHome", "handleOpenHomePage error", throwable)
            try {
                val ret = JSONObject()
                ret.put("result", 0)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ret))
            } catch (e: Throwable) {
                callback.onResult(unknownErrorResult)
            }
        }
    }
}
