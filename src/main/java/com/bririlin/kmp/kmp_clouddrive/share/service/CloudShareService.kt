/*
 * Wraps each cloud-drive share operation as one suspend call that builds a JSON body from its
 * arguments, sends it through DriveHostRequest, decodes the reply into a BaseResponse and returns
 * it inside an operation-specific response type. Every method follows the same path: build a map
 * of JsonElement values, encode it with a MapSerializer, send it, then decode. Decode exceptions
 * are logged and become a null result instead of being thrown. The methods share no state and need
 * no call order; createShareTask and getShareInfo also log the URL, the request and the raw reply.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.share.TASK_OP_TYPE
import com.bririlin.kmp.kmp_clouddrive.share.TASK_SELECT_TYPE
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.log.FallbackDelegatingLogger

/**
 * 云盘分享服务
 */
object CloudShareService {

    /**
     * 创建分享任务
     * POST /1/clouddrive/share
     */
    suspend fun createShareTask(
        list: List<String>?,
        title: String?,
        urlType: String?,
        passcode: String?,
        expiredType: Int,
        currentDirFid: String?,
        excludeFids: List<String>?,
        shareType: Int,
        searchParam: Map<String, kotlinx.serialization.json.JsonElement>?,
        scene: String?,
        bizExtra: Map<String, kotlinx.serialization.json.JsonElement>?,
        visitUserLimit: Int?,
    ): CreateShareResponse {
        // title, url_type, passcode, expired_type, share_type and support_error_code are always
        // sent. The when then picks at most one selection mode, in this order: fid_list, then
        // search_param, then current_dir_fid. For example, list=["a"] with currentDirFid="d" sends
        // only fid_list, and excludeFids is dropped. If none of the three applies, no selection
        // key is sent.
        val params = buildMap<String, kotlinx.serialization.json.JsonElement> {
            // A null title, urlType or passcode is sent as an empty string rather than left out.
            put("title", JsonPrimitive(title ?: ""))
            put("url_type", JsonPrimitive(urlType ?: ""))
            put("passcode", JsonPrimitive(passcode ?: ""))
            put("expired_type", JsonPrimitive(expiredType))
            put("share_type", JsonPrimitive(shareType))
            // This is a one-element array of the same code that taskQuery sends as array text in
            // its query map.
            put("support_error_code", JsonArray(listOf(JsonPrimitive("41060"))))
            when {
                !list.isNullOrEmpty() -> put("fid_list", JsonArray(list.map { JsonPrimitive(it) }))
                !searchParam.isNullOrEmpty() -> put("search_param", JsonObject(searchParam))
                !currentDirFid.isNullOrBlank() -> {
                    put("current_dir_fid", JsonPrimitive(currentDirFid))
                    // When excludeFids is null, exclude_fids is still sent, as an empty array.
                    put("exclude_fids", JsonArray((excludeFids ?: emptyList()).map { JsonPrimitive(it) }))
                }
            }
            // biz_extra, scene and visit_user_limit are left out when null, empty or blank. A
            // visitUserLimit of 0 is still sent.
            if (!bizExtra.isNullOrEmpty()) put("biz_extra", JsonObject(bizExtra))
            if (!scene.isNullOrBlank()) put("scene", JsonPrimitive(scene))
            if (visitUserLimit != null) put("visit_user_limit", JsonPrimitive(visitUserLimit))
        }

        // body is what goes over the wire. loggedBody below comes from params plus a pair, which
        // builds a new map with the passcode masked, so body still carries the real passcode.
        val body = JsonCodec.json().encodeToString(
            MapSerializer(String.serializer(), kotlinx.serialization.json.JsonElement.serializer()),
            params
        )
        // 口令不写入日志
        val loggedBody = JsonCodec.json().encodeToString(
            MapSerializer(String.serializer(), kotlinx.serialization.json.JsonElement.serializer()),
            params + ("passcode" to JsonPrimitive("***"))
        )

        val logger = FallbackDelegatingLogger.instance
        // This full URL is only logged; the post call itself takes the relative path.
        val url = "${DriveHostRequest.getBaseUrl()}/1/clouddrive/share"
        logger.info("ShareService", "[UToken] createShareTask 请求URL: $url", null)
        logger.info("ShareService", "[UToken] createShareTask 请求: $loggedBody", null)

        val response = DriveHostRequest.post(
            "/1/clouddrive/share",
            requestLodBody = body.encodeToByteArray()
        )

        // The whole response object is passed through Tools.parseJsonString to get the text that
        // is both logged and decoded.
        val rawResponse = Tools.parseJsonString(response)
        logger.info("ShareService", "[UToken] createShareTask 原始响应: $rawResponse", null)

        // Only decode failures are caught and turned into null; exceptions thrown by the post call
        // reach the caller.
        val result = try {
            JsonCodec.json().decodeFromString(BaseResponse.serializer(), rawResponse)
        } catch (e: Exception) {
            logger.error("ShareService", "createShareTask: ${e.message}", null)
            null
        }

        // Success means code 0, status 200 and non-null data. Both branches wrap result, so
        // callers get a CreateShareResponse even around a null result and must check it
        // themselves.
        return if (result?.code == 0 && result.status == 200 && result.data != null) {
            CreateShareResponse(result)
        } else {
            CreateShareResponse(result)
        }
    }

    /**
     * 删除或重试分享任务
     * POST /1/clouddrive/task/status
     */
    suspend fun delOrRetryTask(
        list: List<String>,
        type: TASK_OP_TYPE,
        selectType: TASK_SELECT_TYPE,
        pwd: String?,
        rememberPwd: Boolean?,
        conflictMode: Int,
    ): DelOrRetryTaskResponse {
        // extra always holds pwd and remember_pwd, defaulting to "" and false when null.
        val extraObj = mutableMapOf<String, kotlinx.serialization.json.JsonElement>(
            "pwd" to JsonPrimitive(pwd ?: ""),
            "remember_pwd" to kotlinx.serialization.json.JsonPrimitive(rememberPwd ?: false)
        )
        // A conflictMode of 0 leaves conflict_mode out of extra; any other value, including a
        // negative one, is sent.
        if (conflictMode != 0) {
            extraObj["conflict_mode"] = JsonPrimitive(conflictMode)
        }
        // op_type and select_type are enum ordinals, so reordering TASK_OP_TYPE or
        // TASK_SELECT_TYPE constants changes the numbers sent.
        val reqBodyObj = mapOf<String, kotlinx.serialization.json.JsonElement>(
            "task_ids" to JsonArray(list.map { JsonPrimitive(it) }),
            "op_type" to JsonPrimitive(type.ordinal),
            "select_type" to JsonPrimitive(selectType.ordinal),
            "extra" to JsonObject(extraObj)
        )

        val response = DriveHostRequest.post(
            "/1/clouddrive/task/status",
            requestLodBody = JsonCodec.json().encodeToString(
                MapSerializer(String.serializer(), kotlinx.serialization.json.JsonElement.serializer()),
                reqBodyObj
            ).encodeToByteArray()
        )

        // A response with null data yields a null result without an exception or a log line.
        val result = try {
            response.data?.decodeToString()?.let {
                JsonCodec.json().decodeFromString(BaseResponse.serializer(), it)
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("ShareService", "delOrRetryTask: ${e.message}", null)
            null
        }

        // As in createShareTask, both branches wrap the possibly null result.
        return if (result?.code == 0 && result.status == 200 && result.data != null) {
            DelOrRetryTaskResponse(result)
        } else {
            DelOrRetryTaskResponse(result)
        }
    }

    /**
     * 删除分享任务
     * POST /1/clouddrive/task/status
     */
    suspend fun deleteShareTask(scene: String?, list: List<String>?): CloudShareResponse {
        // A null scene is sent as "" and a null list as an empty share_ids array.
        val reqBodyObj = mapOf<String, kotlinx.serialization.json.JsonElement>(
            "scene" to JsonPrimitive(scene ?: ""),
            "share_ids" to JsonArray(list?.map { JsonPrimitive(it) } ?: emptyList())
        )

        val response = DriveHostRequest.post(
            "/1/clouddrive/task/status",
            requestLodBody = JsonCodec.json().encodeToString(
                MapSerializer(String.serializer(), kotlinx.serialization.json.JsonElement.serializer()),
                reqBodyObj
            ).encodeToByteArray()
        )

        val result = try {
            response.data?.decodeToString()?.let {
                JsonCodec.json().decodeFromString(BaseResponse.serializer(), it)
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("ShareService", "deleteShareTask: ${e.message}", null)
            null
        }

        // Both branches wrap result, so the caller decides what failure means.
        return if (result?.code == 0 && result.status == 200 && result.data != null) {
            CloudShareResponse(result)
        } else {
            CloudShareResponse(result)
        }
    }

    /**
     * 获取分享信息
     * POST /1/clouddrive/share/password
     * 使用V2版本的utoken生成策略
     */
    suspend fun getShareInfo(shareId: String?, fileType: Int?): ShareInfoResponse {
        // A fileType of 3 sends 1. Any other value, including null, sends 0.
        val fetchCategory = if (fileType == 3) 1 else 0
        // All values are primitives, so the map and its serializer use JsonPrimitive instead of
        // JsonElement.
        val reqBodyObj = mapOf<String, JsonPrimitive>(
            "share_id" to JsonPrimitive(shareId ?: ""),
            "fetch_file_category_num" to JsonPrimitive(fetchCategory),
            "distribute_share_plan" to JsonPrimitive(1),
            "utoken_version" to JsonPrimitive("v2") // 使用V2版本生成策略
        )

        val body = JsonCodec.json().encodeToString(
            MapSerializer(String.serializer(), JsonPrimitive.serializer()),
            reqBodyObj
        )

        val logger = FallbackDelegatingLogger.instance
        val url = "${DriveHostRequest.getBaseUrl()}/1/clouddrive/share/password"
        logger.info("ShareService", "[UToken] getShareInfo 请求URL: $url", null)
        // Only shareId and the version are logged here, not the encoded body.
        logger.info("ShareService", "[UToken] getShareInfo 请求: shareId=${shareId}, utoken_version=v2", null)

        val response = DriveHostRequest.post(
            "/1/clouddrive/share/password",
            requestLodBody = body.encodeToByteArray()
        )

        // A missing body becomes "", which the check below uses to skip decoding and return a null
        // result.
        val rawResponse = response.data?.decodeToString() ?: ""
        logger.info("ShareService", "[UToken] getShareInfo 原始响应: $rawResponse", null)

        val result = try {
            if (rawResponse.isNotEmpty()) {
                JsonCodec.json().decodeFromString(BaseResponse.serializer(), rawResponse)
            } else null
        } catch (e: Exception) {
            logger.error("ShareService", "getShareInfo: ${e.message}", null)
            null
        }

        // On success, the parsed info fields are logged when info is present. The failure branch
        // still returns a ShareInfoResponse around the possibly null result.
        return if (result?.code == 0 && result.status == 200 && result.data != null) {
            val shareInfo = ShareInfoResponse(result)
            // 记录解析后的分享信息
            shareInfo.info?.let { info ->
                logger.info(
                    "ShareService",
                    "[UToken] getShareInfo 响应解析: " +
                        "commandType=${info.commandType}, " +
                        "planId=${info.planId}, " +
                        "defaultPlanId=${info.defaultPlanId}, " +
                        "customPlanId=${info.customPlanId}, " +
                        "isChineseCommandType=${info.isChineseCommandType}, " +
                        "isMultiLineCommandType=${info.isMultiLineCommandType}",
                    null
                )
            }
            shareInfo
        } else {
            ShareInfoResponse(result)
        }
    }

    /**
     * 关联/取消关联聊天会话
     * POST /1/clouddrive/share/update
     */
    suspend fun relateConversation(
        pwdId: String,
        relateConversationId: String,
        cancel: Boolean,
    ): CloudShareResponse {
        // The cancel flag goes out as the integer 1 or 0, not as a JSON boolean.
        val reqBodyObj = mapOf<String, JsonPrimitive>(
            "pwd_id" to JsonPrimitive(pwdId),
            "relate_conversation_id" to JsonPrimitive(relateConversationId),
            "cancel_relate_conversation" to JsonPrimitive(if (cancel) 1 else 0)
        )

        val response = DriveHostRequest.post(
            "/1/clouddrive/share/update",
            requestLodBody = JsonCodec.json().encodeToString(
                MapSerializer(String.serializer(), JsonPrimitive.serializer()),
                reqBodyObj
            ).encodeToByteArray()
        )

        val result = try {
            response.data?.decodeToString()?.let {
                JsonCodec.json().decodeFromString(BaseResponse.serializer(), it)
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("ShareService", "relateConversation: ${e.message}", null)
            null
        }

        // Both branches wrap result, so callers check success themselves.
        return if (result?.code == 0 && result.status == 200 && result.data != null) {
            CloudShareResponse(result)
        } else {
            CloudShareResponse(result)
        }
    }

    /**
     * 查询分享任务状态
     * GET /1/clouddrive/task
     */
    suspend fun taskQuery(taskId: String, retryIndex: Int?): TaskQueryResponse {
        // Every value is a string here: a null retryIndex becomes "0", and support_error_code is
        // the JSON array text ["41060"] rather than an array.
        val params = mapOf<String, String>(
            "task_id" to taskId,
            "retry_index" to (retryIndex ?: 0).toString(),
            "support_error_code" to "[\"41060\"]"
        )

        // This call passes the string map to DriveHostRequest.get instead of an encoded body.
        val response = DriveHostRequest.get(
            "/1/clouddrive/task",
            params
        )

        // As elsewhere, a null body or a malformed one ends as a null result, with only malformed
        // bodies logged.
        val result = try {
            response.data?.decodeToString()?.let {
                JsonCodec.json().decodeFromString(BaseResponse.serializer(), it)
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("ShareService", "taskQuery: ${e.message}", null)
            null
        }

        // Both branches build a TaskQueryResponse from result, so a null result still comes back
        // wrapped.
        return if (result?.code == 0 && result.status == 200 && result.data != null) {
            TaskQueryResponse(result)
        } else {
            TaskQueryResponse(result)
        }
    }
}
