package com.bririlin.kmp.kmp_clouddrive.video.repository

import codec.JsonCodec
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.ShareSaveException
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionPollItem
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.longOrNull

/**
 * The cloud player's requests to the drive: the play info of a file (its resolutions, audio
 * tracks, last position and seek preview), saving a shared video into the user's drive, and the
 * info of a subtitle file. Every call answers with a Result; a reply whose envelope is not
 * code 0 / status 200 fails with a [ResultException] carrying the server's code.
 */
object CloudPlayerRepository {

    private const val PATH_PLAY_INFO = "/1/clouddrive/file/v2/play"
    private const val PATH_FILE_INFO = "/1/clouddrive/file/info"
    private const val PATH_SHARE_SAVE = "/1/clouddrive/share/sharepage/save"

    /** The play info of a file, with the video's size in bytes when the server gives it. */
    data class PlayInfoData(
        val playInfo: PlayInfo,
        val videoSize: Long? = null,
        val fileName: String? = null,
    )

    /** A shared video saved into the drive: [savedItem] is the user's own copy. */
    data class SaveToCloudInfo(
        val savedItem: FileModel,
        val taskId: String? = null,
    )

    /** The play info for the request parameters (see VelteFenRequest.toParams). */
    suspend fun getPlayInfo(params: Map<String, String>): Result<PlayInfo> =
        getPlayInfoData(params).mapCatching { it?.playInfo ?: throw ResultException(-1, "play info is empty") }

    /** The same request as [getPlayInfo]; used where only some fields (the seek preview) are read. */
    suspend fun fetchPlayInfo(params: Map<String, String>): Result<PlayInfo?> =
        getPlayInfoData(params).map { it?.playInfo }

    /** The play info and the video size; null data when the server answers without data. */
    suspend fun getPlayInfoData(request: Map<String, String>): Result<PlayInfoData?> {
        return requestData(PATH_PLAY_INFO, request).mapCatching { data ->
            data ?: return@mapCatching null
            withContext(Dispatchers.Default) {
                val playInfo = JsonCodec.json().decodeFromJsonElement<PlayInfo>(data)
                val size = (data as? JsonObject)?.let { obj ->
                    (obj["size"] ?: obj["video_size"])?.let { (it as? JsonPrimitive)?.longOrNull }
                }
                val fileName = ((data as? JsonObject)?.get("file_name") as? JsonPrimitive)?.contentOrNull
                PlayInfoData(playInfo, size, fileName)
            }
        }
    }

    /**
     * Saves the shared file [fid] (with its share token) of the share [shareId] / [shareKey] into
     * the user's drive. [sharePath] and [shareFolder] name where the share keeps it, [hasFlag]
     * tells whether the share is protected by [passcode]; [saveType] 0 saves into the default
     * folder. A server refusal fails with a [ShareSaveException] carrying its code.
     */
    suspend fun saveToCloud(
        fid: String,
        fidToken: String,
        shareKey: String,
        shareId: String,
        passcode: String,
        sharePath: String,
        shareFolder: String,
        hasFlag: Boolean,
        saveType: Int,
    ): Result<SaveToCloudInfo?> {
        val body = buildJsonObject {
            put("fid_list", JsonArray(listOf(JsonPrimitive(fid))))
            put("fid_token_list", JsonArray(listOf(JsonPrimitive(fidToken))))
            put("pwd_id", JsonPrimitive(shareId))
            put("stoken", JsonPrimitive(shareKey))
            put("pdir_fid", JsonPrimitive(shareFolder.ifEmpty { "0" }))
            put("to_pdir_fid", JsonPrimitive("0"))
            put("scene", JsonPrimitive("link"))
            put("save_type", JsonPrimitive(saveType))
            if (sharePath.isNotEmpty()) put("share_path", JsonPrimitive(sharePath))
            if (hasFlag && passcode.isNotEmpty()) put("passcode", JsonPrimitive(passcode))
        }
        return try {
            val response = DriveHostRequest.requestWithBody(
                path = PATH_SHARE_SAVE,
                parameters = mapOf("entry" to "quark_mobile_group_player"),
                body = body.toString().encodeToByteArray(),
            )
            val base = response.data?.decodeToString()?.let {
                withContext(Dispatchers.Default) { JsonCodec.json().decodeFromString(BaseResponse.serializer(), it) }
            }
            if (base == null || base.code != 0 || base.status != 200) {
                return Result.failure(ShareSaveException(base?.code ?: -1, base?.message ?: "请求失败"))
            }
            val data = base.data as? JsonObject ?: return Result.success(null)
            val newFid = firstString(data["save_as_top_fids"]) ?: firstString(data["fid"])
                ?: return Result.success(null)
            val taskId = (data["task_id"] as? JsonPrimitive)?.contentOrNull
            Result.success(SaveToCloudInfo(FileModel(fid = newFid), taskId))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** The info of the subtitle file [fid] in the drive, as a subtitle the player can add. */
    suspend fun getSubtitleInfo(fid: String): Result<SubtitleInfo> {
        return requestData(PATH_FILE_INFO, mapOf("fid" to fid)).mapCatching { data ->
            val obj = data as? JsonObject ?: throw ResultException(-1, "subtitle info is empty")
            val file = withContext(Dispatchers.Default) { JsonCodec.json().decodeFromJsonElement<FileModel>(obj) }
            SubtitleInfo(
                fid = file.fid ?: fid,
                fileName = file.fileName.orEmpty(),
                size = (obj["size"] as? JsonPrimitive)?.longOrNull ?: 0L,
                downloadUrl = (obj["download_url"] as? JsonPrimitive)?.contentOrNull,
                subtitleType = 3,
                isExternal = true,
            )
        }
    }

    private fun firstString(element: JsonElement?): String? = when (element) {
        is JsonArray -> element.firstOrNull()?.let { (it as? JsonPrimitive)?.contentOrNull }
        is JsonPrimitive -> element.contentOrNull
        else -> null
    }?.takeIf { it.isNotEmpty() }

    /**
     * GETs [path] with [params] from the drive host and answers with the envelope's data (null
     * when it has none). A failed HTTP call fails with its error; a refused envelope with a
     * [ResultException] of the server's code and message.
     */
    private suspend fun requestData(path: String, params: Map<String, String>): Result<JsonElement?> {
        return try {
            val response = DriveHostRequest.execute(path, params)
            if (response.httpCode != 200) {
                return Result.failure(response.error ?: ResultException(response.httpCode, "http error"))
            }
            val base = response.jsonData?.let {
                withContext(Dispatchers.Default) { JsonCodec.json().decodeFromString(BaseResponse.serializer(), it) }
            } ?: return Result.failure(ResultException(-1, "empty response"))
            if (base.code != 0 || base.status != 200) {
                val poll = base.metaData?.let { runCatching { JsonCodec.json().decodeFromJsonElement<ResolutionPollItem>(it) }.getOrNull() }
                return Result.failure(ResultException(base.code ?: -1, base.message).apply { tqGap = poll?.tqGap; supportM3u8Qv = poll?.supportM3u8Qv })
            }
            Result.success(base.data)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
