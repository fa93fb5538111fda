/*
 * Builds, signs and sends the relay feature's HTTP requests: listing devices, looking up a task's
 * detail, creating a file upload task, and sending text, links or files to other devices. Device
 * list and task detail requests are signed by signRequestUrl and carry buildAuthHeaders. They
 * report through callbacks, and errors thrown while building a request are posted to the UI
 * thread. Every send goes through fetchSyncTaskSendSuspend, which executeRequest turns into a
 * suspend call. fetchTextSend and fetchFileSend run it on IO coroutines and map the outcome to
 * observer states and stat reports. A file send needs the UploadTaskResponse that uploadFiles gets
 * from initSyncTask, so the upload must finish first.
 */
package com.alrivik.feature.relay.req

import android.os.Build
import appcontext.AppContextHolder
import cms.CmsConfig
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.relay.RelayData
import com.alrivik.feature.relay.ErrorReportTask
import com.alrivik.feature.relay.RelayObserver
import com.alrivik.feature.relay.RelayStatReporter
import com.alrivik.feature.relay.UploadState
import com.ucweb.common.util.thread.ThreadManager
import deviceutil.DeviceTypeUtils
import codec.FileNameEncoder
import logging.LogLevel
import logging.Logger
import uploader.RelayTaskPool
import uploader.UploadUserInfo
import urlsign.UrlSigner
import urlutil.UrlUtils
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.HashMap
import java.util.TreeMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object RelayNetworkManager {
    private const val API_DEVICE_LIST = "/api/v1/device_list"

    private const val API_SYNC_TASK_DETAIL = "/api/v1/sync_task_detail"

    /**
     * Value sent as send_device_name; when it is null or empty, Build.MODEL is sent instead.
     */
    private var deviceName: String? = null

    /**
     * Turns a callback-style request into a suspend call that yields a Result. The block is given
     * a ContinuationRetryCallback holding the continuation, the block itself, a counter starting
     * at 0 and an error holder starting at null, so each call starts its bookkeeping fresh.
     */
    private suspend fun <T : BaseRespData> executeRequest(
        block: (RelayCallback<T>) -> Unit
    ): Result<T> = suspendCancellableCoroutine { cont ->
        val retryCount = Ref.IntRef()
        val lastResult = Ref.ObjectRef<HttpRequestException?>()

        val callback = ContinuationRetryCallback(cont, lastResult, retryCount, block)

        try {
            // If the block throws before any callback fires, the continuation resumes with
            // Result.failure instead of an exception. The caller's getOrThrow still rethrows it.
            block(callback)
        } catch (e: Exception) {
            cont.resume(Result.failure(e))
        }
    }

    // Sign string: method + path + sorted, non-empty query parameters + encoded body.
    internal fun signRequestUrl(baseUrl: String, path: String, params: JSONObject): String {
        // This timestamp is used only for the timestamp parameter. The nonce reads the clock
        // again, so the two values can differ by a few milliseconds.
        val timestamp = System.currentTimeMillis().toString()
        val url = UrlUtils.addParam(
            UrlUtils.addParam(
                UrlUtils.addParam(
                    UrlUtils.addParam(
                        baseUrl,
                        "nonce",
                        URLEncoder.encode(System.currentTimeMillis().toString(), "UTF-8")
                    ),
                    "timestamp",
                    timestamp
                ),
                "sign_type",
                "2"
            ),
            "uc_param_str",
            "utmtpcsnnnvebipfdnprfr"
        )
        // Common parameters are added before the query is parsed, so they are part of the signed
        // string too.
        val signedUrl = UrlSigner.appendCommonParams(url, false, true)
        val queryStr = URL(signedUrl).query
        var queryItem = ""
        if (!queryStr.isNullOrEmpty()) {
            val sortedParams = TreeMap<String, String>()
            // dropLastWhile removes the trailing empty pieces left by split. For example, "c="
            // splits to ["c", ""], becomes ["c"], and so takes the empty-string value below.
            val pairs = Regex("&").split(queryStr, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (pair in pairs) {
                val keyValue = Regex("=").split(pair, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValue.isNotEmpty()) {
                    // Keys and values are decoded before sorting. The TreeMap sorts keys
                    // alphabetically, and a repeated key keeps only its last value.
                    sortedParams[URLDecoder.decode(keyValue[0], "UTF-8")] =
                        if (keyValue.size > 1) URLDecoder.decode(keyValue[1], "UTF-8") else ""
                }
            }
            val builder = StringBuilder()
            for ((key, value) in sortedParams) {
                // Parameters with an empty value are left out of the signed string, though they
                // stay in the URL. For example, the query "b=2&a=1&c=" signs as "a=1&b=2".
                if (value.isNotEmpty()) {
                    if (builder.isNotEmpty()) {
                        builder.append("&")
                    }
                    builder.append(URLEncoder.encode(key, "UTF-8"))
                    builder.append("=")
                    builder.append(URLEncoder.encode(value, "UTF-8"))
                }
            }
            queryItem = builder.toString()
        }
        val bodyItem = params.toJSONString()
        // The signature covers this JSON text of params, so params must not change between signing
        // and sending the body.
        val encoded = FileNameEncoder.encode(bodyItem)
        // The parts are joined with no separators. For the device list with query "a=1&b=2", the
        // string is "POST/api/v1/device_list" + "a=1&b=2" + the encoded body.
        val signStr = "POST$path$queryItem$encoded"
        // The encrypted string is URL-encoded before it is added, because it may contain
        // characters that are not allowed in a query.
        return UrlUtils.addParam(signedUrl, "sign", URLEncoder.encode(EncryptHelper.encrypt(signStr), "UTF-8"))
    }

    internal fun buildAuthHeaders(): HashMap<String, String> {
        // One timestamp feeds both X-U-VCODE and the signature made from it, so the two headers
        // always match.
        val timestamp = System.currentTimeMillis().toString()
        return HashMap<String, String>().apply {
            put("X-U-KPS-WG", AccountManager.getInstance().kpsWg)
            put("X-U-VCODE", timestamp)
            put("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(timestamp))
        }
    }

    /**
     * Posts the device list request, with this device's utdid as the only body field. The result
     * reaches the listener through DeviceListDirectCallback, which is given the retry wrapper and
     * the start time.
     */
    fun fetchDeviceList(listener: RelayCallback<DeviceRespData>) {
        val data = JSONObject().apply {
            put("utdid", StatUtils.getUtdid())
        }

        val wrapperCallback = listener
        // The wrapper gets a fresh counter, the path and the exact body, so it can work with the
        // same request again.
        val retryResolver = DeviceListRetryCallback(wrapperCallback, Ref.IntRef(), API_DEVICE_LIST, data)

        try {
            val startTime = System.currentTimeMillis()
            // The host comes from CMS config and falls back to the default when no value is
            // configured. The API path is then added after it.
            val baseUrl = CmsConfig.getString("cms_relay_request_host_config", "https://relay-sync.example") + API_DEVICE_LIST
            val signedUrl = signRequestUrl(baseUrl, API_DEVICE_LIST, data)
            val paramsStr = data.toString()
            Http.post(signedUrl, paramsStr.toByteArray())
                .contentType("application/json")
                .addHeaders(buildAuthHeaders())
                .enqueue(DeviceListDirectCallback(API_DEVICE_LIST, retryResolver, startTime))
        } catch (e: Exception) {
            // If signing or queueing throws, the error goes to the wrapper on the UI thread with
            // code -1, and is also logged and reported. If that handling throws as well, the
            // original listener gets the error directly.
            try {
                val errorMsg = "JSON error: ${e.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { retryResolver.onError(-1, errorMsg, false) }
                Logger.log(
                    LogLevel.ERROR,
                    "RelayNetworkManager",
                    "requestFailure path = , errorCode = -1, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask("", -1, errorMsg))
            } catch (outerE: Exception) {
                val errorMsg = "Initial request error: ${outerE.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { wrapperCallback.onError(-1, errorMsg, false) }
                Logger.log(
                    LogLevel.ERROR,
                    "RelayNetworkManager",
                    "requestFailure path = $API_DEVICE_LIST, errorCode = -1, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask(API_DEVICE_LIST, -1, errorMsg))
            }
        }
    }

    /**
     * Creates an upload task for the given local paths and suspends until it ends. This method
     * only resumes the continuation when setup throws. Otherwise SyncTaskInitCallback holds cont
     * and is responsible for resuming it.
     */
    internal suspend fun initSyncTask(uploadFilePaths: List<String>, observer: RelayObserver): UploadTaskResponse =
        suspendCancellableCoroutine { cont ->
            val callback = SyncTaskInitCallback(observer, cont)
            try {
                val url = UrlSigner.appendCommonParams(
                    UrlUtils.addParam(
                        "https://relay-sync.example/api/v1/sync_task_init",
                        "uc_param_str",
                        "utmtpcsnnnvebipfdnprfr"
                    ),
                    false,
                    true
                )
                // The !! throws when there is no account token. The catch below then fails the
                // continuation.
                val params = UploadUserInfo(
                    AccountManager.getInstance().uid,
                    AccountManager.getInstance().accountInfo?.token!!,
                    AccountManager.getInstance().serviceTicket
                )
                val taskId = RelayTaskPool.instance.uploader
                    .createTask(url, params, uploadFilePaths, false, callback).id
                // The observer learns the task id as soon as the task is created, before any file
                // has been uploaded.
                observer.onStateChanged(UploadState.UploadId(taskId))
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
        }

    fun uploadFiles(relayData: RelayData, observer: RelayObserver) {
        // Sent on the caller's thread, before the coroutine starts, so the idle state always comes
        // before any later state.
        observer.onStateChanged(UploadState.UploadIdle)
        // Each call launches on a new scope that nothing in this object cancels.
        CoroutineScope(Dispatchers.IO).launch {
            // Files with no path are dropped; if none are left, no task is created and the
            // observer gets Failed.
            val uploadFilePaths = relayData.files?.mapNotNull { it.path }
            if (uploadFilePaths.isNullOrEmpty()) {
                observer.onStateChanged(UploadState.Failed(-1, "No files to upload"))
                return@launch
            }
            try {
                val uploadResp = initSyncTask(uploadFilePaths, observer)
                observer.onStateChanged(UploadState.UploadSuccess(uploadResp))
            } catch (e: Exception) {
                observer.onStateChanged(UploadState.Failed(-1, e.message ?: "Send failed"))
            }
        }
    }

    fun fetchTextSend(relayData: RelayData, device: Device, observer: RelayObserver) {
        // A null url means plain text (type 1); otherwise the data is sent as a link (type 2).
        // Type 3 is used only for file sends.
        val taskType = if (relayData.url == null) 1 else 2
        val sendStartTs = System.currentTimeMillis()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val resp = fetchSyncTaskSendSuspend(relayData, device, taskType, null, null)

                // Only the status "success" counts as success. Any other status, including null,
                // goes to the failure path below.
                if (resp.taskSendData?.result?.status == "success") {
                    observer.onStateChanged(UploadState.Completed)
                    RelayStatReporter.reportSendResult(
                        relayData,
                        device,
                        "success",
                        false,
                        0.0,
                        System.currentTimeMillis() - sendStartTs,
                        null,
                        null,
                    )
                    return@launch
                }

                observer.onStateChanged(UploadState.Failed(-1, "Send failed"))

                val node = resp.taskSendData?.result?.deviceAliveStatusNodeTree?.nodeMap
                // Only the first relay error found among the node map's values is reported. When
                // there is none, the code and message are null.
                val relayErr = node?.values?.mapNotNull { it.relayError }?.firstOrNull()
                RelayStatReporter.reportSendResult(
                    relayData,
                    device,
                    "response_parse_error",
                    false,
                    0.0,
                    System.currentTimeMillis() - sendStartTs,
                    relayErr?.code?.toString(),
                    relayErr?.msg,
                )
            } catch (e: HttpRequestException) {
                // fetchSyncTaskSendSuspend has already reported its own record before rethrowing.
                // This catch adds a network_error record with zero duration.
                observer.onStateChanged(UploadState.Failed(e.errorCode, e.errorMsg ?: "Send failed"))
                RelayStatReporter.reportSendResult(
                    relayData,
                    device,
                    "network_error",
                    false,
                    0.0,
                    0L,
                    e.errorCode.toString(),
                    e.errorMsg,
                )
            } catch (e: Exception) {
                observer.onStateChanged(UploadState.Failed(-1, e.message ?: "Send failed"))
                RelayStatReporter.reportSendResult(
                    relayData,
                    device,
                    "fail",
                    false,
                    0.0,
                    0L,
                    "-1",
                    e.message,
                )
            }
        }
    }

    fun fetchFileSend(
        relayData: RelayData,
        uploadTaskResponse: UploadTaskResponse,
        device: Device,
        notifyUploadState: Boolean,
        uploadSize: Long,
        uploadTime: Double,
        observer: RelayObserver,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Files without a SHA-256 are left out of the list. A null fileResults sends no
                // file_sha256_list at all.
                val shaList = uploadTaskResponse.fileResults?.mapNotNull { it.value.fileSha256 }
                // Type 3 marks a file send. It carries the upload task id so the send refers to
                // the files that were already uploaded.
                val resp = fetchSyncTaskSendSuspend(relayData, device, 3, uploadTaskResponse.taskId, shaList)

                if (resp.taskSendData?.result?.status == "success") {
                    // Observer updates are optional, but stats are always reported; on success the
                    // observer sees UploadSuccess, then Completed.
                    if (notifyUploadState) {
                        observer.onStateChanged(UploadState.UploadSuccess(uploadTaskResponse))
                        observer.onStateChanged(UploadState.Completed)
                    }

                    RelayStatReporter.reportSendResult(
                        relayData,
                        device,
                        uploadTaskResponse,
                        "success",
                        uploadTime,
                        uploadSize,
                        null,
                        null,
                    )
                    return@launch
                }

                if (notifyUploadState) {
                    observer.onStateChanged(UploadState.Failed(-1, "Send failed"))
                }

                // Same failure report as the text path, but the upload time and size are reported
                // as zero here.
                val node = resp.taskSendData?.result?.deviceAliveStatusNodeTree?.nodeMap
                val relayErr = node?.values?.mapNotNull { it.relayError }?.firstOrNull()
                RelayStatReporter.reportSendResult(
                    relayData,
                    device,
                    uploadTaskResponse,
                    "response_parse_error",
                    0.0,
                    0L,
                    relayErr?.code?.toString(),
                    relayErr?.msg,
                )
            } catch (e: HttpRequestException) {
                // The observer hears about failures only when notifyUploadState is true. The stat
                // report is always sent.
                if (notifyUploadState) {
                    observer.onStateChanged(UploadState.Failed(e.errorCode, e.errorMsg ?: "Send failed"))
                }
                RelayStatReporter.reportSendResult(
                    relayData,
                    device,
                    uploadTaskResponse,
                    "network_error",
                    0.0,
                    0L,
                    e.errorCode.toString(),
                    e.errorMsg,
                )
            } catch (e: Exception) {
                if (notifyUploadState) {
                    observer.onStateChanged(UploadState.Failed(-1, e.message ?: "Send failed"))
                }
                RelayStatReporter.reportSendResult(
                    relayData,
                    device,
                    uploadTaskResponse,
                    "fail",
                    0.0,
                    0L,
                    "-1",
                    e.message,
                )
            }
        }
    }

    /**
     * Builds the send body from the data, the target device and the task type. It returns the
     * response only when it has a result, and reports a stat record before rethrowing any failure.
     */
    internal suspend fun fetchSyncTaskSendSuspend(
        data: RelayData,
        device: Device,
        taskType: Int,
        taskId: String?,
        shaList: List<String>?,
    ): TaskSendResp {
        val paramsObj = JSONObject().apply {
            put("send_utdid", StatUtils.getUtdid())
            put("send_device_name", deviceName?.takeIf { it.isNotEmpty() } ?: Build.MODEL)
            taskId?.let { put("task_id", it) }
            // The sender's app id depends on whether this device is a tablet.
            put("send_appid", if (DeviceTypeUtils.isPad(AppContextHolder.getContext())) "quark_apad" else "quark_and")
            put("task_type", taskType)
        }

        val contentInfo = JSONObject()
        // Type 1 sends the text as content. Type 2 sends the url as content and the text as its
        // name. Type 3 adds no content fields, only the SHA list below.
        when (taskType) {
            1 -> {
                contentInfo.put("content", data.text)
            }
            2 -> {
                contentInfo.put("content", data.url)
                contentInfo.put("content_name", data.text)
            }
        }

        shaList?.let {
            val shaArr = JSONArray()
            for (sha in it) {
                shaArr.add(sha)
            }
            contentInfo.put("file_sha256_list", shaArr)
        }

        paramsObj.put("content_info", contentInfo)

        val recipientList = JSONArray()
        // A device that lists app ids gets one entry per id, and each entry holds only
        // recipient_appid. For example, ["a","b"] gives [{recipient_appid:a},{recipient_appid:b}].
        if (!device.appIds.isNullOrEmpty()) {
            for (appId in device.appIds.orEmpty()) {
                val current = JSONObject().apply {
                    put("recipient_appid", appId)
                }
                recipientList.add(current)
            }
        } else if (device.appId == "quark_pc_unknown") {
            addRecipient(recipientList, device.utdid, device.deviceName, "quark_win")
            addRecipient(recipientList, device.utdid, device.deviceName, "quark_mac")
        } else {
            addRecipient(recipientList, device.utdid, device.deviceName, device.appId)
        }

        paramsObj.put("recipient_infos", recipientList)

        try {
            // getOrThrow rethrows the failure held in the Result, which is often an
            // HttpRequestException from the callback.
            val resp: TaskSendResp = executeRequest<TaskSendResp>(SyncTaskSender(paramsObj)).getOrThrow()

            if (resp.taskSendData?.result == null) {
                // This throw is inside the try, so the generic catch below reports it as "fail"
                // with code -1.
                throw Exception("Send failed: ${resp.taskSendData?.result == null}")
            }
            return resp
        } catch (e: HttpRequestException) {
            // Only non-business errors with a real code count as network errors. For example, code
            // 500 with bizError false is reported as network_error, while code -1 or any business
            // error is reported as fail.
            if (!e.bizError && e.errorCode != -1) {
                RelayStatReporter.reportSendResult(
                    data,
                    device,
                    result = "network_error",
                    errorCode = e.errorCode.toString(),
                    errorMsg = e.errorMsg,
                )
            } else {
                RelayStatReporter.reportSendResult(
                    data,
                    device,
                    result = "fail",
                    errorCode = e.errorCode.toString(),
                    errorMsg = e.errorMsg,
                )
            }
            throw e
        } catch (e: Exception) {
            RelayStatReporter.reportSendResult(
                data,
                device,
                result = "fail",
                errorCode = "-1",
                errorMsg = e.message,
            )
            throw e
        }
    }

    /**
     * Adds one recipient entry to the list that is passed in. Any null argument is put into the
     * entry as it is.
     */
    private fun addRecipient(
        recipientInfos: JSONArray,
        utdid: String?,
        deviceName: String?,
        appId: String?,
    ) {
        val info = JSONObject().apply {
            put("recipient_utdid", utdid)
            put("recipient_device_name", deviceName)
            put("recipient_appid", appId)
        }
        recipientInfos.add(info)
    }

    /**
     * Same request flow as fetchDeviceList, but the body holds the task id and the response goes
     * through TaskDetailCallback.
     */
    fun fetchTaskDetail(taskId: String, listener: RelayCallback<TaskDetailRespData>) {
        val data = JSONObject().apply {
            put("task_id", taskId)
        }

        val retryResolver = TaskDetailRetryCallback(listener, Ref.IntRef(), API_SYNC_TASK_DETAIL, data)

        try {
            val startTime = System.currentTimeMillis()
            val baseUrl = CmsConfig.getString("cms_relay_request_host_config", "https://relay-sync.example") + API_SYNC_TASK_DETAIL
            val signedUrl = signRequestUrl(baseUrl, API_SYNC_TASK_DETAIL, data)
            val paramsStr = data.toString()
            Http.post(signedUrl, paramsStr.toByteArray())
                .contentType("application/json")
                .addHeaders(buildAuthHeaders())
                .enqueue(TaskDetailCallback(API_SYNC_TASK_DETAIL, retryResolver, startTime))
        } catch (e: Exception) {
            // Same two-level fallback as the device list: the wrapper is notified first, and the
            // original listener only if that handling throws.
            try {
                val errorMsg = "JSON error: ${e.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { retryResolver.onError(-1, errorMsg, false) }
                Logger.log(
                    LogLevel.ERROR,
                    "RelayNetworkManager",
                    "requestFailure path = , errorCode = -1, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask("", -1, errorMsg))
            } catch (outerE: Exception) {
                val errorMsg = "Initial request error: ${outerE.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { listener.onError(-1, errorMsg, false) }
                Logger.log(
                    LogLevel.ERROR,
                    "RelayNetworkManager",
                    "requestFailure path = $API_SYNC_TASK_DETAIL, errorCode = -1, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask(API_SYNC_TASK_DETAIL, -1, errorMsg))
            }
        }
    }
}
