/*
 * Wraps cloud-drive video endpoints in suspend functions that return a Result. Each remote call
 * sends its request through DriveHostRequest and fails on any HTTP code other than 200. It then
 * decodes the body into a BaseResponse envelope and requires code 0, status 200 and non-null data.
 * Only then does it decode data into the target model, mostly on Dispatchers.Default. The two
 * series tab calls send a JSON body, and the tab list call links the returned tabs to a
 * caller-supplied parent tab.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.ParentDirInfoResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.PlayListInfoResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendSwitchResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import mi.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

object CloudDriveVideoService {

    // 查询云端播放列表
    suspend fun requestVelteFenList(body: Map<String, String>): Result<PlayListInfoResponse> {
        // The string map is passed to execute as the request parameters.
        val response = DriveHostRequest.execute("/2/clouddrive/file/current/list", body)
        if (response.httpCode != 200) {
            // When the response carries no error, the failure holds a bare Exception with no
            // message.
            return Result.failure(response.error ?: Exception())
        }

        // Decoding runs off the caller's dispatcher. If jsonData is null, baseResponse is null and
        // the check below fails.
        val baseResponse = withContext(Dispatchers.Default) {
            response.jsonData?.let {
                json().decodeFromString<BaseResponse>(it)
            }
        }

        val noMatchVideoList = mutableListOf<Any>()
        if (baseResponse != null && baseResponse.code != null && baseResponse.code == 0 && baseResponse.status != null && baseResponse.status == 200 && baseResponse.data != null) {
            val playListInfoResponse = withContext(Dispatchers.Default) {
                json().decodeFromJsonElement<PlayListInfoResponse>(baseResponse.data!!)
            }
            // metaData sits on the envelope, not inside data, so it is copied onto the decoded
            // list.
            playListInfoResponse.metaData = baseResponse.metaData

            return Result.success(playListInfoResponse)
        }

        // With no envelope at all, the message reads "request error message: null".
        return Result.failure(Throwable("request error message: ${baseResponse?.message}"))
    }

    // 查询文件信息
    suspend fun requestFileInfo(params: Map<String, String>): Result<ParentDirInfoResponse> {
        val response = DriveHostRequest.execute("/1/clouddrive/file/info", params)
        if (response.httpCode != 200) {
            return Result.failure(response.error ?: Exception())
        }

        val baseResponse = withContext(Dispatchers.Default) {
            response.jsonData?.let {
                json().decodeFromString<BaseResponse>(it)
            }
        }
        // Every field is checked for null before comparing, so a missing code or status counts as
        // a failure, not a match.
        if (baseResponse != null && baseResponse.code != null && baseResponse.code == 0 && baseResponse.status != null && baseResponse.status == 200 && baseResponse.data != null) {
            val parentDirInfoResponse =
                withContext(Dispatchers.Default) {
                    json().decodeFromJsonElement<ParentDirInfoResponse>(baseResponse.data!!)
                }
            return Result.success(parentDirInfoResponse)
        }

        return Result.failure(Throwable("request error message: ${baseResponse?.message}"))
    }

    // 查询本地播放列表
    suspend fun requestLocalPlayList(params: Map<String, String>): Result<LocalPlayListInfo> {
        // No network call is made here. loadLocalPlayList runs on Dispatchers.Default and its
        // Result is returned as is.
        return withContext(Dispatchers.Default) {
            loadLocalPlayList(params)
        }
    }

    suspend fun requestRecommendSwitch() : Result<RecommendSwitchResponse> {
        // 1. 构造请求参数
        val fetchModule = mapOf("_fetch_module" to "recommend")

        // 2. 发送请求
        val response = DriveHostRequest.execute("/1/clouddrive/customize_setting", fetchModule)
        if (response.httpCode != 200) {
            // Unlike the other calls, the fallback failure includes the HTTP code, for example
            // "HTTP error: 500".
            return Result.failure(response.error ?: Exception("HTTP error: ${response.httpCode}"))
        }

        // 3. 解析响应
        val baseResponse = response.jsonData?.let{ json().decodeFromString<BaseResponse>(it) }

        // The safe calls make a null envelope fail here, because null != 0 is true. Past this
        // check the compiler treats baseResponse as non-null. For example, code 0 and status 200
        // with data null still returns a failure.
        if (baseResponse?.code != 0 || baseResponse.status != 200 || baseResponse.data == null) {
            return Result.failure(Throwable("request error, code: ${baseResponse?.code}, message: ${baseResponse?.message}, status: ${baseResponse?.status}"))
        }

        val data = withContext(Dispatchers.Default) {
            json().decodeFromJsonElement<RecommendSwitchResponse>(baseResponse.data!!)
        }
        return Result.success(data)
    }

    // 系列列表接口之一
    suspend fun requestSeriesTabInfo(params: Map<String, JsonElement>) : Result<TabInfo> {
        // The JsonElement map is serialized as one JSON object, turned into UTF-8 bytes, and
        // labeled by the Content-Type header.
        val requestBodyStr = json().encodeToString(params)
        val requestBody = requestBodyStr.encodeToByteArray()
        val header = mapOf("Content-Type" to "application/json; charset=utf-8")

        // This is sent as a POST with a raw body, unlike the execute calls that take string
        // parameters.
        val response = DriveHostRequest.post("/1/clouddrive/series/tab/info", body = requestBody, headers = header)
        if (response.httpCode != 200) {
            return Result.failure(response.error ?: Exception())
        }

        val baseResponse = response.jsonData?.let{ json().decodeFromString<BaseResponse>(it) }
        if (baseResponse?.code != 0 || baseResponse.status != 200 || baseResponse.data == null) {
            return Result.failure(Throwable("request error, code: ${baseResponse?.code}, message: ${baseResponse?.message}, status: ${baseResponse?.status}"))
        }

        val tabInfo = withContext(Dispatchers.Default) {
            json().decodeFromJsonElement<TabInfo>(baseResponse.data!!)
        }
        return Result.success(tabInfo)
    }

    // 系列列表接口之二
    suspend fun requestSeriesTabList(tabInfo: TabInfo?, params: Map<String, JsonElement>) : Result<TabListInfo> {
        val requestBodyStr = json().encodeToString(params)
        val requestBody = requestBodyStr.encodeToByteArray()
        val header = mapOf("Content-Type" to "application/json; charset=utf-8")

        val response = DriveHostRequest.post("/1/clouddrive/series/tab/list", body = requestBody, headers = header)
        if (response.httpCode != 200) {
            return Result.failure(response.error ?: Exception())
        }

        val baseResponse = response.jsonData?.let{ json().decodeFromString<BaseResponse>(it) }
        if (baseResponse?.code != 0 || baseResponse.status != 200 || baseResponse.data == null) {
            return Result.failure(Throwable("request error, code: ${baseResponse?.code}, message: ${baseResponse?.message}, status: ${baseResponse?.status}"))
        }

        val tabList = withContext(Dispatchers.Default) {
            val tabList = json().decodeFromJsonElement<TabListInfo>(baseResponse.data!!)
            // Parent ids are written into the decoded tabs in place before the list is returned,
            // so callers get already-linked tabs.
            assignParentTabIds(tabInfo, tabList.tabs)
            tabList
        }
        return Result.success(tabList)
    }

    // 递归地为子 tab 设置父 tab id
    private fun assignParentTabIds(parentTab: TabInfo?, childTabs: List<TabInfo>?): Boolean {
        // A null child list ends that branch of the recursion.
        if (childTabs == null) return false
        for (childTab in childTabs) {
            // Top-level tabs get the passed parent's tabId, or null when no parent is given. Each
            // child then becomes the parent of its own subTabs, depth first. For example, with A >
            // B > C, B gets A's tabId and C gets B's tabId.
            childTab.parentTabId = parentTab?.tabId
            assignParentTabIds(childTab, childTab.subTabs)
        }
        return false
    }
}
