/*
 * Builds JSON request bodies for two cloud-drive share list endpoints, posts them through
 * DriveHostRequest and wraps the decoded BaseResponse in a typed response object. Both methods
 * follow the same path. They fill a mutable map of JsonPrimitive values, using defaults for null
 * arguments, and add some keys only under a condition. They encode the map to a JSON string and
 * UTF-8 bytes, post it, and decode the reply into BaseResponse. That response, or null when
 * reading or decoding failed, goes to the response constructor. The object keeps no state between
 * calls.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as.service

import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.share.service.BaseResponse
import codec.JsonCodec
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import app.log.FallbackDelegatingLogger

/**
 * 请求常规转存列表与分享更新列表
 * */
object CloudShareSaveService {
    /**
     * Requests one page of the regular save-as list. Exceptions from DriveHostRequest.request are
     * outside the try block and reach the caller, while read or decode errors only leave the
     * wrapped response null.
     */
    suspend fun requestSaveAsList(
        source: String?,
        cat: String?,
        page: Int?,
        size: Int?,
        sort: String?,
        bizScene: String?,
        label: String?,
        excludeLabel: String?,
        excludeSource: String?,
        excludeFileExt: String?,
        fileExt: String?,
        fetchAll: Int?,
        nameSpace: String?,
        cursor: String?,
        searchWay: String?
    ): ShareSaveFileListResponse {

        // With every argument null the body carries page 1, size 30, sort
        // "file_type:asc,file_name:asc", name_space "0" and empty strings elsewhere. fetch_total
        // and fetch_pdir_name are always the string "1", while page and size go out as JSON
        // numbers.
        val body = mutableMapOf(
            "source" to JsonPrimitive(source ?: ""),
            "cat" to JsonPrimitive(cat ?: ""),
            "page" to JsonPrimitive(page ?: 1),
            "size" to JsonPrimitive(size ?: 30),
            "sort" to JsonPrimitive(sort ?: "file_type:asc,file_name:asc"),
            "fetch_total" to JsonPrimitive("1"),
            "fetch_pdir_name" to JsonPrimitive("1"),
            "file_ext" to JsonPrimitive(fileExt ?: ""),
            "name_space" to JsonPrimitive(nameSpace ?: "0"),
            "cursor" to JsonPrimitive(cursor ?: ""),
            "search_way" to JsonPrimitive(searchWay ?: ""),
            "biz_scene" to JsonPrimitive(bizScene ?: ""),
            "label" to JsonPrimitive(label ?: ""),
        )

        // The three exclude keys are omitted entirely when their argument is null or empty,
        // instead of being sent as empty strings like the keys above.
        if (excludeLabel?.isNotEmpty() == true) {
            body["exclude_label"] = JsonPrimitive(excludeLabel)
        }
        if (excludeSource?.isNotEmpty() == true) {
            body["exclude_source"] = JsonPrimitive(excludeSource)
        }
        if (excludeFileExt?.isNotEmpty() == true) {
            body["exclude_file_ext"] = JsonPrimitive(excludeFileExt)
        }
        // Only the exact value 1 adds fetch_all_file and fetch_risk_file_name, each as the number
        // 1; null, 0 or any other value omits both.
        if (fetchAll == 1) {
            body["fetch_all_file"] = JsonPrimitive(fetchAll)
            body["fetch_risk_file_name"] = JsonPrimitive(fetchAll)
        }


        // An explicit String-to-JsonElement map serializer is needed because the values are
        // JsonPrimitive instances of mixed kinds.
        val jsonString = JsonCodec.json().encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), body)
        FallbackDelegatingLogger.d("CloudShareSaveService", "requestSaveAsList 请求 jsonString: $jsonString")
        val data = jsonString.encodeToByteArray()


        val urlPath = "/1/clouddrive/share/v2/saveas/list"
        FallbackDelegatingLogger.i("CloudShareSaveService", "请求 url =  ${DriveHostRequest.getBaseUrl()}$urlPath")

        val byteArray: HttpResponse = DriveHostRequest
            .request(
                urlPath,
                body = data
            )

        // 读取并反序列化响应
        var response: BaseResponse? = null
        // Only reading and decoding sit inside this try, so a malformed reply is logged and leaves
        // response null rather than throwing.
        try {
            // 读取响应内容
            val jsonString = Tools.parseJsonString(byteArray)
            FallbackDelegatingLogger.d("CloudShareSaveService", "requestSaveAsList 原始响应: $jsonString")

            // 使用 kotlinx.serialization JSON
            val json = JsonCodec.json()
            response = json.decodeFromString(BaseResponse.serializer(), jsonString)
        } catch (e: Exception) {
            FallbackDelegatingLogger.e("CloudShareSaveService", "requestSaveAsList error: ${e.message}")
        }

        // Whichever branch runs, the same BaseResponse, possibly null, is passed on, so success
        // handling happens in the ShareSaveFileListResponse constructor.
        var finalResult: ShareSaveFileListResponse
        if (response != null && response.code == 0 && response.status == 200 && response.data != null) {
            finalResult = ShareSaveFileListResponse(response)
        } else {
            finalResult = ShareSaveFileListResponse(response)
        }
        return finalResult
    }


    /**
     * 获取分享更新列表。
     *
     * @param shareReadStatues 分享列表读取状态，默认 [0, 1]
     * @param maxFileUpdatePos 是否拉取最大文件更新位置，默认 0
     * @param fetchUpdateFiles 是否拉取更新文件，默认 0
     * @param readUpdateList 是否读取更新列表，默认 0
     * @param page 页码，默认 1
     * @param pageSize 每页条数，默认 10
     * @param fetchTotal 是否返回总数，默认 1
     * @param conversationId 会话 ID，默认空
     * @param filterLowQualityFile 是否过滤低质内容
     * @param filterOldShare 是否过滤旧 Share
     * @return 分享更新列表响应，请求或解析失败时以 null 构造
     */
    suspend fun requestShareUpdateList(
        shareReadStatues: List<Int>?,
        maxFileUpdatePos: Int?,
        fetchUpdateFiles: Int?,
        readUpdateList: Int?,
        page: Int?,
        pageSize: Int?,
        fetchTotal: Int?,
        conversationId: String?,
        filterLowQualityFile: Int?,
        filterOldShare: Int?,
    ): ShareUpdateDataResponse {

        // With every argument null the body asks for page 1 of 10 items with fetch_total 1,
        // share_read_statues [0, 1], the three fetch/read flags at 0 and an empty conversation_id.
        // An empty shareReadStatues list is sent as an empty array and is not replaced by the
        // default.
        val body = mutableMapOf(
            "share_read_statues" to kotlinx.serialization.json.JsonArray(
                (shareReadStatues ?: listOf(0, 1)).map { kotlinx.serialization.json.JsonPrimitive(it) }
            ),
            "fetch_max_file_update_pos" to kotlinx.serialization.json.JsonPrimitive(maxFileUpdatePos ?: 0),
            "fetch_update_files" to kotlinx.serialization.json.JsonPrimitive(fetchUpdateFiles ?: 0),
            "read_update_list" to kotlinx.serialization.json.JsonPrimitive(readUpdateList ?: 0),
            "page" to kotlinx.serialization.json.JsonPrimitive(page ?: 1),
            "page_size" to kotlinx.serialization.json.JsonPrimitive(pageSize ?: 10),
            "fetch_total" to kotlinx.serialization.json.JsonPrimitive(fetchTotal ?: 1),
            "conversation_id" to kotlinx.serialization.json.JsonPrimitive(conversationId ?: ""),
        )

       // These two filters are sent whenever the argument is non-null, so an explicit 0 is still
       // included, unlike the exclude keys in requestSaveAsList.
       if (filterLowQualityFile != null) {
            body["filter_low_quality_file"] = kotlinx.serialization.json.JsonPrimitive(filterLowQualityFile)
        }
        if (filterOldShare != null) {
            body["filter_old_share"] = kotlinx.serialization.json.JsonPrimitive(filterOldShare)
        }

        val jsonString = JsonCodec.json().encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), body)
        FallbackDelegatingLogger.d("CloudShareSaveService", "requestShareUpdateList 请求 jsonString: $jsonString")
        val data = jsonString.encodeToByteArray()

        val urlPath = "/1/clouddrive/share/update_list"
        FallbackDelegatingLogger.i("CloudShareSaveService", "请求 url =  ${DriveHostRequest.getBaseUrl()}$urlPath")

        // Uses the same transport as the save-as list, and an exception from the request is not
        // caught here.
        val byteArray: HttpResponse = DriveHostRequest
            .request(
                urlPath,
                body = data
            )

        // A read or decode failure is logged and leaves response null, which is still passed to
        // ShareUpdateDataResponse.
        var response: BaseResponse? = null
        try {
            val jsonString = Tools.parseJsonString(byteArray)
            FallbackDelegatingLogger.d("CloudShareSaveService", "requestShareUpdateList 原始响应: $jsonString")
            val json = JsonCodec.json()
            response = json.decodeFromString(BaseResponse.serializer(), jsonString)
        } catch (e: Exception) {
            FallbackDelegatingLogger.e("CloudShareSaveService", "requestShareUpdateList error: ${e.message}")
        }

        val result = if (response != null &&
            response.code == 0 &&
            response.status == 200 &&
            response.data != null
        ) {
            ShareUpdateDataResponse(response)
        } else {
            ShareUpdateDataResponse(response)
        }

        return result
    }

}
