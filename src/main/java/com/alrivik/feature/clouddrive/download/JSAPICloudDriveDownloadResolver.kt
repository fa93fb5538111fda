/*
 * Answers cloud-drive download calls from a web page's JS bridge by reading and changing records
 * in the native DownloadManager, and sends each reply to the JsApiCallback as a JSApiResult.
 * handleApi routes on the call path; most record routes wait for FileDownloadServiceConnector to
 * hand over the manager, and routes that create or change downloads also run a forced
 * storage-permission request first. Creation passes through buildDownloadRecord, which turns web
 * JSON items into FileDownloadRecords with sanitized local paths, and attachChildRecords for
 * folder children. Deletion passes through handleDeleteDownloadList and removeRecordsFromSession,
 * which also drop folder scan tasks, notify DownloadNotifier and clear subtitle history.
 */
package com.alrivik.feature.clouddrive.download

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.ValueCallback
import apollo.ApolloDownloadService
import cms.CmsConfig
import com.uc.base.jssdk.JSApiResult
import com.uc.base.module.service.AudioBinderInterface
import com.uc.framework.fileupdown.download.DownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.quark.QuarkDownloader
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudFileNames
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTaskFactory
import com.alrivik.feature.clouddrive.notification.DownloadNotifier
import com.alrivik.feature.clouddrive.notification.NotificationSettings
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager
import com.alrivik.files.util.FileThreadManager
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import convert.ConvertManager
import app.downloader.DownloadTask2
import java.io.File
import java.util.Collections
import java.util.Locale
import jsapi.JsApiCallback
import app.live.scan.FileUtils
import message.MessageBus
import org.json.JSONArray
import org.json.JSONObject
import downloadrecord.DownloadRecordMapper as RecordJsonConverter
import app.util.sort.SortKeyUtil
import com.bririlin.kmp.kmp_clouddrive.video.ServiceLocator
import subtitle4.SubtitleHistoryStore
import util.UrlUtils
import util.StringUtils2

/**
 * Holds no instance fields, so every call to handleApi works only from its arguments and the
 * shared singletons it reaches, such as CloudDriveHelper, CDFolderDownloadTaskFactory and
 * DownloadSessionManager.
 */
class JSAPICloudDriveDownloadResolver {
    companion object {
        /**
         * Log tag used by the ULog calls in the V2 list route and in removeSubtitleCache.
         */
        private const val TAG = "CloudDriveDownload"

        /**
         * Shared reply with an empty message, sent whenever the input JSON is null, a required key
         * is empty, a type is out of range or an action is not recognised.
         */
        @JvmField
        val invalidParamResult = JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")

        /**
         * Shared reply with an empty message, sent when a handler throws, when the storage
         * permission is refused, when the current session id is empty, or when a delete branch
         * falls through without returning.
         */
        @JvmField
        val unknownErrorResult = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")

    }

    /**
     * Expands a folder item from the web into child records: files come from "items" and
     * subfolders from "folder_items", and both lists are built with buildDownloadRecord and then
     * marked with session type "folder" and the given parent session id. The combined list becomes
     * the parent's children and its total count, so a folder with 3 items and 2 folder_items
     * reports a total of 5. With neither array present the parent gets an empty child list and a
     * count of 0.
     */
    private fun attachChildRecords(
        jsonObject: JSONObject,
        fileDownloadRecord: FileDownloadRecord,
        filePath: String,
        parentSessionId: String,
        sessionType: String,
        showToast: Boolean
    ) {
        // Entries in "items" become plain file children; a missing array is skipped and counted as
        // zero children.
        val items = jsonObject.optJSONArray("items")
        val list: MutableList<FileDownloadRecord> = ArrayList()
        if (items != null) {
            for (i in 0 until items.length()) {
                val childJson = items.getJSONObject(i)
                val record = buildDownloadRecord(childJson, filePath, sessionType)
                // Each child points back to the parent session id and inherits the parent's toast
                // flag, so children notify the same way as the folder that created them.
                record.setParentSessionId(parentSessionId)
                record.setShowToastFlag(showToast)
                record.setSessionType("folder")
                list.add(record)
                // Adding to the list before setting the parent fid and sort name is harmless,
                // because the list holds the same record object that these setters change.
                record.setPFid(childJson.optString("pdir_fid"))
                record.setSortName(childJson.optString("file_name_py"))
            }
        }
        // Entries in "folder_items" are built the same way as files but are flagged as groups, so
        // later code can tell nested folders from files by isFolder or the group flag.
        val folderItems = jsonObject.optJSONArray("folder_items")
        if (folderItems != null) {
            for (i in 0 until folderItems.length()) {
                val childJson = folderItems.getJSONObject(i)
                val record = buildDownloadRecord(childJson, filePath, sessionType)
                record.setParentSessionId(parentSessionId)
                record.setShowToastFlag(showToast)
                record.setSessionType("folder")
                record.setPFid(childJson.optString("pdir_fid"))
                record.setSortName(childJson.optString("file_name_py"))
                // buildDownloadRecord reads "is_group" from the child JSON only for name
                // sanitising; this call marks the record itself as a group regardless of that key.
                record.setIsGroup()
                list.add(record)
            }
        }
        // The child list and count are set on the parent first; only then are the raw arrays
        // removed from the parent's metaInfo, so the parent's stored metadata no longer carries
        // the children's JSON.
        fileDownloadRecord.setChildRecords(list)
        fileDownloadRecord.setTotalCount(list.size)
        fileDownloadRecord.metaInfo.remove("items")
        fileDownloadRecord.metaInfo.remove("folder_items")
    }

    /**
     * Routes one JS API call by its path and returns whether the path was handled here. Most
     * branches answer through the callback, some only after the download service is ready or the
     * permission prompt returns, so the reply may come after this method has returned. Every
     * branch answers exactly once with OK, an invalid-param result or an unknown-error result, and
     * records that were not found are reported inside an OK reply as result 0 with fail_code
     * -10003.
     */
    fun handleApi(path: String, data: JSONObject?, callback: JsApiCallback): Boolean {
        // Stays true for every route handled in this class; only the routes passed to
        // CloudDriveDownloadApi.dispatch take their return value from it.
        var ret = true
        // Path strings are matched exactly; any path not listed falls to the final else and is
        // dispatched to CloudDriveDownloadApi.
        when (path) {
            // 其余接口交由 AudioPlayer 处理
            "clouddrive.setDownloadConfig" -> ret = CloudDriveDownloadApi.dispatch(path, data, callback)
            "clouddrive.getDownloadConfig" -> {
                // The config query needs a JSON body holding a "list" array of key names; a null
                // body or a missing array yields the invalid-param reply.
                if (data == null) {
                    callback.onResult(invalidParamResult)
                } else {
                    val list = data.optJSONArray("list")
                    if (list == null) {
                        callback.onResult(invalidParamResult)
                    } else {
                        try {
                            val result = JSONObject()
                            for (i in 0 until list.length()) {
                                val item = list.optString(i)
                                // Only the key "apollo_dl_enable" is recognised; any other key in
                                // the list is ignored, so a list without it returns an OK reply
                                // with an empty object.
                                if (TextUtils.equals(item, "apollo_dl_enable")) {
                                    // The flag is "1" only when the CMS switch, which defaults to
                                    // true, is on and the Apollo download service reports support;
                                    // the same test picks the download library in
                                    // buildDownloadRecord and createPriorityDownload.
                                    val enable: String =
                                        if (CmsConfig.getBoolean("cloud_driver_apollo_dwn_enable", true)
                                            && AudioBinderInterface.getService(ApolloDownloadService::class.java)
                                                .isSupport()
                                        ) {
                                            "1"
                                        } else {
                                            "0"
                                        }
                                    result.put("apollo_dl_enable", enable)
                                }
                            }
                            // The reply lists only the requested, recognised keys, for example
                            // {"apollo_dl_enable":"1"} for the list ["apollo_dl_enable","other"].
                            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                        } catch (e: Exception) {
                            callback.onResult(unknownErrorResult)
                        }
                    }
                }
            }
            "clouddrive.getDownload" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        // Runs when the connector has a DownloadManager; input is checked here
                        // rather than before the wait, so even a null body waits for the service
                        // before its invalid-param reply.
                        override fun onServiceReady(manager: DownloadManager) {
                            if (data == null) {
                                callback.onResult(invalidParamResult)
                            } else {
                                // A missing or empty record_id is rejected before the manager is
                                // queried.
                                val recordId = data.optString("record_id")
                                if (TextUtils.isEmpty(recordId)) {
                                    callback.onResult(invalidParamResult)
                                } else {
                                    try {
                                        // The lookup always uses the helper's current session id;
                                        // this route reads no session_id from the body.
                                        val record: FileDownloadRecord? =
                                            manager.getRecord(
                                                CloudDriveHelper.getSessionId(),
                                                recordId
                                            )
                                        val json: JSONObject
                                        // A found record is serialised by RecordJsonConverter and
                                        // tagged result 1; a missing one gives result 0 with
                                        // fail_code -10003, still inside an OK status.
                                        if (record != null) {
                                            json = RecordJsonConverter.toJson(record)
                                            json.put("result", 1)
                                        } else {
                                            json = JSONObject()
                                            json.put("result", 0)
                                            json.put("fail_code", -10003)
                                        }
                                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                                    } catch (e: Exception) {
                                        callback.onResult(unknownErrorResult)
                                    }
                                }
                            }
                        }
                    })
            "clouddrive.getDownloadList" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            if (data == null) {
                                callback.onResult(invalidParamResult)
                            } else {
                                // record_type 0 lists recent records of the session and 1 lists
                                // downloaded records; a missing key counts as 0.
                                val recordType = data.optInt("record_type", 0)
                                // Only values above 1 are refused; a negative type passes this
                                // check, matches neither branch below, and returns total_count 0
                                // with an empty data array.
                                if (recordType > 1) {
                                    callback.onResult(invalidParamResult)
                                } else {
                                    val lastRecordId = data.optString("last_record_id")
                                    val filterType = data.optString("filter_type")
                                    // Page size defaults to 10; for type 0 it is the only paging
                                    // input, since last_record_id is used only by the
                                    // downloaded-state query.
                                    val length = data.optInt("length", 10)
                                    try {
                                        val sessionId = CloudDriveHelper.getSessionId()
                                        var totalCount: Long = 0
                                        var items: List<FileDownloadRecord>? = null
                                        // totalCount and items are taken from the same kind of
                                        // query, so the reply's count describes the whole filtered
                                        // set while data holds at most one page.
                                        if (recordType == 0) {
                                            totalCount = manager.countRecords(sessionId)
                                            items = manager.queryRecentRecords(sessionId, length)
                                        } else if (recordType == 1) {
                                            val state = FileDownloadRecord.State.Downloaded
                                            totalCount =
                                                manager.countRecordsByState(
                                                    sessionId,
                                                    state.code()
                                                )
                                            items =
                                                manager.queryRecordsByState(
                                                    sessionId, state.code(),
                                                    lastRecordId, length, true, true
                                                )
                                            // A non-empty filter_type replaces the paged
                                            // downloaded query with a metadata match over the
                                            // whole session, unpaged since the last argument is
                                            // -1.
                                            if (!TextUtils.isEmpty(filterType)) {
                                                // The match text is a JSON fragment such as
                                                // "content_type":"video for filter_type video, with
                                                // no closing quote, so it matches any content_type
                                                // value that starts with the filter.
                                                val matchString =
                                                    Collections.singletonList("\"" + "content_type" + "\":\"" + filterType)
                                                items =
                                                    manager.queryRecordsByMeta(
                                                        sessionId, matchString as List<String?>?, "",
                                                        -1
                                                    )
                                                // With a filter the total becomes the size of the
                                                // matched list, so count and data always agree in
                                                // this case.
                                                totalCount = if (items == null) 0 else items.size.toLong()
                                            }
                                        }
                                        val result = JSONObject()
                                        result.put("total_count", totalCount)
                                        val array = JSONArray()
                                        // A null item list is sent as an empty data array rather
                                        // than being omitted.
                                        if (items != null) {
                                            for (record in items) {
                                                array.put(RecordJsonConverter.toJson(record))
                                            }
                                        }
                                        result.put("data", array)
                                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                                    } catch (e: Exception) {
                                        callback.onResult(unknownErrorResult)
                                    }
                                }
                            }
                        }
                    })
            "clouddrive.getDownloadListV2" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            if (data == null) {
                                callback.onResult(invalidParamResult)
                            } else {
                                // Here record_type defaults to -1 and values up to 2 are accepted;
                                // the type is turned into state codes by
                                // RecordJsonConverter.stateCodes.
                                val recordType = data.optInt("record_type", -1)
                                if (recordType > 2) {
                                    callback.onResult(invalidParamResult)
                                } else {
                                    val recordState = RecordJsonConverter.stateCodes(recordType)
                                    val startTime = data.optLong("start_search_time", 0L)
                                    val endTime = data.optLong("end_search_time", 0L)
                                    val lastRecordId = data.optString("last_record_id", "")
                                    // Length defaults to -1 when absent; it is passed unchanged to
                                    // queryFilteredRecords together with last_record_id for
                                    // paging.
                                    val length = data.optInt("length", -1)
                                    // Only the exact string "1" in ignore_folder sets the flag;
                                    // "0", an empty value or any other text leaves sub-folder
                                    // records included.
                                    val ignoreSubFolder =
                                        TextUtils.equals(
                                            data.optString("ignore_folder", "0"),
                                            "1"
                                        )
                                    // Sorting is descending unless order_by is exactly "ASC";
                                    // "asc", an empty string or a missing key all give descending
                                    // order.
                                    val isDesc =
                                        !TextUtils.equals("ASC", data.optString("order_by", ""))
                                    try {
                                        val sessionIdParam = data.optString("session_id")
                                        // An explicit session_id wins; an empty one falls back to
                                        // the helper's current session.
                                        val sessionId =
                                            if (TextUtils.isEmpty(sessionIdParam)) CloudDriveHelper.getSessionId() else sessionIdParam
                                        val parentSessionId = data.optString("parent_session_id", "")
                                        // When a parent session is given, the folder task for that
                                        // parent and session refreshes its state before counting,
                                        // so the count and list reflect the refreshed state.
                                        if (!TextUtils.isEmpty(parentSessionId)) {
                                            CDFolderDownloadTaskFactory.getInstance().getTask(
                                                parentSessionId,
                                                sessionId
                                            ).refreshState()
                                        }
                                        // With get_count_only the list stays null, and the reply
                                        // carries total_count with an empty data array.
                                        val getCountOnly =
                                            data.optBoolean("get_count_only", false)
                                        // The count uses the same state, time range and sub-folder
                                        // filters as the list query below, so total_count matches
                                        // the set being paged.
                                        val totalCount =
                                            manager.countFilteredRecords(
                                                sessionId, recordState, startTime, endTime, true,
                                                ignoreSubFolder
                                            )
                                        var list: List<FileDownloadRecord>? = null
                                        if (!getCountOnly) {
                                            // A zero count skips the list query and sends an empty
                                            // array; for example, total_count 0 yields
                                            // {"total_count":0,"data":[]}.
                                            if (totalCount > 0) {
                                                list =
                                                    manager.queryFilteredRecords(
                                                        sessionId,
                                                        recordState, startTime, endTime,
                                                        true, lastRecordId, length, isDesc, false,
                                                        ignoreSubFolder
                                                    )
                                            } else {
                                                list = ArrayList()
                                            }
                                        }
                                        val result = JSONObject()
                                        result.put("total_count", totalCount)
                                        // Logs only the count; the records themselves are not
                                        // logged.
                                        ULog.i(
                                            TAG,
                                            "handleGetDownloadListV2 get download record list, totalCount: $totalCount"
                                        )
                                        val array = JSONArray()
                                        if (list != null) {
                                            for (record in list) {
                                                array.put(RecordJsonConverter.toJson(record))
                                            }
                                        }
                                        result.put("data", array)
                                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                                    } catch (e: Exception) {
                                        callback.onResult(unknownErrorResult)
                                    }
                                }
                            }
                        }
                    })
            "clouddrive.getDownloadListWithSource" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            if (data == null) {
                                callback.onResult(invalidParamResult)
                            } else {
                                var sessionId: String
                                try {
                                    // The session falls back to the helper's current session when
                                    // session_id is empty, as in the V2 list route.
                                    sessionId = data.optString("session_id")
                                    sessionId =
                                        if (TextUtils.isEmpty(sessionId)) CloudDriveHelper.getSessionId() else sessionId
                                    // An absent download_source becomes an empty string, which
                                    // makes the keyword below match any record whose metadata has
                                    // a download_source key.
                                    val downloadSource =
                                        data.optString("download_source", "")
                                    val parentSessionId = data.optString("parent_session_id", "")
                                    if (!TextUtils.isEmpty(parentSessionId)) {
                                        CDFolderDownloadTaskFactory.getInstance().getTask(
                                            parentSessionId,
                                            sessionId
                                        ).refreshState()
                                    }
                                    // Records are found by a raw text fragment of their metadata
                                    // JSON, for example "download_source":"priority_download for
                                    // that source, without a closing quote, so it also matches
                                    // sources that begin with the given text.
                                    val records = manager.queryRecordsByMetaKeyword(
                                        sessionId,
                                        "" + "\"" + "download_source" + "\":\"" + downloadSource
                                    )
                                    val result = JSONObject()
                                    val array = JSONArray()
                                    if (records != null) {
                                        for (record in records) {
                                            array.put(RecordJsonConverter.toJson(record))
                                        }
                                    }
                                    result.put("data", array)
                                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                                } catch (e: Exception) {
                                    callback.onResult(unknownErrorResult)
                                }
                            }
                        }
                    })
            "clouddrive.createDownload" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            // The permission request is forced and tagged with a source string
                            // that names this route; only a true result goes on to create
                            // downloads, and a refusal gives the unknown-error reply.
                            val builder = PermissionRequest2.Builder()
                            builder.setForceRequest(true)
                            builder.setSource("CloudDrive_JsApiCreateDownload")
                            // The manager is captured by the callback, so handleCreateDownload
                            // runs with the instance the connector supplied.
                            PermissionsUtil.requestPermission(
                                object : ValueCallback<Boolean> {
                                    override fun onReceiveValue(value: Boolean) {
                                        if (value) {
                                            handleCreateDownload(manager, data, callback)
                                        } else {
                                            callback.onResult(unknownErrorResult)
                                        }
                                    }
                                },
                                PermissionRequest2(builder),
                                StorageScene.CLOUD_DRIVE
                            )
                        }
                    })
            "clouddrive.createPriorityDownload" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            val builder = PermissionRequest2.Builder()
                            builder.setForceRequest(true)
                            builder.setSource("CloudDrive_JsApiCreatePriorityDownload")
                            PermissionsUtil.requestPermission(
                                object : ValueCallback<Boolean> {
                                    override fun onReceiveValue(value: Boolean) {
                                        if (value) {
                                            if (data == null) {
                                                callback.onResult(invalidParamResult)
                                            } else {
                                                // Unlike createDownload, "data" here is a single
                                                // JSON object, not an array; a missing or empty
                                                // object is refused.
                                                val dataList = data.optJSONObject("data")
                                                if (dataList == null || dataList.length() == 0) {
                                                    callback.onResult(invalidParamResult)
                                                } else {
                                                    // The current session id is needed both for the
                                                    // target folder and for queuing the record; an empty
                                                    // one gives the unknown-error reply.
                                                    val sessionId = CloudDriveHelper.getSessionId()
                                                    if (TextUtils.isEmpty(sessionId)) {
                                                        callback.onResult(unknownErrorResult)
                                                    } else {
                                                        val showToast =
                                                            data.optBoolean("showToast", false)
                                                        try {
                                                            val result = JSONArray()
                                                            // The target path is the account download folder
                                                            // plus the sanitized parent route; for example,
                                                            // parent_dir "a/b" gives the download path followed
                                                            // by "/a/b".
                                                            val parentDir = dataList.optString("parent_dir")
                                                            val sb = StringBuilder()
                                                            sb.append(CloudDriveHelper.getAccountDownloadPath(sessionId))
                                                            if (!TextUtils.isEmpty(parentDir)) {
                                                                sb.append(buildParentRoute(parentDir))
                                                            }
                                                            // The computed path and the sanitized name are
                                                            // written back into the same JSON object, which then
                                                            // becomes the record's metaInfo.
                                                            dataList.put("file_path", sb.toString())
                                                            // getString throws when "file_name" is missing, and
                                                            // the catch below turns that into the unknown-error
                                                            // reply.
                                                            val fileName =
                                                                dataList.getString("file_name")
                                                            val newFileName =
                                                                CloudFileNames.sanitizeFileName(
                                                                    fileName
                                                                )
                                                            dataList.put("file_name", newFileName)
                                                            // The record is built directly instead of through
                                                            // buildDownloadRecord, so only metaInfo, the
                                                            // library, the toast flag, the source and the play
                                                            // flag are set here.
                                                            val record = FileDownloadRecord()
                                                            // Same library choice as buildDownloadRecord:
                                                            // "apollo" when the CMS switch is on and the service
                                                            // supports it, otherwise "http".
                                                            if (CmsConfig.getBoolean("cloud_driver_apollo_dwn_enable", true)
                                                                && AudioBinderInterface.getService(ApolloDownloadService::class.java)
                                                                    .isSupport()
                                                            ) {
                                                                record.setDlRefLib("apollo")
                                                            } else {
                                                                record.setDlRefLib("http")
                                                            }
                                                            record.setMetaInfo(dataList)
                                                            record.setShowToastFlag(showToast)
                                                            // The fixed source "priority_download" is what
                                                            // getDownloadListWithSource can later match through
                                                            // download_source.
                                                            record.setDownloadSource("priority_download")
                                                            // Playing while downloading is switched off for
                                                            // priority records, whatever the library chosen
                                                            // above.
                                                            record.setEnableVideoDownloadingPlay(false)
                                                            // The record goes to addPriorityRecord rather than
                                                            // addRecords, under the current helper session.
                                                            manager.addPriorityRecord(
                                                                sessionId,
                                                                record
                                                            )
                                                            // The result array is never filled, so the reply's
                                                            // data is always an empty array; the record id is
                                                            // not returned to the page.
                                                            val json = JSONObject()
                                                            json.put("data", result)
                                                            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                                                        } catch (e: Exception) {
                                                            callback.onResult(unknownErrorResult)
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            callback.onResult(unknownErrorResult)
                                        }
                                    }
                                },
                                PermissionRequest2(builder),
                                StorageScene.CLOUD_DRIVE
                            )
                        }
                    })
            "clouddrive.handleDownload" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            val builder = PermissionRequest2.Builder()
                            builder.setForceRequest(true)
                            builder.setSource("CloudDrive_JsApiHandleDownload")
                            PermissionsUtil.requestPermission(
                                object : ValueCallback<Boolean> {
                                    override fun onReceiveValue(value: Boolean) {
                                        if (value) {
                                            if (data == null) {
                                                callback.onResult(invalidParamResult)
                                            } else {
                                                // Both record_id and action must be non-empty; the
                                                // action is checked against the known names only
                                                // later, inside the try block.
                                                val recordId = data.optString("record_id")
                                                val action = data.optString("action")
                                                if (TextUtils.isEmpty(recordId)
                                                    || TextUtils.isEmpty(action)
                                                ) {
                                                    callback.onResult(invalidParamResult)
                                                } else {
                                                    try {
                                                        // The session comes from
                                                        // DownloadSessionManager.resolveSessionId applied to
                                                        // the raw session_id, which may be empty.
                                                        val sessionId =
                                                            DownloadSessionManager.SingletonHolder.getInstance()
                                                                .resolveSessionId(data.optString("session_id"))
                                                        val isGroup =
                                                            data.optBoolean("is_group")
                                                        val parentSessionId =
                                                            data.optString("parent_session_id", "")
                                                        val result: JSONObject
                                                        // A non-empty parent session sends the action to the
                                                        // folder task of that parent and session instead of
                                                        // the manager, and only resume, retry and pause are
                                                        // accepted there.
                                                        if (!TextUtils.isEmpty(parentSessionId)) {
                                                            val task =
                                                                CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                    parentSessionId,
                                                                    sessionId
                                                                )
                                                            // A record unknown to the folder task gives result 0
                                                            // with fail_code -10003, as in getDownload.
                                                            if (task.hasRecord(recordId)) {
                                                                if (action == "resume"
                                                                    || action == "retry"
                                                                ) {
                                                                    // Resume and retry take the same path; the reply is
                                                                    // the record as the task holds it after the call.
                                                                    task.resumeTask(recordId)
                                                                    result =
                                                                        RecordJsonConverter.toJson(task.findRecord(recordId))
                                                                } else if (action == "pause") {
                                                                    task.pauseTask(recordId)
                                                                    result =
                                                                        RecordJsonConverter.toJson(task.findRecord(recordId))
                                                                } else {
                                                                    // An unknown action for a folder task answers
                                                                    // invalid-param and returns from onReceiveValue, so
                                                                    // the shared OK reply below is not sent.
                                                                    callback.onResult(
                                                                        invalidParamResult
                                                                    )
                                                                    return
                                                                }
                                                                result.put("result", 1)
                                                            } else {
                                                                result = JSONObject()
                                                                result.put("result", 0)
                                                                result.put("fail_code", -10003)
                                                            }
                                                        } else {
                                                            // containsRecord decides whether the manager knows
                                                            // the record; when it does not, the reply is result
                                                            // 0 with fail_code -10003 whatever the action.
                                                            val isDownloading: Boolean =
                                                                manager.containsRecord(sessionId, recordId)
                                                            if (isDownloading) {
                                                                if (action == "resume"
                                                                    || action == "retry"
                                                                ) {
                                                                    // A group record is a folder, so resuming queues a
                                                                    // scan of its folder task keyed by session and
                                                                    // record id instead of resuming the record in the
                                                                    // manager.
                                                                    if (isGroup) {
                                                                        CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                            sessionId,
                                                                            recordId
                                                                        ).queueScan()
                                                                    } else {
                                                                        manager.resumeRecord(
                                                                            sessionId,
                                                                            recordId, true
                                                                        )
                                                                    }
                                                                    // The reply reads the record back from the manager
                                                                    // after the action, so it shows the state as the
                                                                    // manager reports it at that moment.
                                                                    result =
                                                                        RecordJsonConverter.toJson(
                                                                            manager.getRecord(
                                                                                sessionId,
                                                                                recordId
                                                                            )
                                                                        )
                                                                } else if (action == "pause") {
                                                                    // Pausing a group pauses its folder scan; plain
                                                                    // records are paused in the manager.
                                                                    if (isGroup) {
                                                                        CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                            sessionId,
                                                                            recordId
                                                                        ).pauseScan()
                                                                    } else {
                                                                        manager.pauseRecord(
                                                                            sessionId,
                                                                            recordId
                                                                        )
                                                                    }
                                                                    result =
                                                                        RecordJsonConverter.toJson(
                                                                            manager.getRecord(
                                                                                sessionId,
                                                                                recordId
                                                                            )
                                                                        )
                                                                } else if (action == "cancel"
                                                                    || action == "delete"
                                                                ) {
                                                                    // cancel and delete remove the record but keep the
                                                                    // file, while deleteWithFile passes true to remove
                                                                    // the file too; both reply with only result 1, since
                                                                    // the record no longer exists to serialise.
                                                                    manager.deleteRecord(
                                                                        sessionId,
                                                                        recordId, false
                                                                    )
                                                                    result = JSONObject()
                                                                } else if (action == "deleteWithFile") {
                                                                    manager.deleteRecord(
                                                                        sessionId,
                                                                        recordId, true
                                                                    )
                                                                    result = JSONObject()
                                                                } else {
                                                                    callback.onResult(
                                                                        invalidParamResult
                                                                    )
                                                                    return
                                                                }
                                                                // result 1 is added to the record JSON for resume
                                                                // and pause and to the empty object for deletes.
                                                                result.put("result", 1)
                                                            } else {
                                                                result = JSONObject()
                                                                result.put("result", 0)
                                                                result.put("fail_code", -10003)
                                                            }
                                                        }
                                                        // One OK reply covers both the folder-task and the
                                                        // manager paths, including the not-found case with
                                                        // result 0.
                                                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                                                    } catch (e: Exception) {
                                                        callback.onResult(unknownErrorResult)
                                                    }
                                                }
                                            }
                                        } else {
                                            callback.onResult(unknownErrorResult)
                                        }
                                    }
                                },
                                PermissionRequest2(builder),
                                StorageScene.CLOUD_DRIVE
                            )
                        }
                    })
            "clouddrive.deleteDownloadList" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            // Deleting list entries asks for no permission;
                            // handleDeleteDownloadList runs once the manager is ready.
                            handleDeleteDownloadList(manager, data, callback)
                        }
                    })
            "clouddrive.handleDownloadSession" ->
                FileDownloadServiceConnector.SingletonHolder.getInstance()
                    .whenServiceReady(object : FileDownloadServiceConnector.ServiceReadyCallback {
                        override fun onServiceReady(manager: DownloadManager) {
                            val builder = PermissionRequest2.Builder()
                            builder.setForceRequest(true)
                            builder.setSource("CloudDrive_JsApiHandleDownloadSession")
                            PermissionsUtil.requestPermission(
                                object : ValueCallback<Boolean> {
                                    override fun onReceiveValue(value: Boolean) {
                                        if (value) {
                                            if (data == null) {
                                                callback.onResult(invalidParamResult)
                                            } else {
                                                // Any non-empty action gets past this check; unknown
                                                // actions are refused in the when below.
                                                val action = data.optString("action")
                                                if (TextUtils.isEmpty(action)) {
                                                    callback.onResult(invalidParamResult)
                                                } else {
                                                    try {
                                                        // Session setup and the member-info request are
                                                        // posted to another thread, so the action below does
                                                        // not wait for them; the setup message is sent
                                                        // synchronously before the member-info message
                                                        // within that posted block.
                                                        ThreadManager.post(2) {
                                                            MessageBus.getInstance()
                                                                .sendMessageSync(MessageDef.MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED)
                                                            MessageBus.getInstance()
                                                                .sendMessage(MessageDef.MSG_CLOUD_DRIVE_REQUEST_MEMBER_INFO)
                                                        }
                                                        // Every session action uses the session resolved
                                                        // from session_id by DownloadSessionManager.
                                                        val sessionId =
                                                            DownloadSessionManager.SingletonHolder.getInstance()
                                                                .resolveSessionId(data.optString("session_id"))
                                                        val parentSessionId =
                                                            data.optString("parent_session_id", "")
                                                        // result 1 is set up front; an unknown action
                                                        // returns before this object is sent.
                                                        val result = JSONObject()
                                                        result.put("result", 1)
                                                        // start, stop, shutdown and clearAll map one to one
                                                        // onto manager session calls; resumeAll and pauseAll
                                                        // also act on folder scan tasks.
                                                        when (action) {
                                                            "start" -> manager.startSession(sessionId)
                                                            "stop" -> manager.stopSession(sessionId)
                                                            "shutdown" -> manager.shutdownSession(sessionId)
                                                            "resumeAll" -> if (!TextUtils.isEmpty(
                                                                    parentSessionId
                                                                )
                                                            ) {
                                                                // With a parent session, resuming all only queues a
                                                                // scan of that one folder task; the manager session
                                                                // is not resumed.
                                                                CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                    parentSessionId,
                                                                    sessionId
                                                                ).queueScan()
                                                            } else {
                                                                // Without a parent, each folder record in the
                                                                // session listing gets its scan queued, and then the
                                                                // whole session is resumed and restarted.
                                                                for (record in manager.listSessionRecords(sessionId, null, 1, 0)) {
                                                                    if (record.isFolder()) {
                                                                        CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                            sessionId,
                                                                            record.getRecordId()
                                                                        ).queueScan()
                                                                    }
                                                                }
                                                                // resumeSession is called before restartSession,
                                                                // both with true, after the folder scans have been
                                                                // queued.
                                                                manager.resumeSession(sessionId, true)
                                                                manager.restartSession(sessionId, true)
                                                            }
                                                            "pauseAll" -> if (!TextUtils.isEmpty(parentSessionId)) {
                                                                // With a parent session only that folder task's scan
                                                                // is paused.
                                                                CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                    parentSessionId,
                                                                    sessionId
                                                                ).pauseScan()
                                                            } else {
                                                                // Without a parent, folder records pause all their
                                                                // scans through pauseScanAll, and then the manager
                                                                // pauses the session.
                                                                for (record in manager.listSessionRecords(sessionId, null, 1, 0)) {
                                                                    if (record.isFolder()) {
                                                                        CDFolderDownloadTaskFactory.getInstance().getTask(
                                                                            sessionId,
                                                                            record.getRecordId()
                                                                        ).pauseScanAll()
                                                                    }
                                                                }
                                                                manager.pauseSession(
                                                                    sessionId
                                                                )
                                                            }
                                                            "clearAll" -> manager.clearSession(
                                                                sessionId,
                                                                true
                                                            )
                                                            else -> {
                                                                // An unrecognised action answers invalid-param and
                                                                // returns, so the OK reply with result 1 is not
                                                                // sent.
                                                                callback.onResult(invalidParamResult)
                                                                return
                                                            }
                                                        }
                                                        // The OK reply is sent once the chosen manager or
                                                        // task call has returned; the posted session setup
                                                        // may still be running.
                                                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                                                    } catch (e: Exception) {
                                                        callback.onResult(unknownErrorResult)
                                                    }
                                                }
                                            }
                                        } else {
                                            callback.onResult(unknownErrorResult)
                                        }
                                    }
                                },
                                PermissionRequest2(builder),
                                StorageScene.CLOUD_DRIVE
                            )
                        }
                    })
            "clouddrive.onDownloadStateChange", "clouddrive.onDownloadSessionStateChange" -> callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    data
                )
            )
            "clouddrive.getFilePath" -> if (data == null) {
                // The file-path lookup needs a body with a non-empty fid; a null body or an empty
                // fid gives the invalid-param reply.
                callback.onResult(invalidParamResult)
            } else {
                val fid = data.optString("fid")
                // The value of "resolution" is the requested resolution, compared below with each
                // download record's resolution.
                val response = data.optString("resolution")
                // When set, a found file is swapped for the path FileUtils.getLiveVideoPath gives,
                // if that path is non-empty; the video-cache source below does not do this swap.
                val isLiveVideo = data.optBoolean("use_live_video_path")
                if (TextUtils.isEmpty(fid)) {
                    callback.onResult(invalidParamResult)
                } else {
                    // Every source below is scoped to the current session or account, so an empty
                    // session id stops the lookup with the unknown-error reply.
                    val sessionId = CloudDriveHelper.getSessionId()
                    if (TextUtils.isEmpty(sessionId)) {
                        callback.onResult(unknownErrorResult)
                    } else {
                        try {
                            // Four sources are tried in order, and the first one that yields a
                            // readable file wins: download records, upload records,
                            // QuarkDownloader tasks, then the video cache.
                            var fileDownloaded: String? = null
                            // The manager is taken from awaitService here instead of the
                            // whenServiceReady callback, so this route answers within handleApi;
                            // the match list holds only the fid, passed to queryRecordsByMeta.
                            val downloadRecords =
                                FileDownloadServiceConnector.SingletonHolder.getInstance()
                                    .awaitService()
                                    .queryRecordsByMeta(sessionId, Collections.singletonList(fid), "", -1)
                            if (downloadRecords != null) {
                                for (record in downloadRecords) {
                                    // A download record's file is its directory joined with its
                                    // file name; it must be a readable regular file to count.
                                    val file = File(record.getFilePath(), record.getFileName())
                                    val recordResolution = record.getResolution()
                                    // isFile already implies that the file exists; all three
                                    // checks must pass before the resolution rule is applied.
                                    if (file.isFile && file.exists() && file.canRead()) {
                                        // 指定了非原画分辨率或记录本身非原画时，分辨率须一致
                                        if (!TextUtils.isEmpty(response) && !TextUtils.equals("raw", response)
                                            || !TextUtils.equals(recordResolution, "raw")
                                            && !TextUtils.isEmpty(recordResolution)
                                        ) {
                                            // The rule parses as (request set and not raw) or
                                            // (record set and not raw). For example, request
                                            // "720p" with record "720p" is accepted, request ""
                                            // with record "1080p" is skipped, and request "raw" or
                                            // "" with record "raw" or "" is accepted.
                                            if (!TextUtils.equals(recordResolution, response)) {
                                                continue
                                            }
                                        }
                                        fileDownloaded = file.absolutePath
                                        // After the first matching record the loop breaks, so
                                        // later records with the same fid are not examined.
                                        if (isLiveVideo) {
                                            val p = FileUtils.getLiveVideoPath(fileDownloaded)
                                            if (!TextUtils.isEmpty(p)) {
                                                fileDownloaded = p
                                            }
                                        }
                                        break
                                    }
                                }
                            }
                            // Upload records are searched by the metadata text "fid":"<fid>", and
                            // the file path of an upload record is used as it is, with no
                            // resolution check.
                            if (TextUtils.isEmpty(fileDownloaded)) {
                                val uploadRecords =
                                    CloudUploadDispatcher.getInstance().getManager().queryRecords(sessionId, "\"fid\":\"$fid\"")
                                if (uploadRecords != null) {
                                    for (record in uploadRecords) {
                                        val file = File(record.getFilePath())
                                        if (file.isFile && file.exists() && file.canRead()) {
                                            fileDownloaded = file.absolutePath
                                            if (isLiveVideo) {
                                                val p = FileUtils.getLiveVideoPath(fileDownloaded)
                                                if (!TextUtils.isEmpty(p)) {
                                                    fileDownloaded = p
                                                }
                                            }
                                            break
                                        }
                                    }
                                }
                            }
                            // QuarkDownloader tasks are only searched when the account uid is
                            // known; fid was already checked above.
                            if (TextUtils.isEmpty(fileDownloaded)) {
                                val uid = AccountManager.getInstance().getUid()
                                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fid)) {
                                    // The query selects tasks whose cloud_uid and cloud_fid
                                    // columns equal the uid and fid, bound as arguments rather
                                    // than joined into the SQL text.
                                    val tasks =
                                        QuarkDownloader.getInstance()
                                            .queryTasks(
                                                "cloud_uid = ? AND cloud_fid = ?",
                                                arrayOf(uid, fid)
                                            ) as ArrayList<DownloadTask2?>
                                    for (task in tasks) {
                                        // Only tasks with status -3 and a readable file are taken;
                                        // null entries in the result list are skipped.
                                        if (task != null && task.getStatus() == -3) {
                                            val file = File(task.getPath())
                                            if (file.isFile && file.exists() && file.canRead()) {
                                                fileDownloaded = file.absolutePath
                                                if (isLiveVideo) {
                                                    val p = FileUtils.getLiveVideoPath(fileDownloaded)
                                                    if (!TextUtils.isEmpty(p)) {
                                                        fileDownloaded = p
                                                    }
                                                }
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The video cache is queried by uid and fid; only tasks in state
                            // "ts_successed" with a readable file count.
                            if (TextUtils.isEmpty(fileDownloaded)) {
                                val tasks =
                                    VideoCacheDatabaseManager.getInstance()
                                        .querySelriDex(
                                            AccountManager.getInstance().getUid(),
                                            fid
                                        )
                                if (tasks != null) {
                                    for (task in tasks) {
                                        if (task != null && "ts_successed" == task.getState()) {
                                            val f = task.getFilePath()
                                            val file = File(f)
                                            if (file.isFile && file.exists() && file.canRead()) {
                                                fileDownloaded = file.absolutePath
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            val result = JSONObject()
                            // result 1 comes with file_path; result 0 sends no path, and both use
                            // OK status.
                            if (TextUtils.isEmpty(fileDownloaded)) {
                                result.put("result", 0)
                            } else {
                                result.put("result", 1)
                                result.put("file_path", fileDownloaded)
                            }
                            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                        } catch (e: Exception) {
                            callback.onResult(unknownErrorResult)
                        }
                    }
                }
            }
            "clouddrive.getClouddriveDownloadPath" -> if (data == null) {
                callback.onResult(invalidParamResult)
            } else {
                // The body must be non-null, but none of its keys are read; the path is that of
                // the helper's current session.
                val downloadPath = CloudDriveHelper.getAccountDownloadPath(CloudDriveHelper.getSessionId())
                try {
                    val result = JSONObject()
                    if (downloadPath != null) {
                        result.put("result", 1)
                        result.put("path", downloadPath)
                    } else {
                        result.put("result", 0)
                    }
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                } catch (e: Exception) {
                    callback.onResult(unknownErrorResult)
                }
            }
            "clouddrive.getValidDownloadPath" -> if (data == null) {
                callback.onResult(invalidParamResult)
            } else {
                // This route checks whether a file named by file_name already exists in the
                // current account's download folder.
                val path = CloudDriveHelper.getAccountDownloadPath(CloudDriveHelper.getSessionId())
                try {
                    val result = JSONObject()
                    val fileName = data.optString("file_name")
                    var file: File? = null
                    // With an empty download path or an empty file_name no File is made, and the
                    // reply is result 0.
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)) {
                        file = File(path, fileName)
                    }
                    // A missing or unreadable file answers result 0 with an empty path.
                    if (file == null || !file.exists() || !file.canRead()) {
                        result.put("result", 0)
                        result.put("path", "")
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    } else {
                        // An existing, readable file answers result 2 with its absolute path; this
                        // route never sends result 1.
                        result.put("result", 2)
                        result.put("path", file.absolutePath)
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    }
                } catch (e: Exception) {
                    callback.onResult(unknownErrorResult)
                }
            }
            else -> ret = CloudDriveDownloadApi.dispatch(path, data, callback)
        }
        // For handled routes this is true even when the callback has not been called yet, because
        // it waits on the service or a permission prompt.
        return ret
    }

    /**
     * Creates download records from the "data" array, queues them with the manager and replies
     * with each record's fid and record_id. The session check, folder creation and conversion prep
     * happen before any record is built, and the records are added together in one addRecords call
     * after all of them are built.
     */
    private fun handleCreateDownload(
        manager: DownloadManager,
        data: JSONObject?,
        callback: JsApiCallback
    ) {
        if (data == null) {
            callback.onResult(invalidParamResult)
        } else {
            val dataList = data.optJSONArray("data")
            if (dataList == null || dataList.length() == 0) {
                callback.onResult(invalidParamResult)
            } else {
                // The target folder comes from the helper's current session; an empty session id
                // answers unknown-error before anything is created.
                val currentSessionId = CloudDriveHelper.getSessionId()
                val sessionEmpty = TextUtils.isEmpty(currentSessionId)
                if (sessionEmpty) {
                    callback.onResult(unknownErrorResult)
                } else {
                    // The account download folder is created when missing; the result of mkdirs is
                    // not checked.
                    val fileDir = CloudDriveHelper.getAccountDownloadPath(currentSessionId)
                    val dir = File(fileDir)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }

                    // 在后台线程中为下载目录准备转换
                    val convertManager = ConvertManager.getInstance()
                    // Conversion for the folder is prepared on a file thread, so record creation
                    // does not wait for it.
                    FileThreadManager.postTask(1) {
                        ConvertManager.prepare(
                            convertManager,
                            fileDir
                        )
                    }
                    // The toast, folder-scan and live-convert flags are read once and applied to
                    // every record; live_need_convert defaults to true, the other two to false.
                    val showToastFlag = data.optBoolean("showToast", false)
                    val sessionId = data.optString("session_id")
                    val supportFolderScan = data.optBoolean("support_folder_scan", false)
                    // The raw session_id is kept for metadata and the notifier check, while its
                    // resolved form picks the session that addRecords writes to.
                    val sessionType = DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(sessionId)
                    val needConvert = data.optBoolean("live_need_convert", true)
                    try {
                        val records: MutableList<FileDownloadRecord> = ArrayList()
                        for (i in 0 until dataList.length()) {
                            val jsonObject = dataList.getJSONObject(i)
                            // The raw session_id is passed as buildDownloadRecord's session type,
                            // so it reaches metadata as "session_type" only when it is non-empty.
                            val record = buildDownloadRecord(jsonObject, fileDir, sessionId)
                            record.setShowToastFlag(showToastFlag)
                            // 是否支持启用文件夹内容扫描
                            record.setFileScanEnable(supportFolderScan)
                            record.setLiveNeedConvertFlag(needConvert)
                            // A group item is a folder, so its children from "items" and
                            // "folder_items" are attached to the record before it is queued.
                            val isGroup = jsonObject.optBoolean("is_group")
                            if (isGroup) {
                                record.setIsGroup()
                                // By position, attachChildRecords gets the resolved session as the
                                // children's parent session id and the raw session_id as the
                                // session type written into their metadata.
                                attachChildRecords(
                                    jsonObject,
                                    record,
                                    fileDir,
                                    sessionType,
                                    sessionId,
                                    showToastFlag
                                )
                            }
                            // Records are collected in input order, and the reply array keeps that
                            // order.
                            records.add(record)
                        }
                        // Only the addRecords call is timed; the reported stat is the record count
                        // and the elapsed uptime in milliseconds, for example 12 records that took
                        // 40 ms.
                        val startTime: Long = SystemClock.uptimeMillis()
                        manager.addRecords(sessionType, records)

                        CloudDriveStats.PerformanceStats.statCreateDownload(
                            records.size,
                            SystemClock.uptimeMillis() - startTime
                        )
                        // Each reply item pairs fid with record_id, read from the record after
                        // addRecords.
                        val result = JSONArray()
                        for (record in records) {
                            val item = JSONObject()
                            item.put("fid", record.getFid())
                            item.put("record_id", record.getRecordId())
                            result.put(item)
                        }

                        // Notifications for new records are sent only when they are enabled and no
                        // session_id was given.
                        if (NotificationSettings.isNotificationEnabled() && TextUtils.isEmpty(sessionId)) {
                            DownloadNotifier.onRecordsAdded(records, true)
                        }
                        // Any exception while building or adding records, such as a missing
                        // file_name, is caught and answered with the unknown-error reply.
                        val json = JSONObject()
                        json.put("data", result)
                        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                    } catch (e: Exception) {
                        callback.onResult(unknownErrorResult)
                    }
                }
            }
        }
    }

    /**
     * Deletes download records either by listed ids or as "select all" minus an exclusion list,
     * and handles child-folder sessions through their folder task instead of the manager. Each
     * successful branch replies result 1 and returns; an exception in any branch is swallowed and
     * falls through to the unknown-error reply at the end.
     */
    private fun handleDeleteDownloadList(manager: DownloadManager, data: JSONObject?, callback: JsApiCallback) {
        if (data == null) {
            callback.onResult(invalidParamResult)

        } else {
            // Files are deleted together with records only when with_file is the number 1.
            val withFile = data.optInt("with_file") == 1
            val sessionType = data.optString("session_type")
            // The fallback is computed from session_type on every call, but optString returns it
            // only when session_id is absent.
            val sessionId =
                data.optString(
                    "session_id",
                    DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(
                        sessionType
                    )
                )
            // is_really_select_all switches to deleting everything in scope except
            // exclude_selection_ids.
            val selectAll = data.optBoolean("is_really_select_all")
            // A child session is a folder's own session; its records are deleted through the
            // folder task keyed by the resolved empty session and this session id.
            val isChildSession = data.optBoolean("is_child_session", false)
            // record_version 3 or higher selects the item format that can also carry group file
            // paths; a missing value counts as 0.
            val recordVersion = data.optInt("record_version")
            if (selectAll) {
                // A missing exclusion array leaves the list empty and hasExclude false, the same
                // as an empty array.
                val array = data.optJSONArray("exclude_selection_ids")
                val exclude: MutableList<String> = ArrayList()
                var hasExclude = false
                if (array != null) {
                    hasExclude = array.length() > 0
                    for (i in 0 until array.length()) {
                        exclude.add(array.optString(i))
                    }
                }
                try {
                    // For a child session with no exclusions, the whole folder task is deleted and
                    // its session id is reported as removed.
                    if (isChildSession) {
                        if (!hasExclude) {
                            CDFolderDownloadTaskFactory.getInstance()
                                .getTask(DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""), sessionId)
                                .deleteTask(
                                    withFile,
                                    false
                                )

                            // The removed id sent here is the child session id itself, not the ids
                            // of the records inside it.
                            DownloadNotifier.onRecordsRemoved(listOf(sessionId))

                        } else {
                            // With exclusions, the exclusion list is passed to deleteFiles with
                            // true as its second argument, while the explicit-id path below passes
                            // false.
                            CDFolderDownloadTaskFactory.getInstance()
                                .getTask(DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""), sessionId)
                                .deleteFiles(
                                    exclude,
                                    true,
                                    withFile
                                )
                        }
                    } else {
                        // Without a known state filter every record of the session is queried;
                        // otherwise the same state filter as the V2 list is used, with no time
                        // bounds.
                        val recordType = data.optInt("record_type", -1)
                        val stateCodes = RecordJsonConverter.stateCodes(recordType)
                        val records =
                            if (stateCodes == null) manager.queryAllRecords(
                                sessionId,
                                0,
                                0
                            ) else manager.queryFilteredRecords(
                                sessionId, stateCodes, 0,
                                0, true, "", 0, false, false, false
                            )
                        // The session id is passed as the helper's sessionType parameter; excluded
                        // ids are skipped there.
                        removeRecordsFromSession(
                            manager,
                            records,
                            sessionId,
                            exclude,
                            hasExclude,
                            withFile
                        )
                    }
                    val json = JSONObject()
                    json.put("result", 1)
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                    // The return skips the unknown-error reply at the end; an exception in the try
                    // block bypasses it and lands there.
                    return
                } catch (e: Exception) {
                }
            } else {
                // Without select-all, only the record ids listed in delete_items are deleted;
                // entries with an empty record_id are skipped.
                val deleteItems = data.optJSONArray("delete_items")
                val recordIds: MutableList<String> = ArrayList()
                try {
                    if (isChildSession) {
                        // From version 3 on, group items also supply a file_path, which is
                        // collected once per distinct path and passed to deleteTaskById.
                        if (recordVersion >= 3) {
                            if (deleteItems != null) {
                                val groupFileIdArray: MutableList<String> = ArrayList()
                                // The set starts empty, because the list it is built from is still
                                // empty; it only keeps each folder path from being added twice.
                                val groupFileIds: MutableSet<String> = HashSet(groupFileIdArray)
                                for (i in 0 until deleteItems.length()) {
                                    val deleteItem = deleteItems.getJSONObject(i)
                                    val recordId = deleteItem.optString("record_id")
                                    val filePath = deleteItem.optString("file_path")
                                    val isGroup = deleteItem.optBoolean("is_group")
                                    if (!TextUtils.isEmpty(recordId)) {
                                        recordIds.add(recordId)
                                        // A group path is recorded only for items that also have a
                                        // record_id, and only on its first appearance.
                                        if (isGroup && groupFileIds.add(filePath)) {
                                            groupFileIdArray.add(filePath)
                                        }
                                    }
                                }
                                // The folder task is called only when there is at least one record
                                // id or one group path to delete.
                                if (recordIds.isNotEmpty() || groupFileIdArray.isNotEmpty()) {
                                    // With file deletion, the records are fetched before the task
                                    // deletes them, and the folder refresh and subtitle cleanup
                                    // are posted to run later with that captured list.
                                    if (withFile && recordIds!!.isNotEmpty()) {
                                        val finalRecordIds: List<String> =
                                            ArrayList<String>(
                                                recordIds
                                            )
                                        // A failing lookup yields null, which refreshFolderRecords
                                        // passes on and removeSubtitleCache ignores, so deletion
                                        // still goes ahead.
                                        val deletedRecords = try {
                                            manager.queryRecordsByIds(sessionId, finalRecordIds)
                                        } catch (e: Exception) {
                                            null
                                        }
                                        ThreadManager.post(0) {
                                            refreshFolderRecords(
                                                sessionId,
                                                manager,
                                                deletedRecords
                                            )
                                        }
                                    }
                                    // The delete runs with false as its second argument and
                                    // carries both the ids and the group paths.
                                    CDFolderDownloadTaskFactory.getInstance()
                                        .getTask(DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""), sessionId)
                                        .deleteTaskById(
                                            recordIds,
                                            false,
                                            withFile,
                                            groupFileIdArray
                                        )
                                }
                            }
                        } else {
                            // Before version 3 only record_id is read from each item, and the ids
                            // are passed to deleteFiles with false as its second argument.
                            if (deleteItems != null) {
                                for (i in 0 until deleteItems.length()) {
                                    val recordId = deleteItems.getJSONObject(i).optString("record_id")
                                    if (!TextUtils.isEmpty(recordId)) {
                                        recordIds.add(recordId)
                                    }
                                }
                            }
                            if (recordIds.isNotEmpty()) {
                                CDFolderDownloadTaskFactory.getInstance()
                                    .getTask(DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""), sessionId)
                                    .deleteFiles(
                                        recordIds, false, withFile
                                    )
                            }
                        }
                    } else {
                        // For the top-level session each listed id is deleted through the manager,
                        // and group items also have their own folder task deleted, keyed by their
                        // record id.
                        if (deleteItems != null) {
                            for (i in 0 until deleteItems.length()) {
                                val deleteItem = deleteItems.getJSONObject(i)
                                val recordId = deleteItem.optString("record_id")
                                if (!TextUtils.isEmpty(recordId)) {
                                    recordIds.add(recordId)
                                    // A group item's folder task is deleted while the ids are
                                    // collected, before the manager deletes the records
                                    // themselves.
                                    if (deleteItem.optBoolean("is_group")) {
                                        CDFolderDownloadTaskFactory.getInstance()
                                            .getTask(DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""), recordId)
                                            .deleteTask(
                                                withFile,
                                                false
                                            )
                                    }
                                }
                            }
                        }
                        // With file deletion the records are queried before deleteRecords runs, so
                        // the posted subtitle cleanup still has their fids and suffixes.
                        if (withFile) {
                            val finalRecordIds: List<String> = ArrayList<String>(recordIds)
                            val deletedRecords = try {
                                manager.queryRecordsByIds(sessionId, finalRecordIds)
                            } catch (e: Exception) {
                                null
                            }
                            // The subtitle cleanup is posted to another thread and its errors are
                            // swallowed, so it cannot change the reply.
                            ThreadManager.post(0) {
                                try {
                                    removeSubtitleCache(
                                        deletedRecords
                                    )
                                } catch (e: Exception) {

                                }
                            }
                        }
                        // The manager deletes all collected ids in one call, passing false and
                        // then withFile.
                        manager.deleteRecords(sessionId, recordIds, false, withFile)
                        // Removal is reported to the notifier only when the session is the
                        // helper's current session.
                        if (TextUtils.equals(sessionId, CloudDriveHelper.getSessionId())) {
                            DownloadNotifier.onRecordsRemoved(recordIds)
                        }
                    }
                    val json = JSONObject()
                    json.put("result", 1)
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                    return
                } catch (e: Exception) {
                }
            }
            // Reached when data is present and a branch above threw; a null body was already
            // answered with invalid-param.
            callback.onResult(unknownErrorResult)
        }
    }

    /**
     * Runs on a posted thread after a child-session delete with files: it refreshes that folder
     * task's state and then clears subtitle history for the deleted records. Any exception is
     * swallowed, so neither step can affect the reply already sent.
     */
    private fun refreshFolderRecords(
        sessionId: String,
        manager: DownloadManager,
        records: List<FileDownloadRecord?>?
    ) {
        try {
            // The task is keyed by the resolved empty session and the child session id, as in the
            // delete calls that came before it.
            CDFolderDownloadTaskFactory.getInstance()
                .getTask(
                    DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""),
                    sessionId
                ).refreshState()
            removeSubtitleCache(records)
        } catch (e: Exception) {
        }
    }

    /**
     * Deletes every given record whose id is not excluded, removing folder tasks for folder
     * records first, then deletes the records in one manager call and reports the removed ids. For
     * example, records A, B and C with exclude [B] delete A and C, and only A and C are reported.
     */
    private fun removeRecordsFromSession(
        manager: DownloadManager,
        records: List<FileDownloadRecord>,
        sessionType: String,
        exclude: List<String>,
        hasExclude: Boolean,
        withFile: Boolean
    ) {
        val recordIds: MutableList<String> = ArrayList()
        // A set makes each exclusion check constant time; duplicate ids in the exclusion list
        // change nothing.
        val excludeIds: Set<String> = HashSet(exclude)
        for (i in records.indices) {
            val record = records[i]
            val recordId = record.getRecordId()
            if (excludeIds.contains(recordId)) {
                continue
            }
            // Folder records also have their folder task deleted, keyed by the resolved empty
            // session and the record id.
            if (record.isFolder()) {
                CDFolderDownloadTaskFactory.getInstance()
                    .getTask(DownloadSessionManager.SingletonHolder.getInstance().resolveSessionId(""), recordId)
                    .deleteTask(
                        withFile,
                        false
                    )
            }
            recordIds.add(recordId)
        }
        // An empty id list still reaches deleteRecords and the notifier; this method does not stop
        // early.
        manager.deleteRecords(
            sessionType,
            recordIds, false, withFile
        )
        // Subtitle cleanup is posted only when files are deleted too, and it works on the records
        // list passed in.
        if (withFile) {
            ThreadManager.post(0) { removeSubtitleCache(records) }
        }
        // The notifier is told unconditionally here, unlike the explicit-id path, which checks for
        // the current session first.
        DownloadNotifier.onRecordsRemoved(recordIds)
    }

    /**
     * Clears saved subtitle history for each non-folder video record that has a fid; null or empty
     * input returns at once.
     */
    private fun removeSubtitleCache(records: List<FileDownloadRecord?>?) {
        if (records == null || records.isEmpty()) return
        try {
            for (r in records) {
                // Null entries and folders are skipped; folders have no subtitle history of their
                // own to clear.
                if (r == null || r.isFolder()) continue

                val suffix = r.getFileNameSuffix()
                // The suffix is lowercased before the test, though isVideoSuffix compares ignoring
                // case as well; for example "MKV" counts as a video.
                if (
                    !TextUtils.isEmpty(suffix) &&
                    isVideoSuffix(suffix!!.lowercase(Locale.getDefault()))
                ) {
                    // History is keyed by fid, so records without a fid are skipped.
                    val fid = r.getFid()
                    if (!TextUtils.isEmpty(fid)) {
                        ServiceLocator.get(SubtitleHistoryStore::class).clearSubtitleHistory(fid)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure in one record stops the loop for the rest, because the try wraps the whole
            // loop; the error is logged, not thrown.
            ULog.e(
                TAG,
                "removeRecommendSubtitleCacheIfNeed error",
                e
            )
        }
    }

    /**
     * Turns one web JSON item into a FileDownloadRecord. It first writes derived values back into
     * the JSON (local file_path, sanitized file_name, session_type and defaulted flags), then sets
     * that JSON as the record's metaInfo along with typed fields read from it. The JSON object
     * passed in is changed in place and its "guest" key is removed at the end.
     */
    private fun buildDownloadRecord(
        data: JSONObject,
        filePath: String,
        sessionType: String
    ): FileDownloadRecord {
        // The item's parent_dir is rebuilt under filePath from sanitized segments, so no raw
        // segment text reaches the local path.
        val parentDir = data.optString("parent_dir")
        val sb = StringBuilder()
        sb.append(filePath)
        if (!TextUtils.isEmpty(parentDir)) {
            val sb1 = StringBuffer()
            if (!TextUtils.isEmpty(parentDir)) {
                // Empty segments from doubled or leading separators are dropped; for example,
                // "a//b" gives "/a/b" after sanitizing.
                val dirs =
                    parentDir.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                for (s in dirs) {
                    if (!TextUtils.isEmpty(s)) {
                        sb1.append(File.separator)
                        sb1.append(CloudFileNames.sanitizeFolderName(s))
                    }
                }
            }
            // If no segment survives, the raw parent_dir is used instead; for example, "/" yields
            // filePath + "/".
            var pathRoute = parentDir
            val sanitizedRoute = sb1.toString()
            if (!TextUtils.isEmpty(sanitizedRoute)) {
                pathRoute = sanitizedRoute
            }
            // A separator is added only when the route lacks one, so the path never has a missing
            // separator between filePath and the route.
            if (!pathRoute.startsWith(File.separator)) {
                sb.append(File.separator)
            }
            sb.append(pathRoute)
        }
        // The final local directory is stored in the JSON, and setFilePath reads it back from
        // there below.
        data.put("file_path", sb.toString())
        // getString throws when file_name is missing, so callers' catch blocks answer
        // unknown-error.
        val fileName = data.getString("file_name")
        val isGroup = data.optBoolean("is_group")
        // Group names go through the folder rule and all others through the file rule.
        val newFileName: String = if (isGroup) {
            CloudFileNames.sanitizeFolderName(fileName)
        } else {
            CloudFileNames.sanitizeFileName(fileName)
        }
        data.put("file_name", newFileName)
        // session_type is written only when non-empty; otherwise any value the item already
        // carried is kept.
        if (!TextUtils.isEmpty(sessionType)) {
            data.put("session_type", sessionType)
        }
        // These keys are written back with explicit defaults (false, 0, 0 and an empty object) so
        // that they are always present in the stored metadata.
        data.put("is_livp", data.optBoolean("is_livp"))
        data.put("livp_offset", data.optInt("livp_offset"))
        data.put("sub_format_type", data.optInt("sub_format_type"))
        val fileInfo = data.optJSONObject("file_info") ?: JSONObject()
        data.put("file_info", fileInfo)
        val downloadSource = data.optString("download_source")
        if (!TextUtils.isEmpty(downloadSource)) {
            data.put("download_source", downloadSource)
        }
        // Resolution, video status, size, path, fid and series id are copied into typed fields;
        // the whole JSON also becomes metaInfo.
        val record = FileDownloadRecord()
        record.setResolution(data.optString("resolution"))
        record.setVideoTransStatus(data.optString("video_trans_status"))
        record.setOriginResolution(data.optString("video_max_resolution"))
        record.setFileSize(data.optLong("total_size"))
        record.setFilePath(data.optString("file_path"))
        record.setFid(data.optString("fid"))
        record.setMetaInfo(data)
        record.setSeriesId(data.optString("series_id"))
        // A missing audio_note_type is stored as the text "-1".
        record.setAudioNoteType(data.optInt("audio_note_type", -1).toString())
        // The suffix is the text after the last dot, lowercased; "Clip.MP4" gives "mp4", while
        // "notes" and "notes." give an empty suffix.
        val suffixIndex = newFileName.lastIndexOf(".")
        val suffix =
            if (suffixIndex == -1 || suffixIndex == newFileName.length - 1) ""
            else newFileName.substring(suffixIndex + 1).lowercase(Locale.ROOT)
        record.setFileNameSuffix(suffix)
        // An existing file_name_py is used as the sort name; otherwise one is derived from the
        // sanitized file name by SortKeyUtil.
        val chinesePy = data.optString("file_name_py")
        record.setSortName(if (StringUtils2.isEmpty(chinesePy)) SortKeyUtil.getSortKey(
            newFileName
        ) else chinesePy)
        // The download library is "apollo" when the CMS switch is on and the service supports it,
        // otherwise "http".
        if (CmsConfig.getBoolean("cloud_driver_apollo_dwn_enable", true)
            && AudioBinderInterface.getService(ApolloDownloadService::class.java).isSupport()
        ) {
            record.setDlRefLib("apollo")
        } else {
            record.setDlRefLib("http")
        }
        // Play-while-downloading is enabled only when the device feature exists and the record
        // uses the apollo library.
        record.setEnableVideoDownloadingPlay(
            UrlUtils.hasFeature("ro.global.feature.play_when_download_convert") && TextUtils.equals(
                "apollo",
                record.getDlRefLib()
            )
        )

        // "guest" is removed from the JSON; only a Boolean true marks the record as a guest
        // download, so a string "true" does not.
        val obj = data.remove("guest")
        if (obj is Boolean && obj) {
            record.setGuestDl(true)
        }
        return record
    }

    /**
     * Builds a route like "/a/b" from parent_dir by sanitizing each non-empty segment. "." and
     * ".." segments are skipped, so "x/../y" gives "/x/y", and an input without usable segments
     * gives an empty string.
     */
    private fun buildParentRoute(parentDir: String): String {
        val route = StringBuilder()
        // Splitting on the separator yields empty strings for leading, trailing or doubled
        // separators; the check below drops them.
        for (s in parentDir.split(File.separator)) {
            if (!TextUtils.isEmpty(s) && s != "." && s != "..") {
                route.append(File.separator)
                route.append(CloudFileNames.sanitizeFolderName(s))
            }
        }
        return route.toString()
    }

    /**
     * Returns true when the suffix is one of a fixed list of video extensions, compared ignoring
     * case; null or empty input returns false.
     */
    private fun isVideoSuffix(suffix: String?): Boolean {
        if (TextUtils.isEmpty(suffix)) return false
        val videoExts = arrayOf(
            "3g2", "3gp", "asf", "avi", "f4v", "flv", "h264", "m2t", "m2ts", "m2v", "m3u", "m3u8",
            "mj2", "mk3d", "mkv", "mov", "mp4", "mpeg", "mpg", "mts", "rm", "rmvb", "ts", "vob",
            "webm", "wmv"
        )

        // A linear scan over the fixed list; for example "M3U8" matches "m3u8", while "mp3"
        // matches nothing and returns false.
        for (ext in videoExts) {
            if (ext.equals(suffix, ignoreCase = true)) return true
        }
        return false
    }
}
