package com.alrivik.feature.clouddrive.sharealbum

import android.os.Build
import android.text.TextUtils
import app.clouddrive.upload.CDUploadResponseParser
import app.clouddrive.upload.CloudUploader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.base.CDCodeException
import com.alrivik.feature.clouddrive.sharealbum.publishLocalFiles as publishLocalFilesWork
import com.alrivik.feature.clouddrive.sharealbum.resumePublish as resumePublishWork
import com.alrivik.feature.flutter.FlutterViewManager
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.FileUploadManager
import functional.Callback2
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Publishes files to a shared album for the share-album Flutter channel. Local files go up as one
 * upload batch per moment ("albumId_momentId") in the account's share-album upload session; once
 * every file of the batch is uploaded the moment is published on the album server. Cloud files are
 * published at once. Callbacks run on the main thread; the work runs on the IO dispatcher.
 */
object CDShareAlbumUploader : ShareAlbumCallback {

    private const val SESSION_PREFIX = "share_album_"
    private const val EVENT_STATE_CHANGED = "onShareAlbumLocalPublishStateChanged"
    private const val SUCCESS_CODE = 2000000

    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val records = ConcurrentHashMap<String, AlbumUploadRecord>()
    private val reporter = Reporter()
    private val tracer: p_2? by lazy { runCatching { ShareAlbumTraceSupplier().invoke() as p_2 }.getOrNull() }

    private var sessionId = ""
    private var uploadHandler: ShareAlbumUploadHandler? = null
    private var uploader: CloudUploader? = null

    /** The uploader of the signed-in account's share-album session; null when nobody is signed in. */
    val cloudUploader: CloudUploader?
        get() = if (ensureSession()) uploader else null

    @Synchronized
    private fun ensureSession(): Boolean {
        val uid = AccountManager.getInstance().getUid()
        if (TextUtils.isEmpty(uid)) return false
        val id = SESSION_PREFIX + uid
        if (id != sessionId || uploader == null) {
            sessionId = id
            val handler = ShareAlbumUploadHandler(id, this, ioScope)
            uploadHandler = handler
            uploader = CloudUploader(id, null)
            // The session of the upload service reports its records' changes to the handler.
            runCatching { FileUploadManager.getInstance().registerSession("CLOUD_DRIVE", id, -1, handler) }
        }
        return true
    }

    private fun handler(): ShareAlbumUploadHandler? = if (ensureSession()) uploadHandler else null

    // ---- the Flutter channel's calls ----

    fun getLocalPublishState(albumId: String, callback: Callback2<AlbumMomentInfo, Unit>) {
        ioScope.launch { albumMomentDataWork(albumId) { callback.invoke(it) } }
    }

    fun publishLocalFiles(
        albumId: String,
        files: List<Any>,
        isOwner: Boolean,
        pFid: String,
        dirName: String?,
        callback: Callback2<*, *>
    ) {
        // Each file comes as a map of its meta items; file_path among them names the local file.
        val metaList = files.mapNotNull { item ->
            (item as? Map<*, *>)?.entries
                ?.filter { it.key != null && it.value != null }
                ?.associate { it.key.toString() to it.value.toString() }
                ?.toMutableMap()
        }
        ioScope.launch { publishLocalFilesWork(albumId, metaList, isOwner, pFid, dirName) { callback.reply(it) } }
    }

    fun publishCloudFiles(albumId: String, fids: List<String>, callback: Callback2<*, *>) {
        ioScope.launch { cdShareAlbumUploaderPublishCloudFiles(albumId, fids) { callback.reply(it) } }
    }

    fun cancelPublish(albumId: String, momentId: String, callback: Callback2<*, *>) {
        ioScope.launch { cancelPublishWork(momentId, albumId) { callback.reply(it) } }
    }

    fun resumePublish(albumId: String, momentId: String, callback: Callback2<*, *>) {
        ioScope.launch { resumePublishWork(momentId, albumId) { callback.reply(it) } }
    }

    /** The channel's callbacks are raw Java Callback2s: each takes the value its call answers with. */
    @Suppress("UNCHECKED_CAST")
    private fun Callback2<*, *>.reply(value: Any?) {
        (this as Callback2<Any?, Any?>).invoke(value)
    }

    /** Records one span of the "share_album_publish" trace; failures of the tracer are dropped. */
    fun logPublishTrace(
        spanName: String,
        albumId: String,
        momentId: String,
        albumName: String,
        sqUniqueId: String,
        isOwner: Boolean,
        isLocal: Boolean,
        isEnd: Boolean,
        isSuccess: Boolean,
        failCode: Int,
        attributes: Map<String, Any>
    ) {
        runCatching {
            val t = tracer ?: return
            val span = l_2(spanName, t)
                .a("album_id", albumId)
                .a("moment_id", momentId)
                .a("album_name", albumName)
                .a("session_id", sqUniqueId)
                .a("is_owner", isOwner)
                .a("is_local", isLocal)
                .a("is_end", isEnd)
                .a("is_success", isSuccess)
                .a("fail_code", failCode)
            attributes.forEach { (key, value) -> span.a(key, value) }
            span.k().b()
        }
    }

    // ---- moments and their records ----

    fun batchName(albumId: String, momentId: String): String = albumId + "_" + momentId

    /** Matches every batch name of the album under LIKE ... ESCAPE '\', the id taken literally. */
    fun batchNamePattern(albumId: String): String =
        albumId.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "\\_%"

    /** Creates a moment on the album server for a publish of local files; throws on failure. */
    fun getMomentId(albumId: String): String {
        val data = JSONObject().put("album_id", albumId)
        return requestAlbumApi("/api/share_album/moment/create", data)?.optString("moment_id").orEmpty()
    }

    /** The moment of the album whose local publish is known, from memory or the upload records. */
    fun findMomentId(albumId: String): String {
        records.values.firstOrNull { it.albumId == albumId }?.let { return it.momentId }
        if (handler() == null) return ""
        return runCatching {
            FileUploadManager.getInstance().queryStatistics(
                arrayOf("batch_name"),
                "session_id = ? AND batch_name LIKE ? ESCAPE '\\'",
                arrayOf(sessionId, batchNamePattern(albumId)),
                null, null, "_id DESC"
            ).firstOrNull()?.get("batch_name") as? String
        }.getOrNull()?.substringAfter("_").orEmpty()
    }

    fun buildAlbumMomentRecord(albumId: String, momentId: String): AlbumMomentInfo {
        val batch = batchName(albumId, momentId)
        val info = handler()?.getMomentStatus(albumId, momentId, batch)
            ?: AlbumMomentInfo(albumId, "", 0, 0, AlbumMomentStatus.Empty, -1, "", "", 1)
        val record = records[batch] ?: return info
        return when {
            record.published -> info.copy(status = AlbumMomentStatus.Success)
            record.status == AlbumMomentStatus.Fail && info.status == AlbumMomentStatus.Uploaded -> info.copy(status = AlbumMomentStatus.Fail)
            else -> info
        }
    }

    /** The moment's files are queued: its record starts running. */
    fun finishPublish(albumId: String, momentId: String) {
        val batch = batchName(albumId, momentId)
        records[batch] = AlbumUploadRecord(albumId, momentId, batch)
    }

    fun findRecord(albumId: String, momentId: String): AlbumUploadRecord {
        val batch = batchName(albumId, momentId)
        return records.getOrPut(batch) { AlbumUploadRecord(albumId, momentId, batch) }
    }

    /** Refreshes the record's counts and state from its upload batch; [notify] tells the page too. */
    fun updateRecord(record: AlbumUploadRecord, notify: Boolean) {
        val info = buildAlbumMomentRecord(record.albumId, record.momentId)
        record.total = info.total
        record.uploaded = info.uploaded
        if (!record.published) {
            record.status = info.status
        }
        if (notify) {
            dispatchState(info)
        }
    }

    fun updateStatus(record: AlbumUploadRecord, status: AlbumMomentStatus) {
        record.status = status
        dispatchState(buildAlbumMomentRecord(record.albumId, record.momentId).copy(status = status))
    }

    /** Publishes again a moment whose files are all uploaded. */
    fun retryRecord(record: AlbumUploadRecord) {
        publishMoment(record)
    }

    /** A published moment is done: its record and batch go away. */
    fun finishRecord(record: AlbumUploadRecord) {
        if (record.published) {
            records.remove(record.fileId)
            runCatching { handler()?.clearBatch(record.fileId) }
        }
    }

    fun getFileResolver(): FileResolver? = if (ensureSession()) FileResolver(sessionId) else null

    /** The uploaded files of the moment; its remaining uploads are stopped and its records dropped. */
    fun loadMomentFids(albumId: String, momentId: String): List<String> {
        val batch = batchName(albumId, momentId)
        records.remove(batch)
        return handler()?.collectFidsAndClear(batch) ?: emptyList()
    }

    fun cancelPublishRequest(albumId: String, momentId: String, fids: List<String>) {
        if (momentId.isEmpty()) return
        val data = JSONObject().put("album_id", albumId).put("moment_id", momentId).put("fids", JSONArray(fids))
        requestAlbumApi("/api/share_album/moment/cancel", data)
    }

    fun removeMomentFiles(albumId: String, momentId: String, fids: List<String>) {
        val data = JSONObject().put("album_id", albumId).put("moment_id", momentId).put("fids", JSONArray(fids))
        requestAlbumApi("/api/share_album/moment/file/delete", data)
    }

    /** Publishes files already in the drive to the album; null when the request fails. */
    fun requestPublishCloudFiles(albumId: String, fids: List<String>): JSONObject? = runCatching {
        val data = JSONObject().put("album_id", albumId).put("fids", JSONArray(fids))
        requestAlbumApi("/api/share_album/moment/publish", data)
    }.getOrNull()

    fun getReporter(): Reporter = reporter

    fun statsReporter(): Reporter = reporter

    override fun onMomentStatusChanged(info: AlbumMomentInfo) {
        if (info.momentId.isEmpty()) return
        val record = findRecord(info.albumId, info.momentId)
        record.total = info.total
        record.uploaded = info.uploaded
        if (info.status == AlbumMomentStatus.Uploaded && !record.published) {
            publishMoment(record)
            return
        }
        if (!record.published) {
            record.status = info.status
        }
        dispatchState(info)
    }

    private fun publishMoment(record: AlbumUploadRecord) {
        val fids = handler()?.getUploadedFids(record.fileId) ?: emptyList()
        val data = JSONObject().put("album_id", record.albumId).put("moment_id", record.momentId).put("fids", JSONArray(fids))
        val published = runCatching { requestAlbumApi("/api/share_album/moment/publish", data) }.isSuccess
        record.published = published
        record.status = if (published) AlbumMomentStatus.Success else AlbumMomentStatus.Fail
        dispatchState(buildAlbumMomentRecord(record.albumId, record.momentId).copy(status = record.status))
    }

    private fun dispatchState(info: AlbumMomentInfo) {
        FlutterViewManager.getInstance().dispatchEventSafely(EVENT_STATE_CHANGED, JSONObject(info.toMap()).toString())
    }

    /** Posts [data] to the album server; the answer's data, or a [CDCodeException] with its code. */
    private fun requestAlbumApi(path: String, data: JSONObject): JSONObject? {
        var url = CloudDriveHelper.getEnv().albumApiHost + path + "?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"
        url = CloudDriveHelper.signUrl(url)
        url += "&device_model=${Build.MODEL}"
        val body = JSONObject().put("data", data)
        val request = Http.post(url, body.toString().toByteArray(Charsets.UTF_8))
        request.contentType("application/json")
        CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())
        val parsed = CDUploadResponseParser.parseResponse(request.execute())
        if (!parsed.isSuccess(SUCCESS_CODE)) {
            throw CDCodeException(parsed.bizCode, parsed.errorMsg)
        }
        return parsed.data.optJSONObject("data")
    }

    /** Resumes the paused uploads of the share-album session. */
    class FileResolver(private val sessionId: String) {
        fun resume(fileId: String) {
            runCatching { FileUploadManager.getInstance().resumeSession(sessionId, true) }
        }
    }

    /** The share-album publish events, recorded with the share trace. */
    class Reporter {
        fun reportPublish(
            albumId: String, momentId: String, isOwner: Boolean, success: Boolean,
            errorCode: Int, errorMsg: String, costTime: Long
        ) {
            CloudShareTrace.getInstance().traceEvent(
                "share_album_local_publish",
                mapOf(
                    "album_id" to albumId, "moment_id" to momentId, "is_owner" to if (isOwner) "1" else "0",
                    "success" to if (success) "1" else "0", "error_code" to errorCode.toString(),
                    "error_msg" to errorMsg, "cost" to costTime.toString()
                )
            )
        }

        fun reportResume(albumId: String, momentId: String, durationMs: Long) {
            CloudShareTrace.getInstance().traceEvent(
                "share_album_resume_publish",
                mapOf("album_id" to albumId, "moment_id" to momentId, "cost" to durationMs.toString())
            )
        }

        fun report(
            albumId: String, momentId: String, success: Boolean,
            errorCode: Int, errorMessage: String, durationMs: Long
        ) {
            CloudShareTrace.getInstance().traceEvent(
                "share_album_cancel_publish",
                mapOf(
                    "album_id" to albumId, "moment_id" to momentId, "success" to if (success) "1" else "0",
                    "error_code" to errorCode.toString(), "error_msg" to errorMessage, "cost" to durationMs.toString()
                )
            )
        }
    }
}
