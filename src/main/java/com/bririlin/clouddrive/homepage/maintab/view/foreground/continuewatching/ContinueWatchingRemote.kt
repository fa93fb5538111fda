/*
 * Fetches the one continue-watching candidate from the cloud drive media service and reports user
 * actions on it. requestCandidate posts a content-type filter through postJson and turns the reply
 * into a ContinueWatchingState with parseCandidate, which uses normalizeFile and readString. A
 * non-200 reply, a thrown error and a rejected field all end as Failed, and the callback is posted
 * to the UI thread in every case. reportAction sends an item's identifiers and stored event extras
 * back and only logs failures. Both entry points run the request on the calling thread, and the
 * object keeps no mutable state.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching

import android.os.SystemClock
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveHelper.Env
import com.alrivik.feature.clouddrive.continuewatching.QuarkHomeContinueWatchingFeature
import com.alrivik.files.db.FileEnum.FileType
import com.ucweb.common.util.thread.ThreadManager
import filetype.FileTypeResolver
import hg.JsonProvider
import logging.LogLevel
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal object ContinueWatchingRemote {

    private const val TAG = "HomeVideoContinue"

    private const val PATH_RECOMMEND =
        "/clouddrive/media/recommend/video/continue-watching/list"

    private const val PATH_REPORT =
        "/clouddrive/media/recommend/video/continue-watching/report"

    /**
     * Candidates whose "type" is not one of these are rejected, and the match is case-sensitive.
     */
    private val ALLOWED_TYPES = setOf("series", "directory", "single")

    @JvmStatic
    fun requestCandidate(callback: (ContinueWatchingState) -> Unit) {
        // Any throwable, including a JSONException from parseCandidate, becomes Failed, so the
        // callback always runs exactly once.
        val state: ContinueWatchingState = try {
            val body = JSONObject().apply {
                // All four content types are requested; parseCandidate treats doc and image far
                // more leniently than video and audio.
                put("content_type", JSONArray().put("video").put("audio").put("doc").put("image"))
            }
            val raw = postJson(PATH_RECOMMEND, body)
            // postJson returns null only for a non-200 status.
            if (raw == null) ContinueWatchingState.Failed else parseCandidate(raw)
        } catch (error: Throwable) {
            Logger.log(LogLevel.ERROR, TAG, "requestCandidate failed: ${error.message}")
            ContinueWatchingState.Failed
        }
        ThreadManager.post(ThreadManager.THREAD_UI) { callback(state) }
    }

    @JvmStatic
    fun reportAction(item: HomeVideoContinueWatchingItem, action: HomeVideoContinueWatchingAction) {
        try {
            val body = JSONObject().apply {
                put("fid", item.fid)
                put("series_id", item.seriesId)
                put("pdir_fid", item.pdirFid)
                put("type", item.type)
                put("action", action.value)
                // parseCandidate stores event_extra as text, so it is parsed back here to be sent
                // as a nested object; text that does not parse is sent as an empty object.
                put("event_extra", runCatching { JSONObject(item.eventExtra) }.getOrDefault(JSONObject()))
            }
            postJson(PATH_REPORT, body)
        } catch (error: Throwable) {
            Logger.log(LogLevel.ERROR, TAG, "report ${action.value} failed: ${error.message}")
        }
    }

    // For doc/image candidates explicit JSON nulls are treated as missing values.
    private fun readString(obj: JSONObject?, skipNull: Boolean, key: String): String {
        // When skipNull is set, a key holding an explicit JSON null yields "", the same as a
        // missing key or a null obj.
        if (obj != null && (!skipNull || !obj.isNull(key))) {
            return obj.optString(key)
        }
        return ""
    }

    /**
     * Only the first list entry is considered, and the first failed check returns Failed; for
     * example, code 0 with an empty list gives Empty, while a missing "code" (read as -1) gives
     * Failed.
     */
    private fun parseCandidate(raw: String): ContinueWatchingState {
        if (raw.isEmpty()) return ContinueWatchingState.Failed
        val root = JSONObject(raw)
        if (root.optInt("code", -1) != 0) return ContinueWatchingState.Failed
        val data = root.optJSONObject("data") ?: return ContinueWatchingState.Failed
        val list = data.optJSONArray("list") ?: return ContinueWatchingState.Failed
        if (list.length() == 0) return ContinueWatchingState.Empty
        val first = list.optJSONObject(0) ?: return ContinueWatchingState.Failed
        val contentType = first.optString("content_type").lowercase(Locale.ROOT)
        // Doc and image candidates skip null values, may lack event_extra, subtitle, pdir_fid and
        // cover, get progress 0 and never get an open model.
        val isDocOrImage = contentType == "doc" || contentType == "image"
        // All later reads of the file use the normalized object, whose category may have been
        // rewritten.
        val file = normalizeFile(first) ?: return ContinueWatchingState.Failed

        val fid = readString(file, isDocOrImage, "fid")
        if (fid.isEmpty()) return ContinueWatchingState.Failed
        val fileType = file.optInt("file_type", -1)
        if (fileType == 0) return ContinueWatchingState.Failed
        val isAudio = QuarkHomeContinueWatchingFeature.isAudioFile(file)
        val titleObject = first.optJSONObject("title")
        val titleOne = readString(titleObject, isDocOrImage, "one")
        val title = if (titleOne.isEmpty()) readString(file, isDocOrImage, "file_name") else titleOne
        if (title.isEmpty()) return ContinueWatchingState.Failed
        // For video and audio a missing event_extra returns Failed from inside the elvis; doc and
        // image get an empty object.
        val eventExtra = file.optJSONObject("event_extra")
            ?: if (isDocOrImage) JSONObject() else return ContinueWatchingState.Failed
        if (!isDocOrImage && !eventExtra.has("play_progress")) return ContinueWatchingState.Failed
        // Audio needs a real finite non-negative number, while video accepts anything optLong can
        // coerce: a play_progress of "120" gives 120 for video but Failed for audio.
        val playProgress = when {
            isDocOrImage -> 0L
            isAudio -> file.playProgress() ?: return ContinueWatchingState.Failed
            else -> eventExtra.optLong("play_progress")
        }
        val subtitle = readString(titleObject, isDocOrImage, "two")
        if (!isDocOrImage && subtitle.isEmpty()) return ContinueWatchingState.Failed
        val type = first.optString("type")
        if (type !in ALLOWED_TYPES) return ContinueWatchingState.Failed
        val pdirFid = readString(file, isDocOrImage, "pdir_fid")
        // Only video requires a parent folder id and a cover; audio and doc or image may leave
        // them empty.
        if (!isAudio && !isDocOrImage && pdirFid.isEmpty()) return ContinueWatchingState.Failed
        val bigThumbnail = readString(file, isDocOrImage, "big_thumbnail")
        val cover = if (bigThumbnail.isEmpty()) readString(file, isDocOrImage, "thumbnail") else bigThumbnail
        if (!isAudio && !isDocOrImage && cover.isEmpty()) return ContinueWatchingState.Failed

        val seriesObject = file.optJSONObject("series_info")
        val seriesId = seriesObject?.optString("series_id") ?: ""
        // Only non-empty series_id, series_name and source are kept, and portrait_video_list is
        // flagged "1" whatever its value; for example,
        // {"series_id":"s1","source":"","portrait_video_list":[]} gives {series_id=s1,
        // portrait_video_list=1}.
        val seriesInfo: Map<String, String> = if (seriesObject == null) {
            emptyMap()
        } else {
            listOf("series_id", "series_name", "source").mapNotNull { key ->
                seriesObject.optString(key).takeIf { it.isNotEmpty() }?.let { key to it }
            }.toMap().toMutableMap().apply {
                if (seriesObject.has("portrait_video_list")) {
                    put("portrait_video_list", "1")
                }
            }
        }
        val fileNameValue = readString(file, isDocOrImage, "file_name")
        val fileName = if (fileNameValue.isEmpty()) title else fileNameValue
        val duration = file.optLong("duration")
        // An explicit null button becomes "" rather than text from optString.
        val buttonText = if (titleObject != null && !titleObject.isNull("button")) {
            titleObject.optString("button")
        } else {
            ""
        }
        // The text kept here is what reportAction later parses back.
        val eventExtraText = eventExtra.toString()
        val riskType = file.optInt("risk_type")
        // Only playable files with a consistent model can be opened directly.
        val fileModel: FileModel? = if (isDocOrImage) null else run {
            // These checks read the raw file without skipping nulls.
            if (fileType != 1) return@run null
            if (file.optString("file_name").isEmpty()) return@run null
            if (isAudio && file.optString("pdir_fid").isEmpty()) return@run null
            if (!isAudio && file.optLong("duration") <= 0L) return@run null
            // A decode failure is only logged; the item is still Available, just without an open
            // model.
            val model = try {
                JsonProvider.json().decodeFromString(FileModel.serializer(), file.toString())
            } catch (error: Throwable) {
                Logger.log(LogLevel.ERROR, TAG, "parse open file model failed: ${error.message}")
                null
            } ?: return@run null
            // The decoded model must agree with the JSON on type and fid, so a serializer that
            // drops or renames fields yields no model.
            if (model.fileType != 1 || model.fid != file.optString("fid")) return@run null
            if (isAudio && model.pFid.isNullOrEmpty()) return@run null
            if (model.fileName.isNullOrEmpty()) null else model
        }
        // mediaType is "doc" or "image" from the content type, otherwise "audio" or "video";
        // ContinueWatchingStats keys its duration field on it.
        val mediaType = if (isDocOrImage) contentType else if (isAudio) "audio" else "video"

        val item = HomeVideoContinueWatchingItem(
            fid = fid,
            pdirFid = pdirFid,
            seriesId = seriesId,
            seriesInfo = seriesInfo,
            type = type,
            fileName = fileName,
            playProgress = playProgress,
            duration = duration,
            title = title,
            subtitle = subtitle,
            button = buttonText,
            coverUrl = cover,
            eventExtra = eventExtraText,
            riskType = riskType,
            openFileModel = fileModel,
            mediaType = mediaType
        )
        return ContinueWatchingState.Available(item)
    }

    // Validates the candidate's file; media files are returned as a copy tagged with their category.
    private fun normalizeFile(candidate: JSONObject): JSONObject? {
        val file = candidate.optJSONObject("file") ?: return null
        // A file_type of 0 rejects every content type; a missing file_type reads as -1 and passes
        // here.
        if (file.optInt("file_type", -1) == 0) return null
        val contentType = candidate.optString("content_type").lowercase(Locale.ROOT)
        if (contentType == "doc" || contentType == "image") {
            // fid and file_name must be non-blank strings, so a numeric fid fails; valid doc and
            // image files are returned unchanged, not copied.
            val valid = file.optInt("file_type", -1) == 1 &&
                    !(file.opt("fid") as? String).isNullOrBlank() &&
                    !(file.opt("file_name") as? String).isNullOrBlank()
            return if (valid) file else null
        }
        val newCategory = when (contentType) {
            "video" -> 1
            "audio" -> 2
            "" -> {
                // With no content type, category wins when present, then a MIME-like format_type,
                // then the file-name extension; only video is accepted. For example, category
                // missing and format_type "audio/mpeg" returns null.
                val category = file.optInt("category", -1)
                val formatType = file.optString("format_type")
                val isVideo = when {
                    category >= 0 -> category == 1
                    formatType.contains('/') -> formatType.startsWith("video/", ignoreCase = true)
                    else -> FileTypeResolver.resolve(
                        file.optString("file_name").lowercase(Locale.ROOT)
                    ) == FileType.video
                }
                if (isVideo) 1 else return null
            }
            else -> return null
        }
        // The copy keeps the candidate's own JSON unchanged while the normalized file carries
        // category 1 for video or 2 for audio.
        return JSONObject(file.toString()).apply { put("category", newCategory) }
    }

    /**
     * Returns null unless play_progress is a real Number that is finite and not negative;
     * fractions are truncated, so 12.9 becomes 12.
     */
    private fun JSONObject.playProgress(): Long? {
        val value = optJSONObject("event_extra")?.opt("play_progress")
        val number = value as? Number ?: return null
        val progress = number.toDouble()
        if (progress.isInfinite() || progress.isNaN() || progress < 0.0) return null
        return number.toLong()
    }

    /**
     * Returns the body only for HTTP 200; exceptions from building or executing the request reach
     * the callers' catch blocks.
     */
    private fun postJson(path: String, body: JSONObject): String? {
        // The hex request id and the start time appear only in the failure log.
        val requestId = SystemClock.elapsedRealtimeNanos().toString(16)
        val startTime = SystemClock.elapsedRealtime()
        // Test and pre-release environments go to the pre-release host, and every other
        // environment goes to the production host.
        val host = when (CloudDriveHelper.getEnv()) {
            Env.Test, Env.Test2, Env.Pre, Env.Pre2 -> "https://pre-media-drive.cloud.example"
            else -> "https://media-drive.cloud.example"
        }
        val url = CloudDriveHelper.signUrl(
            "$host$path?uc_param_str=utpcsnnnvebipfdnprfrmt",
            true
        )
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        val request = Http.post(url, bytes)
        request.contentType("application/json; charset=utf-8")
        // Auth headers are built with the current wall-clock time in milliseconds.
        CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())
        val response = request.execute()
        val statusCode = response.statusCode()
        if (statusCode != 200) {
            val costMs = SystemClock.elapsedRealtime() - startTime
            Logger.log(
                LogLevel.ERROR,
                TAG,
                "request failed: path=$path, requestId=$requestId, status=$statusCode, costMs=$costMs",
            )
            return null
        }
        return CloudDriveHelper.readResponseBody(response)
    }
}
