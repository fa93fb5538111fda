/*
 * Receives the upload engine's callbacks for each file upload record and turns them into timing
 * bookkeeping, server calls, statistics, trace spans and speed-race notifications. Two maps keyed
 * by record id hold uptime marks: progressStartTimes feeds appendTotalTime between onTaskStart and
 * onProgress calls, and runStartTimes feeds appendTotalRunTime from markRunStart until a pause,
 * cancel, failure, success or session-wide stop removes the mark. The finish methods post the
 * uploaded parts or object key to the finish URL from urlProvider and copy fid, thumbnail and
 * related fields into the record's meta info. The abort methods send task ids to the status or
 * abort URL. decideRetry picks a retry decision and records the attempt before returning it.
 */
package app.clouddrive.upload

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.efs.tracing.SpanStatus
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.bririlin.sdk.android.oss.ClientException
import com.bririlin.sdk.android.oss.ServiceException
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpHeaders
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.framework.fileupdown.upload.model.RetryDecision
import com.uc.framework.fileupdown.upload.oss.OssUploadTask
import com.uc.framework.fileupdown.upload.session.FileUploadSession
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.upload.CloudUploadRetryHandler
import com.alrivik.feature.clouddrive.upload.UploadAuthHelper
import com.alrivik.feature.clouddrive.upload.UploadSpeedReporter
import com.alrivik.feature.clouddrive.upload.provider.CDUploadResponse
import com.alrivik.feature.clouddrive.upload.speedrace.UploadSpeedRaceManager
import com.alrivik.files.util.FileThreadManager
import cloud.soldenor.CompressHelper
import filehash.UploadHashTask
import app.livephoto.convert.LiveConvertSwitch
import ossapi.OssResult
import ossupload.OssUploadResult
import model.UploadPart
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import uploadstat.UploadStat
import uploadcache.BackupDeviceStore
import uploadcache.UploadRecordCache
import uploadcore.UploadListener
import uploaderror.UploadErrorCodes
import uploadstat.UploadStatReporter
import app.clouddrive.upload3.UploadStrategyFallback
import app.clouddrive.upload3.UploadTraceManager
import java.io.File

/**
 * 上传监听实现类
 */
open class CloudUploadListener : UploadListener {

    /**
     * Source of the task-status, finish and abort URLs used by the network calls below; it starts
     * as a CloudDriveUploadConfig and changes only through setUrlProvider.
     */
    protected var urlProvider: UploadConfig2 = CloudDriveUploadConfig()
        private set

    /**
     * Every log line from this listener goes through this logger, whether it is tied to a record,
     * to a session or to neither.
     */
    private val logger = UploadLog.create("ProcessProvider")
    // 记录上次回调的时间，后续调用会计算之间的时间差
    private val progressStartTimes: MutableMap<String?, Long?> = HashMap<String?, Long?>()
    /**
     * Monitor for runStartTimes only; progressStartTimes is locked on the map object itself, so
     * the two timers never share a lock.
     */
    private val lock = Any()

    /**
     * 每个上传记录的运行开始时间，用于累计总运行耗时
     */
    private val runStartTimes: MutableMap<String?, Long?> = HashMap<String?, Long?>()

    /**
     * A null argument is ignored, so urlProvider is never null.
     */
    fun setUrlProvider(urlProvider: UploadConfig2?) {
        if (urlProvider != null) {
            this.urlProvider = urlProvider
        }
    }

    /**
     * Drops the progress marks of every record, not only those of one session, so the next
     * onProgress for any record just seeds a new mark instead of adding time.
     */
    private fun clearProgressStartTimes() {
        synchronized(progressStartTimes) {
            progressStartTimes.clear()
        }
    }

    /**
     * Drops the run-time marks of every record; time since the last refresh is discarded, not
     * banked.
     */
    private fun clearRunStartTimes() {
        synchronized(lock) {
            runStartTimes.clear()
        }
    }

    /**
     * Labels a record state for reportTaskState: Uploading and Queueing both become "going", and
     * null or any state not listed becomes "unknown".
     */
    private fun stateToText(state: FileUploadRecord.State?): String {
        if (state == FileUploadRecord.State.Uploading || state == FileUploadRecord.State.Queueing) {
            return "going"
        } else if (state == FileUploadRecord.State.Pause) {
            return "pause"
        } else if (state == FileUploadRecord.State.Suspend) {
            return "waiting"
        } else if (state == FileUploadRecord.State.Fail) {
            return "fail"
        } else if (state == FileUploadRecord.State.Uploaded) {
            return "success"
        } else {
            return "unknown"
        }
    }

    // 追加上传时间
    // 停止上传 -- 追加上传时间并删除
    private fun accumulateRunTime(record: FileUploadRecord) {
        // Banks the time since the record's run mark and then stops the clock; for example, a mark
        // of 1000 and a current uptime of 4000 append 3000. The entry is removed even when no mark
        // existed, so later refreshRunTime calls add nothing until markRunStart runs again.
        synchronized(lock) {
            val current = SystemClock.uptimeMillis()
            val start = runStartTimes[record.recordId]
            // A missing or non-positive mark appends nothing, so a record that never passed
            // markRunStart keeps its total unchanged.
            if (start != null && start > 0) {
                record.appendTotalRunTime(current - start)
            }
            runStartTimes.remove(record.recordId)
        }
    }

    // 追加上传时间 --- 上传中调用
    private fun refreshRunTime(record: FileUploadRecord) {
        // Banks the elapsed run time but keeps the clock running by moving the mark to now, so
        // each interval is counted once. Example: mark 1000, refresh at 1500 appends 500 and sets
        // the mark to 1500; a refresh at 2100 then appends 600.
        synchronized(lock) {
            val current = SystemClock.uptimeMillis()
            val start = runStartTimes[record.recordId]
            if (start != null && start > 0) {
                record.appendTotalRunTime(current - start)
                // Moving the mark forward stops the next refresh from counting the same 500 ms
                // again.
                runStartTimes[record.recordId] = current
            }
        }
    }

    /**
     * Takes the listener's own monitor and then the map's monitor; the other methods that use
     * progressStartTimes lock only the map.
     */
    @Synchronized
    private fun removeProgressStartTime(record: FileUploadRecord) {
        synchronized(progressStartTimes) {
            progressStartTimes.remove(record.recordId)
        }
    }

    /**
     * Stops a record's run clock without banking anything; callers that want the pending time call
     * refreshRunTime first.
     */
    private fun removeRunStartTime(record: FileUploadRecord) {
        synchronized(lock) {
            runStartTimes.remove(record.recordId)
        }
    }

    /**
     * Keeps the earliest mark: once an entry exists, later calls change nothing. The unlocked read
     * skips the lock in the common case, and the second read inside the lock keeps two racing
     * callers from both writing.
     */
    override fun markRunStart(record: FileUploadRecord) {
        if (runStartTimes[record.recordId] == null) {
            synchronized(lock) {
                if (runStartTimes[record.recordId] == null) {
                    runStartTimes[record.recordId] = SystemClock.uptimeMillis()
                }
            }
        }
    }

    /** 获取赛车替换域名（如果有） */
    override fun getRaceHost(record: FileUploadRecord): String? {
        // A record with no upload host yields null without asking the race manager; otherwise the
        // race manager's replacement for that host is returned, which may itself be null.
        val currentHost = record.getUploadHost()
        if (currentHost == null) return null
        return UploadSpeedRaceManager.findReplacementHost(currentHost)
    }

    /** 执行 host 替换后记录赛车信息 */
    override fun recordRaceInfo(
        record: FileUploadRecord,
        oldHost: String,
        newHost: String
    ) {
        // Only the two hosts are forwarded; the record is not used.
        UploadSpeedRaceManager.onUploadHostSwitched(oldHost, newHost)
    }

    /**
     * 上传状态变化
     */
    override fun onStateChanged(record: FileUploadRecord, prevState: FileUploadRecord.State?) {
        // The previous state is logged as text, so a null prevState appears as "null".
        logger.logRecord(
            record,
            "onStateChanged",
            "prev",
            prevState.toString(),
            "state",
            record.getState().name
        )
        // 上传速度赛车：上传任务状态变化处理
        UploadSpeedRaceManager.onUploadTaskStateChanged(record)

        //  各种暂停/挂起情况下上传进度
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            // 清空该次开始时间
            removeProgressStartTime(record)
            // 上传接口总耗时
            refreshRunTime(record)
            // Together with the refresh above, this banks the run time and then stops the clock,
            // so the paused or suspended record needs markRunStart again before its next run is
            // counted.
            removeRunStartTime(record)
        }
        // With no previous state there is no transition to report, so only the log, the
        // race-manager notification and any timer cleanup above take place.
        if (prevState != null) {
            CloudDriveStats.PerformanceStats.reportTaskState(
                record.getSessionId(), "upload",
                stateToText(prevState), stateToText(
                    record.getState()
                ), "hand", "single"
            )
        }
    }

    /**
     * 待上传分片
     */
    override fun onSliceCount(record: FileUploadRecord, partNum: Int) {
        // 上传速度赛车：分片数量发生变化
        UploadSpeedRaceManager.onPartStart(record, partNum)
    }

    /**
     * 中止上传, 可异步回调结果
     */
    override fun abortTasks(records: MutableList<FileUploadRecord>?, callback: UploadListener.UploadListCallback) {
        // A null or empty list sends no request, and the callback is not called.
        if (records != null && !records.isEmpty()) {
            try {
                val arr = JSONArray()
                for (record in records) {
                    // Records already Uploaded are left out of task_ids and are not reported to
                    // the race manager, but their timers are still cleared below.
                    if (record.getState() != FileUploadRecord.State.Uploaded) {
                        arr.put(record.getTaskId())
                        // 上传速度赛车：中止任务
                        UploadSpeedRaceManager.onUploadTaskInterrupted(
                            record,
                            "abort_task"
                        )
                    }
                    // 清空该次开始时间
                    removeProgressStartTime(record)
                    removeRunStartTime(record)
                }
                // An ErrorCodeException or JSONException thrown while the request is built is
                // turned into a failed callback with the exception's code, or 0 for JSON errors;
                // any other exception leaves this method.
                val url = this.urlProvider.getTaskStatusUrl()
                val bizParam = JSONObject()
                bizParam.put("task_ids", arr)
                bizParam.put("op_type", 0)
                bizParam.put("select_type", 0)
                logger.logInfo("abort_request", "url", url, "body", bizParam.toString())
                val request = Http.post(url, bizParam.toString().toByteArray())
                // The callback handler is bound to the main looper, so the callback below runs on
                // the main thread.
                request.contentType("application/json").callbackHandler(Handler(Looper.getMainLooper()))
                // 增加统一请求头
                UploadAuthHelper.addBatchAuthHeaders(
                    request,
                    System.currentTimeMillis().toString() + "",
                    records
                )
                request.callback(object : HttpSimpleCallback() {
                    // A transport failure is reported as unsuccessful with code 0 and the
                    // exception message.
                    override fun onFailure(request: HttpRequest, e: HttpException) {
                        callback.onResult(false, 0, e.message)
                    }

                    override fun onResponse(request: HttpRequest, response: HttpResponse) {
                        try {
                            val body = response.string()
                            logger.logInfo("abort_response", "data", body)
                            // Success depends only on the JSON "code" field being 0. Any other
                            // value is passed back as the result code along with the raw body, and
                            // a body that is not JSON or has no "code" field falls into the catch
                            // below with code 0.
                            val bizCode = JSONObject(body).getInt("code")
                            if (bizCode == 0) {
                                callback.onResult(true, 0, null)
                            } else {
                                callback.onResult(false, bizCode, "upload abort fail: " + body)
                            }
                        } catch (e: Exception) {
                            callback.onResult(false, 0, e.message)
                        }
                    }
                })
                // The request runs asynchronously, so abortTasks returns before the callback
                // fires.
                request.enqueue()
            } catch (e: ErrorCodeException) {
                callback.onResult(false, e.statusCode, e.message)
            } catch (e: JSONException) {
                callback.onResult(false, 0, e.message)
            }
        }
    }

    /**
     * 上传出错
     */
    override fun onFailure2(record: FileUploadRecord, errorCode: Int, errorMsg: String?) {
        // Failure path: logs, tells the race manager, banks and stops the run clock, maps the
        // error to a state code, reports the end of the upload and removes the temporary state
        // this listener keeps for the record.
        logger.logRecordError(record, "onFailure", errorCode, errorMsg)
        // 上传速度赛车：上传任务失败
        UploadSpeedRaceManager.onUploadTaskFailed(record, errorCode.toString() + ":" + errorMsg)
        // 追加上传时间并删除(停止上传 -- 追加上传时间并删除)
        accumulateRunTime(record)


        // 优先根据uri解析错误码，没有uri则根据路径解析
        val uri: String? = record.getFileUri()
        var stateCode: Int
        // A content URI takes precedence. With no URI the path resolver is used, and the two 14001
        // message checks apply only when it leaves the code unchanged, for example 14001 with a
        // message containing "task not found" becomes 90021.
        if (!TextUtils.isEmpty(uri)) {
            stateCode = CloudDriveNames.resolveUriErrorCode(Uri.parse(uri), errorCode)
        } else {
            stateCode = CloudDriveNames.resolvePathErrorCode(record.getFilePath(), errorCode)
            if (stateCode == errorCode) {
                if (errorCode == 14001 && !TextUtils.isEmpty(errorMsg) && errorMsg!!.contains("task not found")) {
                    stateCode = 90021
                } else if (errorCode == 14001 && !TextUtils.isEmpty(errorMsg) && errorMsg!!.contains("父目录不存在")) {
                    stateCode = 90035
                }
            }
        }
        // The mapped code, not the raw errorCode, is stored on the record and sent to
        // reportUploadEnd.
        record.setUploadStateCode(stateCode)
        // State code 90020 empties BackupDeviceStore; decideRetry does the same when it retries or
        // requeues with error code 90020.
        if (stateCode == 90020) {
            BackupDeviceStore.clear()
        }

        val resultCode = CloudDriveStats.PerformanceStats.ResultCode.FAIL
        val config = UploadErrorCodes.value
        CloudDriveStats.PerformanceStats.reportUploadEnd(record, resultCode, stateCode, errorMsg)

        // 清空该次开始时间
        removeProgressStartTime(record)
        // 清除缓存
        UploadRecordCache.remove(record.getRecordId())

        // 删除本地生成的压缩文件
        val ret = CompressHelper.RESULT_OK
        // A compressed copy made for the upload is deleted on failure as well as in onSuccess;
        // with no compress_tag_file_path entry nothing is deleted.
        val compressPath = record.getMetaInfoItem("compress_tag_file_path")
        if (!TextUtils.isEmpty(compressPath)) {
            File(compressPath).delete()
            record.getFilePath()
        }
        LiveConvertSwitch.onRecordFinished(record)
    }

    /**
     * Reports one perf_timing event when the data phase ends, with the OSS request id and status
     * code. When result is null these are "" and -1, and the response body is filled in only for
     * an OssUploadResult.
     */
    override fun onDataUploadFinished(
        record: FileUploadRecord, result: OssResult?,
        partCount: Int, timeCost: Long
    ) {
        val map = HashMap<String, String?>()
        map["ev_ac"] = "upload_request"
        map["action"] = "upload_data"
        map["record_id"] = record.getRecordId()
        val backupRecordId: String? = record.getMetaInfoItem("backup_record_id")
        val backupType: String? = record.getMetaInfoItem("backup_type")
        if (!TextUtils.isEmpty(backupRecordId)) {
            map["backup_record_id"] = backupRecordId!!
            map["backup"] = "1"
        }
        map["time_cost"] = java.lang.Long.toString(timeCost)
        map["task_id"] = record.getTaskId()
        map["content_type"] = record.getContentType()
        map["backup_type"] = backupType
        // parallel_count carries the partCount passed in by the caller.
        map["parallel_count"] = Integer.toString(partCount)
        val oss_req_id: String?
        var oss_resp_code = -1
        var oss_resp_body: String? = ""
        if (result != null) {
            oss_req_id = result.getRequestId()
            oss_resp_code = result.getStatusCode()
            if (result is OssUploadResult) {
                oss_resp_body = (result as OssUploadResult).responseBody()
            }
        } else {
            oss_req_id = ""
        }
        map["oss_req_id"] = oss_req_id
        map["oss_resp_code"] = oss_resp_code.toString()
        map["oss_resp_body"] = oss_resp_body
        CloudDriveStats.reportEntryEvent("clouddrive_perf_timing", null, map)

        //--------------upload_task_data_finish-------------------------数据上传完成链路追踪
        if (UploadTraceManager.getInstance().isTraceEnabled() && record.isUploadByOverall()) {
            val endTime = System.currentTimeMillis()
            val tracer: p_2 = UploadTraceManager.getInstance().getTracer()
            val builder: l_2 = l_2("upload_task_data_finish", tracer)
            // The value passed is the wall-clock time the data phase began: an end time of 10000
            // with a timeCost of 3000 passes 7000.
            builder.h(endTime - timeCost)
            builder.a("file_path", CloudDriveStats.PerformanceStats.getUploadFilePath(record))
            if (!TextUtils.isEmpty(backupRecordId)) {
                builder.a("backup_record_id", backupRecordId!!)
            }
            val sessionType: String = CloudDriveStats.PerformanceStats.getUploadSessionType(record)
            val backupTag = !TextUtils.isEmpty(backupRecordId)
            val backupString: String = CloudDriveStats.PerformanceStats.resolveBackupType(backupType)
            UploadTraceManager.addDimensions(builder, backupTag, sessionType, backupString)
            // Only an OSS status of exactly 200 marks the span ok; -1 from a null result and any
            // other status mark it as an error, with the response body as description.
            val code = if (oss_resp_code == 200) 1 else 0

            builder.a("dim_3", oss_resp_code)
            builder.a("oss_req_id", oss_req_id)

            val span = UploadTraceManager.UploadSpan(builder)
            span.startTime = endTime
            span.statusCode = if (code == 1) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error
            span.statusDescription = oss_resp_body

            UploadTraceManager.getInstance().addSpan(record, span)
        }
        // Transfer time is added here only for records with isUploadByOverall set, while run time
        // is refreshed for every record.
        if (record.isUploadByOverall()) {
            record.appendTotalTime(timeCost)
        }
        // 上传接口总耗时
        refreshRunTime(record)
    }

    /**
     * 上传开始
     */
    override fun onTaskStart(record: FileUploadRecord) {
        // Sets the progress mark only when none exists, so calling onTaskStart again without an
        // intervening removal keeps the earlier mark and the time since it is still counted at the
        // next onProgress.
        synchronized(progressStartTimes) {
            if (progressStartTimes[record.getRecordId()] == null) {
                progressStartTimes[record.getRecordId()] = SystemClock.uptimeMillis()
            }
        }
    }

    /**
     * 上传取消
     */
    override fun onCancel(record: FileUploadRecord) {
        // Cancel gets the same timer handling as pause, banking and then stopping the run clock,
        // and also drops the cached record; unlike failure and success, no upload-end statistic is
        // reported.
        logger.logRecordEvent(record, "onCancel")
        // 上传速度赛车：上传任务取消处理
        UploadSpeedRaceManager.onUploadTaskInterrupted(
            record,
            "cancel"
        )
        // 清空该次开始时间
        removeProgressStartTime(record)
        // 上传接口总耗时
        refreshRunTime(record)
        removeRunStartTime(record)
        // 清除缓存
        UploadRecordCache.remove(record.getRecordId())
    }

    /**
     * 上传完成
     * 分片上传完成后通知服务端
     */
    @Throws(Exception::class)
    override fun finishMultipartUpload(
        uploadRequest: OssUploadTask,
        parts: MutableList<UploadPart>
    ) {
        // A record with no upload id returns at once: no request is sent, no statistic is reported
        // and the run time is not refreshed.
        val record: FileUploadRecord = uploadRequest.getRecord()
        if (TextUtils.isEmpty(record.getUploadId())) {
            return
        }
        var response: HttpResponse? = null

        var finishCode = -1
        var finishMsg: String? = ""
        var startTime: Long = 0

        // 1 表示服务端已返回成功
        var fromNet = 0
        // 43001 重试次数
        var retryCount = 0

        try {
            val finishUrl: String? = this.urlProvider.getFinishUrl()
            val bizParam = JSONObject()
            bizParam.put("task_id", record.getTaskId())
            bizParam.put("pds_version", "std")
            bizParam.put("fetch_file_name", true)
            // Parts are listed in the order of the given list, each with its etag and part number.
            val partsObj = JSONArray()
            for (i in parts) {
                val part = JSONObject()
                part.put("etag", i.etag())
                part.put("part_number", i.partNumber())
                partsObj.put(part)
            }
            bizParam.put("part_info_list", partsObj)
            // Extra request params are copied in as strings and skipped when the key or value is
            // empty; because JSONObject.put replaces values, an extra key such as task_id
            // overrides the one set above.
            val addExtra: JSONObject? = record.getRequestParams()
            if (addExtra != null) {
                val it = addExtra.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    val `val` = addExtra.optString(key)
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(`val`)) bizParam.put(key, `val`)
                }
            }
            // The body is serialized once and reused for every attempt, while headers, with their
            // fresh timestamp, are rebuilt each time.
            val bufferRequest = bizParam.toString().toByteArray()
            logger.logRecord(record, "finish_request", "url", finishUrl, "body", bizParam.toString())
            val currentTime = SystemClock.uptimeMillis()
            startTime = currentTime
            var data: JSONObject? = null
            // One retry at most: a first attempt that fails with biz code 43001 sleeps 2000 ms and
            // tries again. Any other failing code, or 43001 on the second attempt, throws; for
            // example, 43001 then 43001 throws ErrorCodeException(43001) with retryCount 1.
            while (true) {
                val httpRequest = Http.post(finishUrl, bufferRequest)
                httpRequest.contentType("application/json")

                UploadAuthHelper.addRecordAuthHeaders(
                    httpRequest,
                    System.currentTimeMillis().toString() + "",
                    record
                )
                UploadTraceManager.addTraceHeaders(httpRequest, record)
                // Each attempt gets a new CancellableUploadRequest around the same upload task.
                val clRequest = CancellableUploadRequest(uploadRequest)
                response = clRequest.execute(httpRequest, null)
                val wrapperResponse: CDUploadResponse = CDUploadResponseParser.parseResponse(response)
                data = wrapperResponse.data
                if (wrapperResponse.isSuccess()) {
                    break
                }
                // 错误码处理：43001 时等待后重试一次
                val bizErrCode = wrapperResponse.bizCode
                if (bizErrCode != 43001 || retryCount != 0) {
                    throw ErrorCodeException(bizErrCode, wrapperResponse.getErrorMsg())
                }
                // The failed attempt's response is closed and cleared here, so only the last
                // response is left for the header report and the final close.
                response.close()
                response = null

                // The wait blocks the calling thread for the whole 2000 ms.
                Thread.sleep(2000)
                retryCount++
            }
            // From here on a failure is reported with fromNet 1, meaning the server had already
            // accepted the finish, for example when the response lacks the "data" object.
            fromNet = 1
            // getJSONObject throws a JSONException when "data" is missing, and the catch below
            // wraps it with code -1.
            val bizData = data!!.getJSONObject("data")
            record.getMetaInfo().put("fid", bizData.optString("fid"))
            record.getMetaInfo().put("cloud_file_name", bizData.optString("file_name"))
            record.getMetaInfo().put("thumbnail", bizData.optString("thumbnail"))
            record.setObjectKey(bizData.optString("obj_key"))
            if (bizData.has("file_struct")) {
                record.getMetaInfo().put("file_struct", bizData.optJSONObject("file_struct"))
            }
            if (bizData.has("pdir_fid")) {
                record.getMetaInfo().put("pdir_fid", bizData.optString("pdir_fid"))
            }

            // The record is marked Uploaded only after the server accepted the finish and its
            // fields were copied.
            record.setState(FileUploadRecord.State.Uploaded)
        } catch (e: Throwable) {
            // finishCode stays -1 unless the error is an ErrorCodeException. A ClientException
            // that is not an ErrorCodeException is rethrown as is, and a Throwable that is not an
            // Exception is also rethrown unchanged; every other exception becomes
            // ErrorCodeException(code, "[finish]" + message), so ErrorCodeException(14001, "x")
            // becomes ErrorCodeException(14001, "[finish]x").
            var result: Throwable = e
            if (e is Exception) {
                finishMsg = e.message
                if (e is ErrorCodeException) {
                    finishCode = e.statusCode
                }
                // ClientException 原样抛出，其余统一包装
                if (e is ErrorCodeException || e !is ClientException) {
                    result = ErrorCodeException(finishCode, "[finish]" + finishMsg)
                }
            }
            // Headers come from the last response still held, or are null when the failure
            // happened before a response arrived; the response is closed before the exception is
            // rethrown.
            val responseHeaders: HttpHeaders? = response?.headers()
            CloudDriveStats.PerformanceStats.reportUploadFinish(
                record, fromNet, finishCode, finishMsg,
                SystemClock.uptimeMillis() - startTime, responseHeaders, retryCount
            )
            response?.close()
            throw result
        }

        // On success the finish report always carries fromNet 1, code -1 and an empty message,
        // with retryCount showing whether the 43001 retry happened.
        val responseHeaders: HttpHeaders? = response!!.headers()
        CloudDriveStats.PerformanceStats.reportUploadFinish(
            record, 1, -1, "",
            SystemClock.uptimeMillis() - startTime, responseHeaders, retryCount
        )
        response.close()

        // 上传接口总耗时
        refreshRunTime(record)
    }

    /**
     * Single-request finish that sends task_id and obj_key. It has no 43001 retry, and an empty
     * upload id only refreshes run time and returns, since per the existing comment an instant
     * upload needs no upload id.
     */
    @Throws(Exception::class)
    override fun finishUpload(record: FileUploadRecord) {
        if (TextUtils.isEmpty(record.getUploadId())) {  // 秒传不需要UploadId
            refreshRunTime(record)
            return
        }
        var response: HttpResponse? = null
        var remoteErrCode = -1
        var finishMsg: String? = ""
        var startFinishTime: Long = 0
        // 1 表示服务端已返回成功
        var fromNet = 0
        try {
            val finishUrl: String? = this.urlProvider.getFinishUrl()
            val bizParam = JSONObject()
            bizParam.put("task_id", record.getTaskId())
            bizParam.put("obj_key", record.getObjectKey())
            logger.logRecord(record, "finish_request", "url", finishUrl, "body", bizParam.toString())
            val searchRequest = Http.post(finishUrl, bizParam.toString().toByteArray())
            searchRequest.contentType("application/json")
            startFinishTime = SystemClock.uptimeMillis()
            UploadAuthHelper.addRecordAuthHeaders(
                searchRequest, System.currentTimeMillis().toString() + "", record
            )
            UploadTraceManager.addTraceHeaders(searchRequest, record)
            // The request runs synchronously through execute(), without the cancellable wrapper
            // used in finishMultipartUpload.
            response = searchRequest.execute()
            val wrapperResponse: CDUploadResponse = CDUploadResponseParser.parseResponse(response)
            val data: JSONObject? = wrapperResponse.data
            if (!wrapperResponse.isSuccess()) {
                throw ErrorCodeException(
                    wrapperResponse.bizCode, wrapperResponse.getErrorMsg()
                )
            }
            // As in the multipart finish, a failure after this line is reported with fromNet 1.
            fromNet = 1
            val bizData = data!!.getJSONObject("data")
            record.getMetaInfo().put("fid", bizData.optString("fid"))
            record.getMetaInfo().put("thumbnail", bizData.optString("thumbnail"))
            if (bizData.has("file_struct")) {
                record.getMetaInfo().put(
                    "file_struct", bizData.optJSONObject("file_struct")
                )
            }
        } catch (e: Throwable) {
            var throwable: Throwable = e
            // Unlike finishMultipartUpload, every Exception here, ClientException included, is
            // wrapped in an ErrorCodeException with the "[finish]" prefix; a Throwable that is not
            // an Exception is rethrown unchanged.
            if (e is Exception) {
                if (e is ErrorCodeException) {
                    remoteErrCode = e.statusCode
                }
                finishMsg = e.message
                throwable = ErrorCodeException(remoteErrCode, "[finish]" + finishMsg)
            }
            val responseHeaders: HttpHeaders? =
                (if (null == response) null else response.headers())
            // The retry count is always 0 because this path makes one attempt.
            CloudDriveStats.PerformanceStats.reportUploadFinish(
                record, fromNet, remoteErrCode, finishMsg,
                SystemClock.uptimeMillis() - startFinishTime, responseHeaders, 0
            )
            if (response != null) response.close()
            throw throwable
        }

        val responseHeaders: HttpHeaders? = response!!.headers()
        CloudDriveStats.PerformanceStats.reportUploadFinish(
            record, 1, -1, "",
            SystemClock.uptimeMillis() - startFinishTime, responseHeaders, 0
        )
        response.close()

        // 上传接口总耗时
        refreshRunTime(record)
    }

    /**
     * The fallback strategy decides first, and CloudUploadRetryHandler is consulted only when it
     * returns null. The decision is returned unchanged; the listener only records it.
     */
    override fun decideRetry(
        uploadRequest: OssUploadTask,
        errorCode: Int,
        errorMsg: String?,
        runCount: Int
    ): RetryDecision {
        val record: FileUploadRecord = uploadRequest.getRecord()
        var strategyDecision: RetryDecision? = UploadStrategyFallback.decideRetry(uploadRequest, errorCode, errorMsg)

        if (strategyDecision == null) strategyDecision = CloudUploadRetryHandler.decideRetry(uploadRequest.getRecord(), errorCode, errorMsg, runCount)

        // A retry and a requeue get the same bookkeeping; any other decision returns with no
        // bookkeeping, since failure handling happens in onFailure2.
        if (strategyDecision.shouldRetry) {
            logger.logRecordError(
                record, "shouldRetry", errorCode, errorMsg, "runCount", runCount,
                "backoffMs", strategyDecision.delayMillis
            )
            /**
             * The run clock is refreshed but not stopped, so the wait before the next attempt is
             * counted at the next refresh.
             */
            refreshRunTime(record)
            if (errorCode == 90020) {
                BackupDeviceStore.clear()
            }
            /**
             * Each retry or requeue is reported as an end with ResultCode.RETRY, so one record can
             * report several ends before its final one.
             */
            CloudDriveStats.PerformanceStats.reportUploadEnd(
                record,
                CloudDriveStats.PerformanceStats.ResultCode.RETRY,
                errorCode, errorMsg
            )
            /**
             * Removing the progress mark means the next attempt's first onProgress only seeds a
             * new mark, so the time between attempts is not added as transfer time.
             */
            removeProgressStartTime(record)
        } else if (strategyDecision.action == RetryDecision.Action.REQUEUE) {
            // 策略要求重新入队
            logger.logRecordError(
                record, "strategyRequeue", errorCode, errorMsg, "runCount", runCount,
                "action", strategyDecision.action.name
            )
            refreshRunTime(record)
            if (errorCode == 90020) {
                BackupDeviceStore.clear()
            }
            CloudDriveStats.PerformanceStats.reportUploadEnd(
                record,
                CloudDriveStats.PerformanceStats.ResultCode.RETRY,
                errorCode, errorMsg
            )
            removeProgressStartTime(record)
        }
        return strategyDecision
    }

    /**
     * 上传成功
     */
    override fun onSuccess(record: FileUploadRecord) {
        // 上传速度赛车：上传任务成功
        UploadSpeedRaceManager.onUploadTaskFinished(record)
        // 保存上传时间
        accumulateRunTime(record)
        // The result is SUCC unless the stored state code is 2, 3 or 6, in which case parseFrom
        // maps that code.
        var code = CloudDriveStats.PerformanceStats.ResultCode.SUCC
        if (record.getUploadStateCode() == 2 || record.getUploadStateCode() == 3 || record.getUploadStateCode() == 6) {
            code = CloudDriveStats.PerformanceStats.ResultCode.parseFrom(record.getUploadStateCode())
        }
        val errorCode = UploadErrorCodes.value

        // No hash task is queued for a record whose state code equals DUPLICATE's code.
        if (record.getUploadStateCode() != CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code()) {
            val sha = record.getSHA1()
            val path = record.getFilePath()
            val modifyDate = record.getMetaInfoItem("l_shot_at")
            var modifyDateLong: Long = 0
            // l_shot_at is parsed as a long; a missing, empty or non-numeric value leaves 0.
            if (!TextUtils.isEmpty(modifyDate)) {
                try {
                    modifyDateLong = modifyDate!!.toLong()
                } catch (e: Exception) {
                    // 解析失败时按 0 处理
                }
            }
            // The hash task receives the SHA-1, the parsed time and the file path, and is posted
            // with task kind 3.
            FileThreadManager.postTask(
                3,
                UploadHashTask(sha, modifyDateLong, path)
            )
        }
        // A success end is reported with error code 0 and no message.
        CloudDriveStats.PerformanceStats.reportUploadEnd(record, code, 0, null)

        // 清空该次开始时间
        removeProgressStartTime(record)
        // 清除缓存
        UploadRecordCache.remove(record.getRecordId())

        // 删除本地生成的压缩文件
        val ret = CompressHelper.RESULT_OK
        // As in onFailure2, the compressed copy is deleted once the upload ends.
        val compressPath = record.getMetaInfoItem("compress_tag_file_path")
        if (!TextUtils.isEmpty(compressPath)) {
            File(compressPath).delete()
            record.getFilePath()
        }
        LiveConvertSwitch.onRecordFinished(record)
        logger.logRecordResult(record, "onSuccess")
    }

    /**
     * 上传进度回调
     */
    override fun onProgress(record: FileUploadRecord, current: Long, total: Long) {
        // Adds the time since the last progress call, or since onTaskStart, to the record's total
        // time and moves the mark to now. Example: a mark of 1000 and progress at 1800 add 800,
        // and the mark becomes 1800. With no mark, the call only seeds one.
        logger.logRecord(record, "onProgress", "cur", current, "total", total)
        synchronized(progressStartTimes) {
            val start = progressStartTimes[record.getRecordId()]
            val now = SystemClock.uptimeMillis()
            if (start != null && start > 0) {
                record.appendTotalTime(now - start)
            }
            progressStartTimes[record.getRecordId()] = now
        }
        // 累计运行耗时
        refreshRunTime(record)

        // 如果等待时间尚未设置，并且当前传输进度大于0，设置首次传输耗时
        if (record.getUserWaitTime() <= 0 && current > 0) {
            // The user wait time is set once, at the first progress with bytes sent and positive
            // run time; for example, 1200 ms of run time at the first byte stores 1200, and later
            // calls skip this since the value is above 0.
            val totalRunTime = record.getTotalRunTime()
            if (totalRunTime > 0) {
                record.setUserWaitTime(totalRunTime)
                logger.logRecord(record, "user_waiting", "cost", totalRunTime)
            }
        }
    }

    /**
     * startTime must be an uptime value because the cost is measured with
     * SystemClock.uptimeMillis; nowTime is wall clock, so nowTime minus the cost gives the
     * wall-clock start passed to the span builder.
     */
    override fun onOssComplete(
        record: FileUploadRecord,
        startTime: Long,
        code: Int,
        error: String?
    ) {
        // Run time is refreshed before the statistics are built, so it includes the OSS complete
        // call.
        refreshRunTime(record)
        // 提交申请oss接口时数据，发送统计信息
        val timeCost = SystemClock.uptimeMillis() - startTime
        val nowTime = System.currentTimeMillis()
        val map = HashMap<String, String>()
        map["ev_ac"] = "upload_request"
        map["action"] = "oss_complete"
        map["record_id"] = record.getRecordId()
        map["time_cost"] = timeCost.toString()
        val backupRecordId: String? = record.getMetaInfoItem("backup_record_id")
        val backupType: String? = record.getMetaInfoItem("backup_type")
        if (!TextUtils.isEmpty(backupRecordId)) {
            map["backup_record_id"] = backupRecordId!!
            map["backup"] = "1"
        }
        val sessionType: String = CloudDriveStats.PerformanceStats.getUploadSessionType(record)
        map["session_type"] = sessionType
        CloudDriveStats.reportEntryEvent("clouddrive_perf_timing", null, map)

        //--------------upload_task_oss_complete-------------------------oss_complete 链路追踪
        if (UploadTraceManager.getInstance().isTraceEnabled()) {
            val tracer: p_2 = UploadTraceManager.getInstance().getTracer()
            val builder: l_2 = l_2("oss_complete接口", tracer)
            builder.h(nowTime - timeCost)
            builder.b("upload_task_oss_complete")
            builder.a("file_path", CloudDriveStats.PerformanceStats.getUploadFilePath(record))
            if (!TextUtils.isEmpty(backupRecordId)) {
                builder.a("backup_record_id", backupRecordId!!)
            }
            UploadTraceManager.addDimensions(
                builder,
                !TextUtils.isEmpty(backupRecordId),
                sessionType,
                CloudDriveStats.PerformanceStats.resolveBackupType(backupType)
            )

            val span = UploadTraceManager.UploadSpan(builder)
            span.startTime = nowTime
            UploadTraceManager.getInstance().addSpan(record, span)
        }
    }

    /**
     * Network metrics are logged on every call, but statistics, the record cache and the speed
     * reporter are updated only when merge is true; the race manager is notified on every call and
     * receives merge.
     */
    override fun onPartFinished(
        record: FileUploadRecord,
        partIndex: Int,
        partStartTime: Long,
        partFinishTime: Long,
        durationMs: Long,
        error: Exception?,
        networkMetrics: HashMap<String, String>?,
        merge : Boolean
    ) {
        // 打印网络指标数据
        var networkMetricsJson: JSONObject? = null
        if (networkMetrics != null && !networkMetrics.isEmpty()) {
            // The metrics map is copied into a JSON object that is logged and passed to both the
            // stat reporter and the race manager.
            networkMetricsJson = JSONObject(networkMetrics as MutableMap<String?, String?>)
            val monitorMsg = "[Monitor] Network metrics for part " + partIndex + ": " + networkMetricsJson
            logger.logInfo(monitorMsg)
        }
        val success = error == null
        var errorMsg: String? = null
        // 仅在 merge 回调时上报
        if (merge) {
            if (error != null) {
                val requestTime = System.currentTimeMillis()
                errorMsg = error.message
                var errorCode = -1
                var errCodeStr: String? = ""
                var requestId: String? = ""
                // Only a ServiceException supplies an HTTP status, OSS error code and request id;
                // for other errors they stay -1, "" and "".
                if (error is ServiceException) {
                    val serviceError = error
                    errorCode = serviceError.statusCode
                    errCodeStr = serviceError.errorCode
                    requestId = serviceError.requestId
                }
                val map = HashMap<String, String?>()
                val taskId: String? = record.getTaskId()
                val filePath: String = CloudDriveStats.PerformanceStats.getUploadFilePath(record)
                map["ev_ac"] = "upload_request"
                map["action"] = "upload_part_error"
                map["record_id"] = record.getRecordId()
                map["task_id"] = taskId
                map["part_index"] = partIndex.toString()
                map["status_code"] = errorCode.toString() + ""
                map["fail_code"] = errCodeStr
                map["fail_msg"] = errorMsg
                map["request_id"] = requestId
                map["file_path"] = filePath
                // 拓展原因码
                var causeCode = -1
                if (errCodeStr == null) errCodeStr = ""
                // cause_code is added only for status 400 with an InvalidDigest error code. If the
                // resolver keeps 400 and a file path exists, a file length that differs from the
                // recorded total size, such as 4900 against 5000, replaces it with -1.
                if (errorCode == 400 && errCodeStr.contains("InvalidDigest")) {
                    causeCode = CloudDriveNames.resolveCauseCode(record, errorCode)
                    if (errorCode == causeCode) {
                        if (!TextUtils.isEmpty(filePath)) {
                            val length = record.getTotalSize()
                            val size = File(filePath).length()
                            if (size != length) causeCode = -1
                        }
                    }
                    map["cause_code"] = causeCode.toString()
                }
                // 特殊标识
                val backupRecordId: String? = record.getMetaInfoItem("backup_record_id")
                val backupType: String? = record.getMetaInfoItem("backup_type")
                if (!TextUtils.isEmpty(backupRecordId)) {
                    map["backup_record_id"] = backupRecordId!!
                    map["backup"] = "1"
                }
                val sessionType: String = CloudDriveStats.PerformanceStats.getUploadSessionType(record)
                map["session_type"] = sessionType
                CloudDriveStats.reportEntryEvent("clouddrive_perf_timing", null, map)

                //--------------upload_task_part_error-------------------------part上传错误
                if (UploadTraceManager.getInstance().isTraceEnabled()) {
                    val tracer: p_2 = UploadTraceManager.getInstance().getTracer()
                    val builder: l_2 = l_2("upload_task_part_error", tracer)
                    builder.a("file_path", filePath)
                    builder.a("task_id", taskId)
                    builder.a("part_index", partIndex)
                    builder.a("request_id", requestId)
                    if (!TextUtils.isEmpty(backupRecordId)) {
                        builder.a("backup_record_id", backupRecordId!!)
                    }
                    UploadTraceManager.addDimensions(
                        builder,
                        !TextUtils.isEmpty(backupRecordId),
                        sessionType,
                        CloudDriveStats.PerformanceStats.resolveBackupType(backupType)
                    )
                    builder.a("dim_3", errorCode)

                    val span = UploadTraceManager.UploadSpan(builder)
                    // The span starts at the wall-clock time this error was handled, not at
                    // partStartTime.
                    span.startTime = requestTime
                    span.statusCode = SpanStatus.SpanStatusCode.error
                    span.statusDescription = errorMsg
                    span.extraKey = errCodeStr
                    span.extraValue = errorMsg
                    UploadTraceManager.getInstance().addSpan(record, span)
                }
            } else {
                // The speed report for a successful part gets the upload host and the "ra" metric,
                // each defaulting to an empty string.
                val host = record.getUploadHost()
                val hostStr = if (host != null) host else ""
                val racePartialStr = networkMetrics?.get("ra") ?: ""
                UploadSpeedReporter.onPartUploaded(
                    record, partIndex, partStartTime, partFinishTime, durationMs, hostStr, racePartialStr
                )
            }
            // Both outcomes reach the stat reporter and the record cache, with success set from
            // whether error was null.
            UploadStatReporter.report(partStartTime, partFinishTime, durationMs, success, networkMetricsJson, error)
            UploadRecordCache.onFinished(record, success)
        }
        // 上传速度赛车：上报切片上传结果
        UploadSpeedRaceManager.onPartFinish(
            record, partIndex, partStartTime, partFinishTime,
            durationMs, success, networkMetricsJson,
            if (error != null) error.message else null,
            merge
        )
    }

    /**
     * 上传会话状态变化
     */
    override fun onSessionStateChanged(sessionId: String, sessionState: Int, affectCount: Int) {
        // ClearAll, PauseAll and Suspend clear both timer maps for every record, not just this
        // session's; other states leave them alone. Suspend uses a different race-manager call
        // from the other two.
        logger.logSession(sessionId, "onSessionStateChanged", "sessionState", sessionState, "affectCount", affectCount)
        if (sessionState != FileUploadSession.SessionState.ClearAll.code() && sessionState != FileUploadSession.SessionState.PauseAll.code()) {
            if (sessionState == FileUploadSession.SessionState.Suspend.code()) {
                // 上传速度赛车：会话挂起
                UploadSpeedRaceManager.onUploadSessionSuspended(sessionId, sessionState, affectCount)
                clearProgressStartTimes()
                clearRunStartTimes()
            }
        } else {
            // 上传速度赛车：会话全部暂停或清空
            UploadSpeedRaceManager.onUploadSessionStateChanged(sessionId, sessionState, affectCount)
            clearProgressStartTimes()
            clearRunStartTimes()
        }
        // Nothing is reported when no record was affected. ClearAll, and any code not listed
        // below, has no from/to mapping and is skipped by the empty check; for example, PauseAll
        // with 3 affected reports going to pause, trigger "hand", scope "multiple".
        if (affectCount > 0) {
            var fromState: String? = null
            var toState: String? = null
            var trigger: String? = null
            when (sessionState) {
                FileUploadSession.SessionState.ResumeAll.code() -> {
                    fromState = "pause"
                    toState = "going"
                    trigger = "hand"
                }
                FileUploadSession.SessionState.PauseAll.code() -> {
                    fromState = "going"
                    toState = "pause"
                    trigger = "hand"
                }
                FileUploadSession.SessionState.KeepOn.code() -> {
                    fromState = "waiting"
                    toState = "going"
                    trigger = "auto"
                }
                FileUploadSession.SessionState.Suspend.code() -> {
                    fromState = "going"
                    toState = "waiting"
                    trigger = "auto"
                }
            }
            if (!TextUtils.isEmpty(fromState) && !TextUtils.isEmpty(toState) && !TextUtils.isEmpty(trigger)) {
                CloudDriveStats.PerformanceStats.reportTaskState(sessionId, "upload", fromState, toState, trigger, "multiple")
            }
        }
    }

    /**
     * Progress time here comes from elapsedRealtime, a different clock from the uptime marks used
     * elsewhere in this listener; a null host or request id is passed as an empty string.
     */
    override fun onPartTransferStats(record: FileUploadRecord, host: String?, status: Int, bytes: Long, reqId: String?) {
        // 进度赛车：传输状态更新
        UploadSpeedRaceManager.onUploadProgress(host.orEmpty(), status, bytes, SystemClock.elapsedRealtime(), record.getRecordId(), reqId.orEmpty())
    }

    /**
     * A null or empty list sends nothing. The request and any exception while building it are only
     * logged, and the request is sent through UploadStat.send under the file/upload/abort tag.
     */
    override fun abortMultipartParts(records: MutableList<FileUploadRecord>?, callback: UploadListener.UploadListCallback) {
        if (records != null && !records.isEmpty()) {
            try {
                val url: String? = this.urlProvider.getAbortUrl()
                val bizParam = JSONObject()
                // Only the first record's task id goes in the body, while the auth headers are
                // built from the whole list.
                bizParam.put("task_id", records[0].getTaskId())
                logger.logInfo("abortPart_request", "url", url, "body", bizParam.toString())
                val request = Http.post(url, bizParam.toString().toByteArray())
                request.contentType("application/json")

                UploadAuthHelper.addBatchAuthHeaders(
                    request, System.currentTimeMillis().toString() + "", records
                )
                UploadStat.send(request, "file/upload/abort", object : HttpSimpleCallback() {
                    override fun onFailure(request: HttpRequest, e: HttpException) {
                        logger.logError("abortPart_error", e.toString())
                    }

                    override fun onResponse(request: HttpRequest, response: HttpResponse) {
                        logger.logInfo("abortPart_response", "data", response.string())
                    }
                })
            } catch (e: Exception) {
                logger.logError("abortPart_error", e.toString())
            }
        }
    }
}
