/*
 * Wraps four cloud-drive HTTP endpoints as suspend functions that return Result. Each one builds a
 * string parameter map and sends it through DriveHostRequest.baseRequest.request. It then decodes
 * the JSON body into a BaseResponse envelope on the IO dispatcher. The three list calls also
 * decode the envelope's data element into a typed model. Only checkDevice catches exceptions, so
 * request, decode and jsonObject errors from the other three reach the caller; no state is kept
 * between calls.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CategoryRecentFileModelResponse
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFileModelResponse
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

object CloudDriveFileService {
    /**
     * Success carries whatever code the server sent, nonzero codes included, because neither
     * httpCode nor status is checked here. Failure comes only from a null body or a thrown
     * exception, and a thrown decode error is caught below and turned into a failure.
     */
    suspend fun checkDevice(
    ): Result<Int> {
        return try {
            val baseResponse = emptyMap<String, String>()
            val response =
                DriveHostRequest.baseRequest.request("/1/clouddrive/devices/check", baseResponse)
            val responseJson = withContext(Dispatchers.IO) {
                response.jsonData?.let {
                    JsonCodec.json.decodeFromString<BaseResponse>(BaseResponse.serializer(), it)
                }
            }
            if (responseJson != null) {
                // A missing code is reported as -1
                Result.success(responseJson.code ?: -1)
            } else {
                // The message embeds the response object's string form, since there is no body to
                // take a message from.
                Result.failure(Throwable("Request failed: $response"))
            }
        } catch (e: CancellationException) {
            // Rethrown instead of wrapped so that coroutine cancellation still propagates through
            // the catch-all below.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }


    suspend fun queryCategoryRecentFiles(
        maxTm: Long? = null,
        itemSize: Int? = null,
        scene: String? = null,
        category: String? = null,
        fileSource: String? = null,
        exFileSourceType: String? = null,
        exSource: String? = null
    ): Result<CategoryRecentFileModelResponse> {
        // Defaults are put first and buildMap's put replaces an existing key, so the caller's
        // values override them. For example, scene "x" replaces "homepage_category", while a null
        // or empty scene keeps the default; a null itemSize leaves item_size out entirely.
        val params = buildMap {
            itemSize?.let { put("item_size", it.toString()) }
            put("fetch_content_tag", "1")
            put("fetch_pdir_name", "1")
            put("kkkk", "1")
            put("scene", "homepage_category")
            put("file_source", "ex_offline_video")
            put("ex_source", "SAVE_SHARE")
            put("fetch_image_info", "1")

            if (!scene.isNullOrEmpty()) put("scene", scene)
            maxTm?.let { put("max_tm", it.toString()) }
            if (!category.isNullOrEmpty()) put("category", category)
            if (!fileSource.isNullOrEmpty()) put("file_source", fileSource)
            if (!exFileSourceType.isNullOrEmpty()) put("ex_file_source_type", exFileSourceType)
            if (!exSource.isNullOrEmpty()) put("ex_source", exSource)
        }

        val response = DriveHostRequest.baseRequest.request(
            "/1/clouddrive/behavior/recent/list_categories",
            params
        )

        // Any status other than 200 fails early, using the response's own error when present or
        // else an exception naming the code.
        if (response.httpCode != 200) {
            return Result.failure(response.error ?: Exception("HTTP error: ${response.httpCode}"))
        }

        val responseJson = withContext(Dispatchers.IO) {
            response.jsonData?.let {
                JsonCodec.json.decodeFromString<BaseResponse>(BaseResponse.serializer(), it)
            }
        }

        val data = responseJson?.data

        // Success needs all four conditions at once: a decoded body, code 0, status 200 and
        // non-null data. For example, code 0 with status 500 still fails, carrying the server
        // message or "Unknown error".
        return if (responseJson == null || responseJson.code != 0 || responseJson.status != 200 || data == null) {
            val message = responseJson?.message ?: "Unknown error"
            Result.failure(Throwable("Request failed: $message"))
        } else {
            val recentFile = withContext(Dispatchers.IO) {
                // data.jsonObject throws if data is not a JSON object, and nothing here catches
                // it.
                JsonCodec.json.decodeFromJsonElement(
                    CategoryRecentFileModelResponse.serializer(),
                    data.jsonObject
                )
            }
            Result.success(recentFile)
        }
    }



    /**
     * Guest variant that sends no parameters but applies the same HTTP, envelope and data checks
     * as queryCategoryRecentFiles.
     */
    suspend fun queryNoLoginRecentFiles(
    ): Result<CategoryRecentFileModelResponse> {
        val baseResponse = mutableMapOf<String, String>()

        val response = DriveHostRequest.baseRequest.request(
            "/1/clouddrive/behavior/recent/guest/list_categories",
            baseResponse
        )

        if (response.httpCode != 200) {
            return Result.failure(response.error ?: Exception("HTTP error: ${response.httpCode}"))
        }

        val responseJson = withContext(Dispatchers.IO) {
            response.jsonData?.let {
                JsonCodec.json.decodeFromString<BaseResponse>(BaseResponse.serializer(), it)
            }
        }

        val data = responseJson?.data

        return if (responseJson == null || responseJson.code != 0 || responseJson.status != 200 || data == null) {
            val message = responseJson?.message ?: "Unknown error"
            Result.failure(Throwable("Request failed: $message"))
        } else {
            val recentFile = withContext(Dispatchers.IO) {
                JsonCodec.json.decodeFromJsonElement(
                    CategoryRecentFileModelResponse.serializer(),
                    data.jsonObject
                )
            }
            Result.success(recentFile)
        }
    }



    suspend fun requestRecentFileList(
        itemSize: Int,
        readChangelog: String,
        scene: String?,
        maxTm: String?,
        fileSource: String?,
        exFileSourceType: String?,
        qCat: String?,
        exSource: String?,
        extra: Map<String, String>?
    ): Result<RecentFileModelResponse> {
        // The order is defaults, then caller overrides, then extra, so extra can overwrite any
        // key, defaults included. Unlike the other optional arguments, maxTm is only null-checked,
        // so an empty string is still sent as max_tm.
        val params = buildMap {
            put("kkkk", "1")
            put("item_size", itemSize.toString())
            put("read_changelog", readChangelog)
            put("fetch_content_tag", "1")
            put("_fetch_total", "1")
            put("fetch_pdir_name", "1")
            put("scene", "homepage_v2")
            put("fetch_image_info", "1")
            put("file_source", "ex_offline_video")
            put("ex_source", "SAVE_SHARE")
            put("merge_global_group_name", "SERIES_PLAY,AUDIO_PLAYLIST_PLAY")
            put("less_record_invalid_merge", "1")
            put("support_source_list", "RECYCLE_RECOVER_FILE,DEEP_RECYCLE_RECOVER_FILE")
            // The value is read from CloudPlayerConfig on every call rather than fixed here.
            put("support_series_source", CloudPlayerConfig.getSeriesSourceCovers())

            if (!scene.isNullOrEmpty()) put("scene", scene)
            if (maxTm != null) put("max_tm", maxTm)
            if (!fileSource.isNullOrEmpty()) put("file_source", fileSource)
            if (!exFileSourceType.isNullOrEmpty()) put("ex_file_source_type", exFileSourceType)
            if (!qCat.isNullOrEmpty()) put("q_cat", qCat)
            if (!exSource.isNullOrEmpty()) put("ex_source", exSource)

            extra?.let { putAll(it) }
        }

        val response = DriveHostRequest.baseRequest.request(
            "/1/clouddrive/behavior/recent/list",
            params
        )

        if (response.httpCode != 200) {
            // When the response has no error, the failure holds a message-less Exception, not one
            // naming the HTTP code.
            return Result.failure(response.error ?: Exception())
        }

        val responseJson = withContext(Dispatchers.IO) {
            response.jsonData?.let {
                JsonCodec.json.decodeFromString<BaseResponse>(BaseResponse.serializer(), it)
            }
        }

        val data = responseJson?.data

        return if (responseJson == null || responseJson.code != 0 || responseJson.status != 200 || data == null) {
            // A null envelope renders its message as the text "null" in this string.
            Result.failure(Throwable("request error message: ${responseJson?.message}"))
        } else {
            val recentFile = withContext(Dispatchers.IO) {
                // data is decoded directly as a JsonElement, without the jsonObject conversion the
                // category calls use.
                JsonCodec.json.decodeFromJsonElement(
                    RecentFileModelResponse.serializer(),
                    data
                )
            }
            // metaData comes from the envelope, not from data, so it is copied onto the decoded
            // model afterwards.
            recentFile.metaData = responseJson.metaData
            Result.success(recentFile)
        }
    }
}
