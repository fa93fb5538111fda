/*
 * Routes named calls from a web page's JS bridge to cloud-drive backup operations and answers each
 * one through JsApiCallback.respond. dispatch compares the method string with the companion
 * constants, reads its arguments from the JSONObject, and returns true for every matched name and
 * false otherwise. Most branches first read the current backup setting from BackupRecordStore and
 * answer with a shared error result when it is null or has no id. Record queries and batch status
 * resets run on ThreadManager.execute and respond from that worker. needSaveSetting is the one
 * piece of instance state: setBackupSetting with save_only sets it, and a later non-deferred save
 * or an online applyBackupSwitches clears it and syncs the config.
 */
package app.clouddrive.backup

import android.content.Context
import android.os.PowerManager
import android.text.TextUtils
import android.webkit.ValueCallback
import app.clouddrive.BackupRecordStore
import app.clouddrive.BackupSettingMerger
import app.clouddrive.BackupUtil
import app.clouddrive.upload3.BackupActivityManager
import app.common.saf.SafImportHelper
import jsapi.JsApiCallback
import cloud.alvania.backup.BackupFacade as CloudBackupFacade
import cloud.alvania.backup.BackupManager
import cloud.pelvano.BackupCloudPelvaNo
import backupmodel.BackupTask
import cloud.soldenor.CompressHelper
import com.uc.base.jssdk.JSApiResult
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import background.BackgroundRunningHelper
import filescan.FileScanManager
import member.MemberRequestListener
import groupconfig.CloudGroupConfigStore
import message.MessageCenter
import timeprovider.ServerTimeProvider
import appcontext.AppContextHolder
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 备份相关 JS API 处理器
 *
 * 处理 clouddrive.startFileScan / getBackupSetting / setBackupSetting /
 * getBackupSwitch / setBackupSwitch / setBackupConfig /
 * getBackupState / getSupportBackupType /
 * handleBackup / onBackupStateChange /
 * getCookieReferer / getKuusReferer /
 * getLastBackupTime / setAutoResumeOnWifi /
 * requestIgnoreBattery / requestRunningBackground
 */
class CloudDriveBackupJsApi {

    /** save_only 时暂存的未同步变更标记 */
    private var needSaveSetting = false

    /**
     * 分发备份相关 JS API 调用
     */
    fun dispatch(method: String, data: JSONObject, callback: JsApiCallback): Boolean {
        // Each matched branch returns true, including branches that answered with an error, so the
        // caller can tell "handled" from "unknown name". Only a name that matches no constant
        // reaches the final return false.
        when {
            // startFileScan starts the scan with false and returns without calling respond, so the
            // page gets no reply for this method.
            MTH_START_FILE_SCAN == method -> {
                FileScanManager.getInstance().startScan(false)
                return true
            }
            // getBackupSetting can end three ways. A null setting gets an empty OK object. A
            // setting with an empty id first loads the backup account and replies later through
            // FinishCallback. A setting that already has an id is answered at once by
            // replyBackupInfo.
            MTH_GET_BACKUP_SETTING == method -> {
                val setting = BackupRecordStore.getInstance().currentSetting
                val resultObj = JSONObject()
                if (setting != null) {
                    // FinishCallback is given this instance and the page callback, so the reply is
                    // sent only after loadBackupAccount reports back.
                    if (TextUtils.isEmpty(setting.id)) {
                        BackupUtil.loadBackupAccount(FinishCallback(this, callback))
                    } else {
                        replyBackupInfo(callback)
                    }
                } else {
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj))
                }
                return true
            }
            // setBackupSetting merges the page's content into a new task and passes the result to
            // onSettingSaved on a posted task.
            MTH_SET_BACKUP_SETTING == method -> {
                // A logged-in uid is required before the parameters are read at all.
                val uid = CloudDriveHelper.getCurrentUid()
                if (TextUtils.isEmpty(uid)) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                // optString returns an empty string for a missing key, so the isEmpty check below
                // rejects an absent backup_id and an empty one alike.
                val backupId = data.optString("backup_id")
                val backupContent = data.optJSONArray("backup_content")
                // save_only defaults to false. When it is true, onSettingSaved only marks the
                // change as pending and does not run the sync listener.
                val saveOnly = data.optBoolean("save_only", false)
                if (TextUtils.isEmpty(backupId) || backupContent == null) {
                    callback.respond(invalidParamResult)
                    return true
                }
                val bfCurrentSetting = BackupRecordStore.getInstance().currentSetting
                if (bfCurrentSetting == null) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                // The new task reuses the current setting's uid and name and takes only its id and
                // content from the request, so the page cannot rename the backup here.
                val bfNewTask = BackupTask(bfCurrentSetting.uid).apply {
                    setId(backupId)
                    name = bfCurrentSetting.name
                    setBackupContent(backupContent)
                }
                // merge compares the current setting with the new task. Its boolean result is the
                // needSave flag that onSettingSaved uses to decide whether to persist, compress
                // and sync.
                val needSave = BackupSettingMerger.merge(bfCurrentSetting, bfNewTask)
                // The save work is posted with ThreadManager.post and id 2, so the response is
                // sent from that task and not from the dispatching call.
                ThreadManager.post(2) {
                    onSettingSaved(needSave, bfNewTask, callback, saveOnly)
                }
                return true
            }
            // getBackupSwitch reads backup_type, backup_dir and the exclude list up front, so the
            // same arguments can be handed to the deferred callback when the account must load
            // first.
            MTH_GET_BACKUP_SWITCH == method -> {
                val bfs = BackupRecordStore.getInstance().currentSetting
                if (bfs == null) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val type = data.optString("backup_type")
                val dir = data.optString("backup_dir")
                val excludeList = parseStringList(data, "exclude")
                // With no id yet, ResultCallback carries the arguments through loadBackupAccount.
                // Otherwise replyBackupSwitchStatus answers at once.
                if (TextUtils.isEmpty(bfs.id)) {
                    val loadCallback = ResultCallback(this, type, dir, excludeList, callback)
                    BackupUtil.loadBackupAccount(loadCallback)
                } else {
                    replyBackupSwitchStatus(type, dir, excludeList, callback)
                }
                return true
            }
            // setBackupSwitch may ask for storage permission before
            // checkPermissionAndApplySwitches runs. A missing backup_content is reported as
            // unknown error, not as invalid param.
            MTH_SET_BACKUP_SWITCH == method -> {
                val backupContentArray = data.optJSONArray("backup_content")
                if (backupContentArray == null) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                // check_permission defaults to true. Sending false skips the prompt entirely and
                // applies the switches at once.
                val checkPermission = data.optBoolean("check_permission", true)
                if (!checkPermission) {
                    checkPermissionAndApplySwitches(data, callback)
                    return true
                }
                var needPermission = false
                // Storage permission is read once before the loop, so every item is judged against
                // the same answer.
                val hasStoragePermission = SafImportHelper.hasStoragePermission()
                // Only items that turn a switch on ("1") count. If permission is missing, the
                // first such item sets needPermission and breaks. If permission is present, IMAGE,
                // VIDEO and AUDIO items still set it. Example: [{DOC,"1"}] with permission granted
                // gives no prompt, while [{IMAGE,"1"}] prompts even though permission is already
                // granted.
                for (i in 0 until backupContentArray.length()) {
                    val item = backupContentArray.optJSONObject(i)
                    val bt_type = item.optString("backup_type")
                    val ss = item.optString("switch_status")
                    if (TextUtils.equals("1", ss)) {
                        if (!hasStoragePermission) {
                            needPermission = true
                            break
                        }
                        if (TextUtils.equals(bt_type, "IMAGE") ||
                            TextUtils.equals(bt_type, "VIDEO") ||
                            TextUtils.equals(bt_type, "AUDIO")
                        ) {
                            needPermission = true
                        }
                    }
                }
                if (needPermission) {
                    // The permission callback applies the switches on success. On refusal it
                    // answers with UNKNOWN_ERROR and the message "no storage permission" instead
                    // of the shared empty error.
                    val callable = ValueCallback<Boolean> { isSuccess ->
                        if (isSuccess) {
                            checkPermissionAndApplySwitches(data, callback)
                        } else {
                            callback.respond(
                                JSApiResult(
                                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                    "no storage permission"
                                )
                            )
                        }
                    }
                    // The request is forced and tagged with a source string. It is issued under
                    // the CLOUD_DRIVE storage scene.
                    val request = PermissionRequest.PermissionRequestBuilder().apply {
                        setForceRequest(true)
                        setSource("CloudDrive_JsApiOpenBackup")
                    }.let { PermissionRequest(it) }
                    PermissionsUtil.requestPermission(callable, request, StorageScene.CLOUD_DRIVE)
                } else {
                    checkPermissionAndApplySwitches(data, callback)
                }
                return true
            }
            // setBackupConfig updates the wifi_only flag of one item or of all items, plus the
            // setting-wide appoint flag. It saves and syncs only when a value actually changed.
            MTH_SET_BACKUP_CONFIG == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                if (bsta == null) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val backupType = data.optString("backup_type")
                try {
                    var needSave = false
                    // An empty backup_type applies wifi_only to every item. A named type applies
                    // it only to the matching item and then breaks. Example: type VIDEO touches
                    // just the VIDEO item, while "" touches IMAGE, VIDEO and any other items.
                    for (item in bsta.getItems().values) {
                        val type = item.getType()
                        if (TextUtils.isEmpty(backupType) || TextUtils.equals(backupType, type)) {
                            // wifi_only is read only when the key exists. getBoolean throws
                            // JSONException for a value it cannot read as a boolean, and the catch
                            // below turns that into unknown error.
                            if (data.has("wifi_only")) {
                                val isWifi = data.getBoolean("wifi_only")
                                if (item.isWifiOnly != isWifi) {
                                    bsta.setWifiOnly(type, isWifi)
                                    needSave = true
                                }
                            }
                            if (TextUtils.equals(backupType, type)) {
                                break
                            }
                        }
                    }
                    // backup_appoint_status belongs to the whole setting rather than to a type, so
                    // it is checked outside the item loop.
                    if (data.has("backup_appoint_status")) {
                        val appoint = data.getBoolean("backup_appoint_status")
                        if (bsta.isAppointed != appoint) {
                            bsta.setAppointed(appoint)
                            needSave = true
                        }
                    }
                    // The page is answered before the save. Persistence and syncConfig then run
                    // only when needSave was set by a real change.
                    val result = JSONObject()
                    result.put("result", true)
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    if (needSave) {
                        BackupRecordStore.getInstance().saveCurrentSettingAsync(bsta)
                        CloudBackupFacade.syncConfig(bsta, "JSSetBackupConfig")
                    }
                } catch (e: JSONException) {
                    callback.respond(unknownErrorResult)
                }
                return true
            }
            // getBackupState prefers include. When include is absent or empty it falls back to
            // exclude and flips isInclude to false. Example: {"exclude":["VIDEO"]} passes [VIDEO]
            // with isInclude false. If neither key is present, an empty list is passed with
            // isInclude false.
            MTH_GET_BACKUP_STATE == method -> {
                var include = data.optJSONArray("include")
                var isInclude = true
                if (include == null || include.length() == 0) {
                    include = data.optJSONArray("exclude")
                    isInclude = false
                }
                val backupTypes = ArrayList<String>()
                if (include != null && include.length() > 0) {
                    for (i in 0 until include.length()) {
                        val taskType = include.optString(i)
                        if (!TextUtils.isEmpty(taskType)) {
                            backupTypes.add(taskType)
                        }
                    }
                }
                // getTaskInfos receives the filtered type names and the include or exclude mode,
                // and its result is wrapped as a JSON array under "list".
                val result = JSONObject().put("list", JSONArray(BackupManager.getInstance().getTaskInfos(backupTypes, isInclude)))
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                return true
            }
            // The supported types come straight from BackupManager.backupTypes and are returned as
            // a JSON array under "list".
            MTH_GET_SUPPORT_BACKUP_TYPE == method -> {
                val result = JSONObject().put("list", JSONArray(BackupManager.backupTypes.asList()))
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                return true
            }
            // handleBackup needs a non-empty action. action_type defaults to 0 and is passed along
            // only when the action is start.
            MTH_HANDLE_BACKUP == method -> {
                val type = data.optInt("action_type", 0)
                val action = data.optString("action")
                val backupType = data.optString("backup_type")
                if (TextUtils.isEmpty(action)) {
                    callback.respond(invalidParamResult)
                } else {
                    val result = JSONObject()
                    try {
                        result.put("result", 1)
                    } catch (e: JSONException) {
                        // ignore
                    }
                    // The page receives result 1 before the action runs, and it receives it for
                    // any non-empty action. "start" calls onUploadProgress with the type and
                    // action_type, "stop" calls onFileRemoved, and any other value does nothing
                    // after the reply.
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    if ("start" == action) {
                        CloudBackupFacade.onUploadProgress(backupType, type)
                    } else if ("stop" == action) {
                        CloudBackupFacade.onFileRemoved(backupType)
                    }
                }
                return true
            }
            // onBackupStateChange echoes the request data back unchanged as an OK result.
            MTH_ON_BACKUP_STATE_CHANGE == method -> {
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, data))
                return true
            }
            MTH_GET_COOKIE_REFERER == method -> {
                try {
                    val json = JSONObject()
                    json.put("result", 1)
                    // The cookie is built with the server time in seconds, turned into a string.
                    // Any exception in this block, not only a JSONException, becomes unknown
                    // error.
                    val ts = ServerTimeProvider.getCurrentSeconds()
                    json.put("Cookie", CloudDriveCookieModel.getInstance().getCookie(ts.toString(), false))
                    json.put("Referer", CloudDriveCookieModel.getReferer())
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                } catch (e: Exception) {
                    callback.respond(unknownErrorResult)
                }
                return true
            }
            MTH_GET_KUUS_REFERER == method -> {
                try {
                    val json = JSONObject()
                    json.put("result", 1)
                    // The kuus cookie is requested with argument 0 and paired with the same
                    // referer as getCookieReferer.
                    json.put("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                    json.put("Referer", CloudDriveCookieModel.getReferer())
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                } catch (e: Exception) {
                    callback.respond(unknownErrorResult)
                }
                return true
            }
            MTH_GET_LAST_BACKUP_TIME == method -> {
                val backupId = data.optString("backup_id")
                val backupType = data.optString("backup_type")
                val result = JSONObject()
                try {
                    // The value placed under "result" is whatever countRecords returns for the
                    // given backup_id and backup_type. Both values default to empty strings when
                    // absent.
                    result.put("result", BackupRecordStore.getInstance().countRecords(backupId, backupType))
                } catch (e: JSONException) {
                    // ignore
                }
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                return true
            }
            // setAutoResumeOnWifi needs a setting with an id and a "content" array. Each listed
            // backup_type is set to false, whatever else the item carries. If either requirement
            // is missing, the branch falls through to unknown error.
            MTH_SET_AUTO_RESUME_ON_WIFI == method -> {
                val atsState = BackupRecordStore.getInstance().currentSetting
                if (atsState != null && !TextUtils.isEmpty(atsState.id)) {
                    val array = data.optJSONArray("content")
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            val backupInfo = array.optJSONObject(i)
                            // Entries that are not JSON objects are skipped instead of failing the
                            // whole call.
                            if (backupInfo != null) {
                                val type = backupInfo.optString("backup_type")
                                atsState.setAutoResumeOnWifi(type, false)
                            }
                        }
                        val json = JSONObject()
                        try {
                            json.put("result", 1)
                        } catch (e: JSONException) {
                            // ignore
                        }
                        callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                        return true
                    }
                }
                callback.respond(unknownErrorResult)
                return true
            }
            MTH_REQUEST_IGNORE_BATTERY == method -> {
                // The battery request is only sent as a message through MessageCenter, and the
                // request data is echoed back right away.
                MessageCenter.getInstance().send(MessageDef.MSG_REQUEST_IGNORE_BATTERY)
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, data))
                return true
            }
            MTH_GET_IGNORE_BATTERY_SETTING == method -> {
                // If no PowerManager is returned, ignore_battery is reported as false instead of
                // failing.
                val ctx = AppContextHolder.getContext()
                val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager?
                val isIgnoring = powerManager?.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName()) ?: false
                val ibsJson = JSONObject()
                try {
                    ibsJson.put("ignore_battery", isIgnoring)
                } catch (e: JSONException) {
                    // ignore
                }
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, ibsJson))
                return true
            }
            MTH_REQUEST_RUNNING_BACKGROUND == method -> {
                // The background-running request is started, and the page receives result 1
                // straight away.
                BackgroundRunningHelper.request()
                val rbsJson = JSONObject()
                try {
                    rbsJson.put("result", 1)
                } catch (e: JSONException) {
                    // ignore
                }
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, rbsJson))
                return true
            }
            MTH_GET_BACKUP_DUPLICATE_RECORDS == method -> {
                // Duplicate records are queried through the shared record query with status 3.
                queryBackupRecords(3, data, callback)
                return true
            }
            MTH_START_BACKUP_DUPLICATE_RECORDS == method -> {
                // Duplicate records are reset through the shared batch path with status 3,
                // failCode -1 and newStatus 1. The three values are passed unchanged to the
                // BackupRecordStore update calls.
                runBackupRecordsTask(
                    3,
                    -1,
                    1,
                    data, callback
                )
                return true
            }
            MTH_START_ACTIVE_BACKUP_SOURCE == method -> {
                // action_type, default 0, sets the thread limit before startBackup(true) is
                // called, so the new limit is in place when the backup starts.
                val actionType = data.optInt("action_type", 0)
                CloudBackupFacade.setThreadLimit(actionType)
                CloudBackupFacade.startBackup(true)
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, data))
                return true
            }
            // setBackupDirMode checks its arguments here, and BackupListLoader does the work on a
            // worker thread and responds.
            MTH_SET_BACKUP_DIR_MODE == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                if (bsta == null) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val backupType = data.optString("backup_type")
                // -1 is the default for a missing dir_mode, so an absent value is rejected as
                // invalid param.
                val dirMode = data.optInt("dir_mode", -1)
                if (dirMode == -1) {
                    callback.respond(invalidParamResult)
                    return true
                }
                // Only IMAGE and VIDEO are accepted. backup_type is checked but not passed to
                // BackupListLoader, which receives only the mode, the setting and the callback.
                if ("IMAGE" != backupType && "VIDEO" != backupType) {
                    callback.respond(invalidParamResult)
                    return true
                }
                ThreadManager.execute(BackupListLoader(dirMode, bsta, callback))
                return true
            }
            MTH_GET_BACKUP_DIR_MODE == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                if (bsta == null) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val backupType = data.optString("backup_type")
                // Types for which isDirModeSupported returns false are rejected before any mode is
                // worked out.
                if (!bsta.isDirModeSupported(backupType)) {
                    callback.respond(invalidParamResult)
                    return true
                }
                var dirMode: Int
                // Mode 1 means every directory is selected. Otherwise mode 0 is reported when each
                // selected dir is in GENERAL_ALBUM_DIRS or is one of the two added names, and mode
                // 2 when any dir falls outside that set. Example: ["V_ALBUM_QQ"] gives 0, and
                // adding a custom path gives 2. An empty dirs list gives 0 because all() is true
                // on an empty collection.
                if (bsta.isAllDirs(backupType)) {
                    dirMode = 1
                } else {
                    val dirs = bsta.getDirs(backupType)
                    val setAtt = HashSet(BackupUtil.GENERAL_ALBUM_DIRS)
                    setAtt.add("V_ALBUM_WEIXIN")
                    setAtt.add("V_ALBUM_QQ")
                    val isOnlyGeneral = dirs.all { setAtt.contains(it) }
                    dirMode = if (isOnlyGeneral) 0 else 2
                }
                val result = JSONObject()
                try {
                    result.put("dir_mode", dirMode)
                } catch (e: Exception) {
                    // do nothing
                }
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                return true
            }
            MTH_CHECK_BACKUP_GIVE_SPACE_SHOW_STATUS == method -> {
                val uid = CloudDriveHelper.getCurrentUid()
                if (TextUtils.isEmpty(uid)) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                // The product is looked up per uid. Its granted flag goes under "result" and its
                // extendCapacity under "size".
                val product = BackupActivityManager.getProductForUser(uid)
                val json = JSONObject()
                try {
                    json.put("result", product.granted)
                    json.put("size", product.extendCapacity)
                } catch (e: JSONException) {
                    // ignore
                }
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                return true
            }
            MTH_GET_BACKUP_FAILED_RECORDS == method -> {
                // Failed records are queried through the shared record query with status 2.
                queryBackupRecords(2, data, callback)
                return true
            }
            MTH_START_BACKUP_FAILED_RECORDS == method -> {
                // Failed records are reset through the shared batch path with status 2, failCode 0
                // and newStatus -1.
                runBackupRecordsTask(
                    2,
                    0,
                    -1,
                    data, callback
                )
                return true
            }
            MTH_START_QUERY_CLOUD_DELETED_TASK == method -> {
                // The cloud-deleted check is started, and success is returned without waiting for
                // it to finish.
                BackupCloudPelvaNo.start()
                callback.respond(successResult())
                return true
            }
            MTH_GET_CLOUD_DELETED_TASK_STATUS == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                // The status is reported only when isTaskValid accepts the current setting. The
                // status itself is read from BackupCloudPelvaNo.
                if (!BackupUtils.isTaskValid(bsta)) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val status = BackupCloudPelvaNo.status
                callback.respond(buildResult("status", status))
                return true
            }
            // Cloud-deleted records are looked up only for types whose switch is on. If no switch
            // is on, an empty OK object is returned without starting a worker.
            MTH_GET_CLOUD_DELETED_RECORDS == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                if (!BackupUtils.isTaskValid(bsta)) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val bId = bsta.id
                val bSwitchTypes = ArrayList<String>()
                // getItem can return null for a type, and such types are skipped.
                for (item in BackupTask.ALL_TYPES) {
                    val task = bsta.getItem(item)
                    if (task != null && task.isSwitchOn) {
                        bSwitchTypes.add(task.type)
                    }
                }
                if (bSwitchTypes.isEmpty()) {
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, JSONObject(Collections.emptyMap<String, Any>())))
                    return true
                }
                // With only_count, the reply is {"total": n} from countUploadedRecords. Otherwise
                // a page is fetched using index and length, which both default to 0.
                val onlyCount = data.optBoolean("only_count", false)
                ThreadManager.execute(Runnable {
                    if (onlyCount) {
                        val total = BackupRecordStore.getInstance().countUploadedRecords(bId, bSwitchTypes)
                        callback.respond(buildResult("total", total))
                    } else {
                        val pageIndex = data.optInt("index", 0)
                        val length = data.optInt("length", 0)
                        val result = JSONObject()
                        try {
                            // An exception while fetching or building the page is swallowed. If it
                            // happens before "data" is put, the page receives an empty OK object.
                            val records = BackupRecordStore.getInstance().getCloudRecordsPage(bId, bSwitchTypes, pageIndex, length)
                            val dataArray = JSONArray()
                            for (record in records) {
                                val item = JSONObject()
                                item.put("file_path", record.filePath)
                                item.put("file_name", record.fileName)
                                item.put("file_type", record.fileType)
                                item.put("file_size", record.mediaSize)
                                item.put("modify_time", record.modifyTime)
                                item.put("record_id", record.recordId)
                                dataArray.put(item)
                            }
                            result.put("data", dataArray)
                        } catch (e: Exception) {
                            // do nothing
                        }
                        callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    }
                })
                return true
            }
            MTH_BACKUP_CLOUD_DELETED_RECORDS == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                if (!BackupUtils.isTaskValid(bsta)) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                // With all_selected, every matching record is reset. Otherwise the include or
                // "exclusive" lists choose the records by path. startBackup(true) runs in both
                // cases.
                val allSelected = data.optBoolean("all_selected", false)
                val bId = bsta.id
                val bSwitchTypes = ArrayList<String>()
                // This branch collects the types whose switch is off, which is the opposite of the
                // switched-on list used by getCloudDeletedRecords.
                for (i in BackupTask.ALL_TYPES.indices) {
                    val item = BackupTask.ALL_TYPES[i]
                    if (item != null && !bsta.isSwitchOn(item)) {
                        bSwitchTypes.add(item)
                    }
                }
                ThreadManager.execute {
                    if (allSelected) {
                        BackupRecordStore.getInstance().resetCloudUploadedRecords(bId, bSwitchTypes)
                    } else {
                        // The fallback key here is "exclusive", not the "exclude" used by
                        // getBackupState. An absent or empty include switches to that list with
                        // isInclude false.
                        var include = data.optJSONArray("include")
                        var isInclude = true
                        if (include == null || include.length() == 0) {
                            include = data.optJSONArray("exclusive")
                            isInclude = false
                        }
                        val fileList = ArrayList<String>()
                        if (include != null && include.length() > 0) {
                            for (i in 0 until include.length()) {
                                val filePath = include.optString(i)
                                if (!TextUtils.isEmpty(filePath)) {
                                    fileList.add(filePath)
                                }
                            }
                        }
                        BackupRecordStore.getInstance().resetRecordsByIds(bId, bSwitchTypes, fileList, isInclude)
                    }
                    // The backup is restarted and success is sent after the reset call returns on
                    // the worker.
                    CloudBackupFacade.startBackup(true)
                    callback.respond(successResult())
                }
                return true
            }
            // getUnBackupCounts collects the switched-on types and hands them, with the id and
            // fail_cnt_filter_time (default 0), to BackupStatsTask. That task runs on a worker and
            // responds.
            MTH_GET_UN_BACKUP_COUNTS == method -> {
                val bsta = BackupRecordStore.getInstance().currentSetting
                if (!BackupUtils.isTaskValid(bsta)) {
                    callback.respond(unknownErrorResult)
                    return true
                }
                val filterTime = data.optLong("fail_cnt_filter_time", 0)
                val typeList = ArrayList<String>()
                for (item in BackupTask.ALL_TYPES) {
                    val task = bsta.getItem(item)
                    if (task != null && task.isSwitchOn) {
                        typeList.add(task.type)
                    }
                }
                // With no switched-on type, an empty OK object is returned and no worker is
                // started.
                if (typeList.isEmpty()) {
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, JSONObject(Collections.emptyMap<String, Any>())))
                    return true
                }
                ThreadManager.execute(BackupStatsTask(this, bsta.id, typeList, filterTime, callback))
                return true
            }
        }
        return false
    }

    /**
     * 查询备份记录列表（重复/失败），支持分页和只计数
     */
    private fun queryBackupRecords(status: Int, data: JSONObject, callback: JsApiCallback) {
        // The query needs a setting with a non-empty id. status is passed unchanged to every count
        // or page call below.
        val bsta = BackupRecordStore.getInstance().currentSetting
        if (bsta == null || TextUtils.isEmpty(bsta.id)) {
            callback.respond(unknownErrorResult)
            return
        }
        val backupType = data.optString("backup_type")
        val backupId = bsta.id
        // A non-empty backup_type selects the per-type, per-directory queries. An empty one
        // selects the queries across several types.
        val isByDir = !TextUtils.isEmpty(backupType)
        // 开关检查：如果指定了类型且该类型开关已开启，或未指定类型且总开关未开启，则直接返回空
        if ((isByDir && bsta.isSwitchOn(backupType)) ||
            (!isByDir && !bsta.isMasterSwitchOn)
        ) {
            // The short-circuit reply keeps the same shape as a real result, with an empty "data"
            // array and a total of 0.
            val bjson = JSONObject()
            try {
                bjson.put("data", JSONArray())
                bjson.put("total", 0)
            } catch (e: Exception) {
                // ignore
            }
            callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, bjson))
            return
        }
        val onlyCount = data.optBoolean("only_count", false)
        val types = ArrayList<String>()
        // In the query across types, the list holds only the types whose switch is off.
        if (!isByDir) {
            for (item in BackupTask.ALL_TYPES) {
                if (!bsta.isSwitchOn(item)) {
                    types.add(item)
                }
            }
        }
        val fileTypes = parseStringList(data, "file_type")
        val backupDirs = parseStringList(data, "backup_dirs")
        ThreadManager.execute(Runnable {
            if (onlyCount) {
                // The per-directory count filters by both fileTypes and backupDirs. The
                // per-directory page filters by backupDirs only, and the page across types filters
                // by fileTypes.
                val total = if (isByDir)
                    BackupRecordStore.getInstance().countRecordsByStatusAndDir(backupId, backupType, status, fileTypes, backupDirs)
                else
                    BackupRecordStore.getInstance().countRecordsByStatus(backupId, types, status, fileTypes)
                callback.respond(buildResult("total", total))
            } else {
                // index and length default to 0 when absent, and they are passed through unchanged
                // to the page queries.
                val pageIndex = data.optInt("index", 0)
                val length = data.optInt("length", 0)
                val result = JSONObject()
                try {
                    val records = if (isByDir)
                        BackupRecordStore.getInstance().queryRecordsByDirPage(backupId, backupType, status, backupDirs, pageIndex, length)
                    else
                        BackupRecordStore.getInstance().queryRecordsPage(backupId, types, status, fileTypes, pageIndex, length)
                    val dataArray = JSONArray()
                    for (record in records) {
                        val item = JSONObject()
                        item.put("file_path", record.filePath)
                        item.put("file_name", record.fileName)
                        item.put("file_type", record.fileType)
                        item.put("file_size", record.mediaSize)
                        item.put("modify_time", record.modifyTime)
                        item.put("record_id", record.recordId)
                        // fail_code is the one field added compared with the cloud-deleted record
                        // rows.
                        item.put("fail_code", record.failCode)
                        dataArray.put(item)
                    }
                    result.put("data", dataArray)
                } catch (e: Exception) {
                    // do nothing
                }
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
            }
        })
    }

    /**
     * 执行备份记录批量操作（重置状态后触发重新备份）
     */
    private fun runBackupRecordsTask(
        status: Int,
        failCode: Int,
        newStatus: Int,
        data: JSONObject,
        callback: JsApiCallback
    ) {
        // The batch reset needs a setting with a non-empty id. Without one, unknown error is sent
        // and no worker starts.
        val bsta = BackupRecordStore.getInstance().currentSetting
        if (bsta == null || TextUtils.isEmpty(bsta.id)) {
            callback.respond(unknownErrorResult)
            return
        }
        val allSelected = data.optBoolean("all_selected", false)
        val backupType = data.optString("backup_type")
        val backupId = bsta.id
        val types = ArrayList<String>()
        // When no backup_type is given, the reset covers every type whose switch is off. When one
        // is given, the list stays empty and the single type is used instead.
        if (TextUtils.isEmpty(backupType)) {
            for (item in BackupTask.ALL_TYPES) {
                if (item != null && !bsta.isSwitchOn(item)) {
                    types.add(item)
                }
            }
        }
        // The work runs on ThreadManager.execute, so respond is called from that worker after the
        // database updates.
        ThreadManager.execute(Runnable {
            runBackupTask(allSelected, data, backupType, backupId, types, status, failCode, newStatus, callback)
        })
    }

    /**
     * 解析备份记录状态重置任务：更新状态后触发重新备份
     */
    private fun runBackupTask(
        allSelected: Boolean,
        data: JSONObject,
        backupType: String,
        backupId: String,
        types: List<String>,
        status: Int,
        failCode: Int,
        newStatus: Int,
        callback: JsApiCallback
    ) {
        // all_selected updates every record matching status and failCode to newStatus. It filters
        // by file types across types, or by directories for one type.
        if (allSelected) {
            val fileTypes = parseStringList(data, "file_type")
            val backupDirs = parseStringList(data, "backup_dirs")
            if (TextUtils.isEmpty(backupType)) {
                BackupRecordStore.getInstance().updateStatusByType(backupId, types, status, failCode, fileTypes, newStatus)
            } else {
                BackupRecordStore.getInstance().updateStatusByDirs(backupId, backupType, status, failCode, backupDirs, newStatus)
            }
        } else {
            // Without all_selected, specific records are chosen by path. include lists the paths
            // to change. When include is absent or empty, the "exclusive" list names paths to
            // leave out and isInclude becomes false.
            var include = data.optJSONArray("include")
            var isInclude = true
            if (include == null || include.length() == 0) {
                include = data.optJSONArray("exclusive")
                isInclude = false
            }
            val fileList = ArrayList<String>()
            if (include != null && include.length() > 0) {
                for (i in 0 until include.length()) {
                    val filePath = include.optString(i)
                    if (!TextUtils.isEmpty(filePath)) {
                        fileList.add(filePath)
                    }
                }
            }
            // The update across types targets the table named "table_records". A single type uses
            // the table from getTableByType and is wrapped as a one-element type list.
            if (TextUtils.isEmpty(backupType)) {
                BackupRecordStore.getInstance().updateStatusByRecordIds(
                    "table_records", backupId, types, fileList, isInclude, status, failCode, newStatus)
            } else {
                BackupRecordStore.getInstance().updateStatusByRecordIds(
                    BackupRecordStore.getInstance().getTableByType(backupType), backupId,
                    Collections.singletonList(backupType), fileList, isInclude, status, failCode, newStatus)
            }
        }
        // The backup is restarted and success is reported in every case, whether or not any record
        // changed.
        CloudBackupFacade.startBackup(true)
        callback.respond(successResult())
    }

    /**
     * 构建 {"result": true} 的 JSApiResult
     */
    private fun successResult(): JSApiResult {
        // Wraps {"result": true} in an OK result. The catch exists only because put is declared to
        // throw.
        val json = JSONObject()
        try {
            json.put("result", true)
        } catch (e: Exception) {
            // do nothing
        }
        return JSApiResult(JSApiResult.JsResultStatus.OK, json)
    }

    /**
     * 构建包含单个 key-value 的 JSApiResult
     */
    private fun buildResult(key: String, value: Any?): JSApiResult {
        // With org.json, putting a null value removes the key, so a null value produces an empty
        // OK object.
        val json = JSONObject()
        try {
            json.put(key, value)
        } catch (e: Exception) {
            // do nothing
        }
        return JSApiResult(JSApiResult.JsResultStatus.OK, json)
    }

    /**
     * 回复备份切换状态（getBackupSwitch 逻辑）
     */
    fun replyBackupSwitchStatus(
        backupType: String,
        backupDir: String,
        exclude: List<String>?,
        callback: JsApiCallback
    ) {
        // Two modes. An empty backupType lists every item not named in exclude. A named type
        // returns only the first matching item and stops. If no item matches, backup_content is an
        // empty array.
        val bsta = BackupRecordStore.getInstance().currentSetting
        if (bsta == null || TextUtils.isEmpty(bsta.id)) {
            callback.respond(unknownErrorResult)
            return
        }
        val rjson = JSONObject()
        try {
            val array = JSONArray()
            val items = bsta.getItems().values
            for (item in items) {
                val type = item.getType()
                val isMatch: Boolean
                if (TextUtils.isEmpty(backupType)) {
                    isMatch = if (exclude == null || exclude.isEmpty()) {
                        true
                    } else {
                        !exclude.contains(type)
                    }
                    if (isMatch) {
                        val json = JSONObject()
                        json.put("backup_type", type)
                        json.put("switch_status", if (item.isSwitchOn()) 1 else 0)
                        array.put(json)
                    }
                } else if (TextUtils.equals(backupType, type)) {
                    val json = JSONObject()
                    json.put("backup_type", type)
                    // For a named type with backupDir given, an item that is switched on still
                    // reports 0 unless that dir is in its list. Example: VIDEO on with dirs [A]
                    // reports 1 for dir A and 0 for dir B.
                    var status = if (item.isSwitchOn()) 1 else 0
                    if (!TextUtils.isEmpty(backupDir) && status == 1) {
                        status = if (item.getDirs().contains(backupDir)) 1 else 0
                    }
                    json.put("switch_status", status)
                    array.put(json)
                    break
                }
            }
            rjson.put("backup_content", array)
            callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, rjson))
        } catch (e: JSONException) {
            callback.respond(unknownErrorResult)
        }
    }

    /**
     * 读取字符串数组参数，忽略空项
     */
    private fun parseStringList(data: JSONObject, key: String): List<String> {
        // A missing key, a non-array value or an empty array all give an empty list, never null.
        // Blank entries are dropped.
        val list = ArrayList<String>()
        val array = data.optJSONArray(key)
        if (array != null && array.length() > 0) {
            for (i in 0 until array.length()) {
                val value = array.optString(i)
                if (!TextUtils.isEmpty(value)) {
                    list.add(value)
                }
            }
        }
        return list
    }

    /**
     * 权限检查通过后应用备份开关（必要时先加载备份账号或查询会员信息）
     */
    private fun checkPermissionAndApplySwitches(data: JSONObject, callback: JsApiCallback) {
        // This runs after any permission prompt. It makes sure the setting and content exist
        // before applyBackupSwitches is called.
        val source = data.optString("source")
        val autoAction = data.optJSONObject("auto_action")
        val bsta = BackupRecordStore.getInstance().currentSetting
        if (bsta == null) {
            callback.respond(unknownErrorResult)
            return
        }
        val backupContent = data.optJSONArray("backup_content")
        if (backupContent == null) {
            callback.respond(unknownErrorResult)
            return
        }
        // Without a setting id, the account is loaded first. onSuccess applies the switches and
        // onFail reports unknown error.
        if (TextUtils.isEmpty(bsta.id)) {
            val checkCallback = object : BackupUtil.BackupCheckCallback {
                override fun onFail() {
                    callback.respond(unknownErrorResult)
                }

                override fun onSuccess() {
                    applyBackupSwitches(source, autoAction, backupContent, callback)
                }
            }
            BackupUtil.loadBackupAccount(checkCallback)
        } else {
            // The first item that turns VIDEO on triggers a member-info request before the
            // switches are applied.
            for (i in 0 until backupContent.length()) {
                val item = backupContent.optJSONObject(i)
                val type = item.optString("backup_type")
                val ss = item.optString("switch_status")
                if (TextUtils.equals("VIDEO", type) && TextUtils.equals("1", ss)) {
                    // Both outcomes of the member request post the same apply call with id 2, so a
                    // failed lookup still applies the switches.
                    MemberModel.getInstance().requestMemberInfo(false, object : MemberRequestListener {
                        override fun onFail() {
                            ThreadManager.post(2) {
                                applyBackupSwitches(source, autoAction, backupContent, callback)
                            }
                        }

                        override fun onSuccess() {
                            ThreadManager.post(2) {
                                applyBackupSwitches(source, autoAction, backupContent, callback)
                            }
                        }
                    })
                    // The return stops the method after the member request, so the direct apply
                    // call below does not run a second time.
                    return
                }
            }
            applyBackupSwitches(source, autoAction, backupContent, callback)
        }
    }

    /**
     * 实际应用备份开关设置
     */
    internal fun applyBackupSwitches(source: String, autoAction: JSONObject?, backupContent: JSONArray, callback: JsApiCallback) {
        // The setting is read again here because the account load or member request may have
        // finished some time after dispatch.
        val bsta = BackupRecordStore.getInstance().currentSetting
        if (bsta == null || TextUtils.isEmpty(bsta.id)) {
            callback.respond(unknownErrorResult)
            return
        }
        val result = JSONObject()
        var needSave = false
        // The master state is captured before any item changes, so it can be compared after the
        // loop.
        val masterSwitchOn = bsta.isMasterSwitchOn()
        val switchOnTypes = ArrayList<String>()
        try {
            for (i in 0 until backupContent.length()) {
                val item = backupContent.optJSONObject(i)
                val type = item.optString("backup_type")
                if (!TextUtils.isEmpty(type)) {
                    val status = TextUtils.equals("1", item.optString("switch_status"))
                    var needUpdateDir = true
                    // For a type whose switch was toggled, currentDir starts empty, so merge mode
                    // builds the list only from the request. For an unchanged switch it starts
                    // from getDirs(type).
                    var currentDir: MutableList<String> = ArrayList()
                    // The switch is only set when the requested state differs from what
                    // isSwitchOn reports for the type. setSwitchOn's return value then decides
                    // whether the item counts as a change. When the two match, the switch is left
                    // as is and only the type's directories are merged.
                    if (status != bsta.isSwitchOn(type)) {
                        needUpdateDir = bsta.setSwitchOn(type, status)
                        if (needUpdateDir) {
                            needSave = true
                            switchOnTypes.add(type)
                        } else {
                            // When setSwitchOn rejects the change, the item's switch_status is
                            // rewritten to the opposite of the request. backupContent is echoed in
                            // the response, so the page sees the state that was kept.
                            item.put("switch_status", if (status) 0 else 1)
                        }
                    } else {
                        currentDir = bsta.getDirs(type)
                    }
                    if (needUpdateDir) {
                        val backupDirs = item.optJSONArray("backup_dirs")
                        val isAllReplace = item.optBoolean("is_all_replace")
                        var isAllDirsSelected = false
                        if (backupDirs != null) {
                            // is_all_replace replaces the list with the request's dirs and reads
                            // dirs_all_selected. It marks the setting as changed even when the new
                            // list equals the old one.
                            if (isAllReplace) {
                                needSave = true
                                isAllDirsSelected = item.optBoolean("dirs_all_selected", false)
                                currentDir.clear()
                                for (j in 0 until backupDirs.length()) {
                                    val dir = backupDirs.optString(j)
                                    if (!TextUtils.isEmpty(dir)) {
                                        currentDir.add(dir)
                                    }
                                }
                            } else {
                                // Merge mode adds only dirs that are non-empty and not yet
                                // present. Example: current [A] with request [A,B] gives [A,B].
                                // Only B's addition sets needSave.
                                for (j in 0 until backupDirs.length()) {
                                    val dir = backupDirs.optString(j)
                                    if (!TextUtils.isEmpty(dir) && !currentDir.contains(dir)) {
                                        needSave = true
                                        currentDir.add(dir)
                                    }
                                }
                            }
                            // needSave also carries over from earlier items in the loop. After any
                            // earlier change, a later item that has backup_dirs also writes its
                            // dirs and marks them changed.
                            if (needSave) {
                                bsta.setDirs(type, currentDir)
                                bsta.setDirsChanged(type, true)
                                if (isAllReplace && bsta.isDirModeSupported(type)) {
                                    bsta.setAllDirsSelected(type, isAllDirsSelected)
                                }
                            }
                        }
                    }
                }
            }
            result.put("backup_content", backupContent)
        } catch (e: JSONException) {
            // ignore
        }
        // The master flag is recomputed from the items after the loop. enableMaster or
        // disableMaster is called only when it flipped.
        val newMasterSwitchOn = bsta.isMasterSwitchOn()
        if (masterSwitchOn != newMasterSwitchOn) {
            if (newMasterSwitchOn) {
                bsta.enableMaster()
            } else {
                bsta.disableMaster()
            }
            needSave = true
        }
        // When auto_action has a quark_nu_cap object, its JSON text is stored under a key built
        // from the setting's uid.
        if (autoAction != null) {
            val uid = bsta.uid
            val nuCapJson = autoAction.optJSONObject("quark_nu_cap")
            if (nuCapJson != null) {
                CloudGroupConfigStore.putString("cloud_backup_space_test_$uid", nuCapJson.toString())
            }
        }
        if (needSave) {
            BackupRecordStore.getInstance().saveCurrentSettingAsync(bsta)
        }
        // The page is answered before syncing, so the steps below do not delay the reply.
        callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, result))
        val isOnline = NetworkUtil.isNetworkConnected()
        // 存在 save_only 暂存的变更时补发通知
        val compensateSave = isOnline && needSaveSetting
        if (needSave || compensateSave) {
            if (compensateSave) {
                needSaveSetting = false
            }
            CloudBackupFacade.syncConfig(bsta, "JSSetBackupSwitch#$source")
            // switchOnTypes holds every type whose setSwitchOn returned true, including types
            // turned off, so notifyBackupTypesChanged also hears about disabled types.
            if (needSave && switchOnTypes.isNotEmpty()) {
                BackupUtil.notifyBackupTypesChanged(source, switchOnTypes, bsta)
            }
        }
    }

    /**
     * 应用备份设置变更结果：保存设置并触发压缩
     */
    private fun onSettingSaved(needSave: Boolean, task: BackupTask, callback: JsApiCallback, deferSave: Boolean) {
        // The result is 1 when nothing needed saving or when updateCurrentSetting succeeds, and 0
        // when that update fails. updateCurrentSetting is called only when needSave is true.
        callback.respond(buildResult("result", if (!needSave || BackupRecordStore.getInstance().updateCurrentSetting(task)) 1 else 0))
        if (needSave) {
            // A real change also starts the compress worker, whether or not the save was deferred.
            CompressHelper.startCompressWorker()
        }
        // With save_only, a change is only recorded in needSaveSetting. Without it, the sync runs
        // for a change of its own or for one left pending. Example: a save_only call with a change
        // followed by a normal call with no change still runs the listener once and clears the
        // flag.
        if (deferSave) {
            if (needSave) {
                needSaveSetting = true
            }
        } else if (needSave || needSaveSetting) {
            needSaveSetting = false
            val listener = BackupTaskListener("JSSetBackupSetting")
            // The listener is given the setting from getCurrentSettingOrLoad. The same listener is
            // also passed to that call.
            listener.onSettingLoaded(BackupRecordStore.getInstance().getCurrentSettingOrLoad(listener))
        }
    }

    /**
     * 返回备份设置（内部实现）
     */
    fun replyBackupInfo(callback: JsApiCallback) {
        // An empty OK object is returned when no setting exists. Otherwise the reply holds the id
        // and stored content, whether or not the id is empty.
        val bsta = BackupRecordStore.getInstance().currentSetting
        val rjson = JSONObject()
        if (bsta != null) {
            try {
                rjson.put("backup_id", bsta.id)
                rjson.put("backup_content", bsta.content)
                callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, rjson))
            } catch (e: JSONException) {
                // do nothing
            }
        } else {
            callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, rjson))
        }
    }

    /**
     * The error results are single shared instances reused for every failing reply.
     * unknownErrorResult is also exposed as a JVM static.
     */
    companion object {
        /**
         * INVALID_PARAM is used for missing or out-of-range arguments. UNKNOWN_ERROR is used for a
         * missing login, setting or id, and for JSON failures.
         */
        private val invalidParamResult: JSApiResult =
            JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")
        @JvmStatic
        val unknownErrorResult: JSApiResult =
            JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")

        // ====================== API 方法名 ======================

        /** 启动扫描 */
        private const val MTH_START_FILE_SCAN = "clouddrive.startFileScan"
        /** 获取备份设置 */
        private const val MTH_GET_BACKUP_SETTING = "clouddrive.getBackupSetting"
        /** 设置备份设置 */
        private const val MTH_SET_BACKUP_SETTING = "clouddrive.setBackupSetting"
        /** 获取备份开关 */
        private const val MTH_GET_BACKUP_SWITCH = "clouddrive.getBackupSwitch"
        /** 设置备份开关 */
        private const val MTH_SET_BACKUP_SWITCH = "clouddrive.setBackupSwitch"
        /** 设置备份配置（WIFI下自动备份开关等） */
        private const val MTH_SET_BACKUP_CONFIG = "clouddrive.setBackupConfig"
        /** 获取备份状态 */
        private const val MTH_GET_BACKUP_STATE = "clouddrive.getBackupState"
        /** 获取支持的备份类型 */
        private const val MTH_GET_SUPPORT_BACKUP_TYPE = "clouddrive.getSupportBackupType"
        /** 处理备份操作 */
        private const val MTH_HANDLE_BACKUP = "clouddrive.handleBackup"
        /** 备份状态变化回调 */
        private const val MTH_ON_BACKUP_STATE_CHANGE = "clouddrive.onBackupStateChange"
        /** 获取Cookie与Referer */
        private const val MTH_GET_COOKIE_REFERER = "clouddrive.getCookieReferer"
        /** 获取kuus Cookie与Referer */
        private const val MTH_GET_KUUS_REFERER = "clouddrive.getKuusReferer"
        /** 获取上次备份时间 */
        private const val MTH_GET_LAST_BACKUP_TIME = "clouddrive.getLastBackupTime"
        /** 设置WIFI下自动恢复 */
        private const val MTH_SET_AUTO_RESUME_ON_WIFI = "clouddrive.setAutoResumeOnWifi"
        /** 请求忽略电池优化 */
        private const val MTH_REQUEST_IGNORE_BATTERY = "clouddrive.requestIgnoreBattery"
        /** 获取忽略电池优化设置状态 */
        private const val MTH_GET_IGNORE_BATTERY_SETTING = "clouddrive.getIgnoreBatterySetting"
        /** 请求后台运行 */
        private const val MTH_REQUEST_RUNNING_BACKGROUND = "clouddrive.requestRunningBackground"
        /** 获取重复备份记录列表 */
        private const val MTH_GET_BACKUP_DUPLICATE_RECORDS = "clouddrive.getBackupDuplicateRecords"
        /** 开始重新备份重复记录 */
        private const val MTH_START_BACKUP_DUPLICATE_RECORDS = "clouddrive.backupDuplicateRecords"
        /** 启动主动备份 */
        private const val MTH_START_ACTIVE_BACKUP_SOURCE = "clouddrive.startActiveBackupSource"
        /** 设置相册备份范围 */
        private const val MTH_SET_BACKUP_DIR_MODE = "clouddrive.setBackupDirMode"
        /** 获取相册备份范围 */
        private const val MTH_GET_BACKUP_DIR_MODE = "clouddrive.getBackupDirMode"
        /** 检查备份赠送空间展示状态 */
        private const val MTH_CHECK_BACKUP_GIVE_SPACE_SHOW_STATUS = "clouddrive.checkBackupGiveSpaceShowStatus"
        /** 获取失败备份记录列表 */
        private const val MTH_GET_BACKUP_FAILED_RECORDS = "clouddrive.getBackupFailedRecords"
        /** 重试失败备份 */
        private const val MTH_START_BACKUP_FAILED_RECORDS = "clouddrive.backupFailedRecords"
        /** 启动云删除检测 */
        private const val MTH_START_QUERY_CLOUD_DELETED_TASK = "clouddrive.startQueryCloudDeletedTask"
        /** 获取云删除检测状态 */
        private const val MTH_GET_CLOUD_DELETED_TASK_STATUS = "clouddrive.getCloudDeletedTaskStatus"
        /** 获取云删除记录列表 */
        private const val MTH_GET_CLOUD_DELETED_RECORDS = "clouddrive.getCloudDeletedRecords"
        /** 云删除记录重试上传 */
        private const val MTH_BACKUP_CLOUD_DELETED_RECORDS = "clouddrive.backupCloudDeletedRecords"
        /** 获取未备份文件统计 */
        private const val MTH_GET_UN_BACKUP_COUNTS = "clouddrive.getUnBackupCounts"
    }
}
