/*
 * Turns a request to share cloud files into share details, or into an error map the caller can
 * pass on. getShareDetailInfo builds an optional filter rule and creates the share task. It then
 * reads the result either straight from the create response or by polling the task. Both paths go
 * through getSharedShareInfo, which fetches the share and checks the snapshot for violations.
 * Error codes are shown to the user on a coroutine launched in the app scope, so the error map is
 * returned without waiting for any toast or dialog.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import app.account2.AccountServiceImpl
import codec.JsonCodec
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.kmp_clouddrive.base.model.util.CloudJSApi
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.bririlin.kmp.kmp_clouddrive.share.ShareDeleteType
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudShareService
import java.time.ZoneId
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import sharemodel.BaseMetaCache
import sharemodel.BookStatParams
import app.serialization.schema.ShareInfo
import app.serialization.schema.ShareSnapshot2
import app.bridge4.ToastProxy
import violation.ViolationChecker

/**
 * Creates shares through CloudShareService, polls asynchronous share tasks via TaskHelper
 * and reports share errors to the user through toasts and CloudJSApi dialogs.
 */
object CloudShareHelper {

    private suspend fun deleteShareTask(type: ShareDeleteType, ids: List<String>) {
        // CANCEL maps to "cancel"; every other ShareDeleteType value maps to "delete".
        val opera = if (type == ShareDeleteType.CANCEL) "cancel" else "delete"
        val response = CloudShareService.deleteShareTask(opera, ids)
        // success flag ignored
        response.isSuccess
    }

    /**
     * Returns a copy of the fetched ShareInfo, an errorCode/errorMessage map, or null when the
     * service sends no info. The fetch uses count, which callers fill from originalSize,
     * defaulting to 0.
     */
    private suspend fun getSharedShareInfo(
        id: String,
        snapshot: ShareSnapshot2?,
        statInfo: ShareInfo?,
        isMultiLink: Boolean,
        metaCache: BaseMetaCache?,
        count: Int,
    ): Any? {
        val info = CloudShareService.getShareInfo(id, count)
        if (!info.isSuccess) {
            val code = info.errCode
            handleShareErrorAsync(code, info.message, statInfo, null)
            return mapOf("errorCode" to code, "errorMessage" to info.message)
        }

        // A null snapshot counts as zero files. That case skips the violation check and returns
        // the info unchanged apart from the multi-link flag and meta, or null if there is no info.
        if (info.info == null || (snapshot?.fileCount ?: 0) <= 0) {
            return info.info?.copy(isMultiLink = isMultiLink, shareMeta = metaCache)
        }

        // Reaching this line means fileCount > 0, so snapshot is non-null. A missing shareId is
        // passed as an empty string.
        val violation = ViolationChecker.check(snapshot!!, info.info?.shareId ?: "")
        if (violation == 1) {
            val totalCount = info.info?.totalCount ?: 0
            // restCount is totalCount minus the snapshot's file count only when totalCount is
            // larger. For example, total 10 with 4 files gives 6, but total 3 with 5 files keeps
            // 3.
            val restCount = if (totalCount > snapshot!!.fileCount) totalCount - snapshot!!.fileCount else totalCount
            return info.info!!.copy(restCount = restCount, hasViolation = true, isMultiLink = isMultiLink, shareMeta = metaCache)
        }

        // 部分违规
        deleteShareTask(ShareDeleteType.CANCEL, listOf(id))
        // Any check result other than 1 cancels the share just created and reports error code
        // "-20000" as a string, not an Int.
        return mapOf("errorCode" to "-20000", "errorMessage" to "partial violation sheet cancel")
    }

    private suspend fun handFeedback(shareControl: BookStatParams?, statInfo: ShareInfo?, message: String?) {
        // The default message is kept unless shareControl has a nonzero timestamp. In that case
        // the text is rebuilt from that timestamp, converted to the device's default time zone.
        var msg = message ?: "账号涉嫌违规分享已被封禁，暂时无法使用该功能"
        if (shareControl != null && shareControl.timestamp != 0L) {
            val date = j03.f_2.Companion.a(shareControl.timestamp)
            val localDate = j03.l_2.a(date, j03.k_2.Companion.b(ZoneId.systemDefault()))
            msg = "账号涉嫌违规，截止到${localDate.d()}年${localDate.c().ordinal + 1}月${localDate.b()}日，无法使用该功能"
        }
        val cont = CloudJSApi.showBottomDialog("账号异常", msg, "申诉", "取消", 1, 0)
        // The link page opens only when the dialog returns true. Any other result ends here
        // without further action.
        if (!cont) return
        CloudJSApi.openPageUrl("https://support.example/wap/feedback/feedback/index?uc_param_str=einibicppfmivesifrutlantcunwsssvktch&instance=wpfxwg#/")
    }

    /**
     * Maps service error codes to user feedback. Null or unlisted codes fall through to the
     * generic retry toast. 41001, 41024 and 41026 show the same text, and errorMessage is not used
     * here.
     */
    private suspend fun handleShareError(errorCode: Int?, errorMessage: String?, statInfo: ShareInfo?, shareControl: BookStatParams?) {
        if (errorCode == 41001 || errorCode == 41024) {
            ToastProxy.showToast("该文件暂不支持分享")
        } else if (errorCode == 41003) {
            ToastProxy.showToast("文件涉嫌违规，无法分享")
        } else if (errorCode == 32011) {
            // 32011 opens the phone binding window only for a logged-in user. Otherwise nothing is
            // shown.
            if (AccountServiceImpl.isLoggedIn()) {
                CloudJSApi.openBindingWindow("phone", "2", "clouddrive_share")
            }
        } else if (errorCode == 41002) {
            ToastProxy.showToast("分享数量超过限制，请重新选择")
        } else if (errorCode == 41004) {
            ToastProxy.showToast("该文件已被删除，无法分享")
        } else if (errorCode == 41025) {
            ToastProxy.showToast("分享文件层数超限，请重新选择")
        } else if (errorCode == 41005) {
            ToastProxy.showToast("文件涉嫌违规或暂不支持分享")
        } else if (errorCode == 41026) {
            ToastProxy.showToast("该文件暂不支持分享")
        } else if (errorCode == 41028) {
            ToastProxy.showToast("不可分享文件数超限，无法分享")
        } else if (errorCode == 41060) {
            ToastProxy.showToast("版权文件不支持分享")
        } else if (errorCode == 41029) {
            // 41029 is the only code that uses shareControl, which can put a timestamp into the
            // dialog text.
            handFeedback(shareControl, statInfo, null)
        } else {
            ToastProxy.showToast("暂时无法分享，请稍后重试")
        }
    }

    private fun handleShareErrorAsync(errorCode: Int?, errorMessage: String?, statInfo: ShareInfo?, shareControl: BookStatParams?) {
        // Runs on the app-wide scope, so the feedback outlives the caller and is not awaited.
        AppContextProvider.scope().launch {
            handleShareError(errorCode, errorMessage, statInfo, shareControl)
        }
    }

    /**
     * Returns one of three results: a ShareInfo from getSharedShareInfo, an errorCode/errorMessage
     * map, or null when an asynchronous create comes back with an empty taskId.
     */
    suspend fun getShareDetailInfo(
        fidList: List<String>?,
        pdirFid: String?,
        isFile: Boolean,
        expiredType: ShareExpiredType,
        statInfo: ShareInfo?,
        title: String,
        useFilter: Boolean,
        filterKey: String?,
        typeName: String?,
        departureText: List<String>?,
        subPath: String?,
        nextPageAddrParam: String?,
        trackerBag: Map<String, JsonElement>?,
        originalSize: Int?,
        templCode: Map<String, JsonElement>,
        status: String?,
        autoSetting: Int?,
    ): Any? {
        val filterMap = mutableMapOf<String, JsonElement>()
        // The filter is built only when filterKey, subPath or nextPageAddrParam is non-empty. It
        // is sent only when useFilter is true; otherwise an empty rule map is passed.
        if (!filterKey.isNullOrEmpty() || !subPath.isNullOrEmpty() || !nextPageAddrParam.isNullOrEmpty()) {
            filterMap["name_space"] = JsonPrimitive("0")
            filterMap["exclude_fids"] = JsonArray(departureText?.map { JsonPrimitive(it) } ?: emptyList())
            // With a filterKey, subPath and nextPageAddrParam become the file_ext and ex_file_ext
            // values. Without one, subPath becomes source and file_type is fixed at "1".
            if (!filterKey.isNullOrEmpty()) {
                filterMap["cat"] = JsonPrimitive(filterKey)
                filterMap["file_ext"] = JsonPrimitive(subPath ?: "")
                filterMap["ex_file_ext"] = JsonPrimitive(nextPageAddrParam ?: "")
            } else {
                filterMap["source"] = JsonPrimitive(subPath ?: "")
                filterMap["file_type"] = JsonPrimitive("1")
            }
            if (!trackerBag.isNullOrEmpty()) {
                // trackerBag entries are added last, so they overwrite any default key of the same
                // name.
                filterMap.putAll(trackerBag)
            }
        }

        // isFile true gives share type "1", and false gives "2".
        val shareType = if (isFile) "1" else "2"
        val expiredTypeStr = expiredType.type
        val ruleMap = if (useFilter) filterMap else emptyMap<String, JsonElement>()
        val originalSizeInt = originalSize ?: 0
        val createShareRsp = CloudShareService.createShareTask(
            fidList,
            pdirFid,
            shareType,
            title,
            expiredTypeStr,
            typeName,
            departureText,
            originalSizeInt,
            ruleMap,
            status,
            templCode,
            autoSetting,
        )

        if (!createShareRsp.isSuccess) {
            val code = createShareRsp.errCode
            handleShareErrorAsync(code, createShareRsp.message, statInfo, createShareRsp.shareControl)
            return mapOf("errorCode" to code, "errorMessage" to createShareRsp.message)
        }

        // Synchronous tasks already carry the result in taskQueryResp.data, so no polling is done.
        // The share_id, share_multi_link and share fields are read from it just as on the polling
        // path.
        if (createShareRsp.taskSync) {
            val data = createShareRsp.taskQueryResp?.data
            val obj = data as? JsonObject
            val id = obj?.get("share_id")?.jsonPrimitive?.content ?: ""
            // share_multi_link is true only for the text "true", ignoring case. A missing or
            // different value gives false.
            val legacy = obj?.get("share_multi_link")?.jsonPrimitive?.content?.toBoolean() ?: false
            val gson = obj?.get("share")?.let { jsonElement ->
                obj["share"]?.jsonObject?.toString()?.let { json ->
                    JsonCodec.json().decodeFromString(BaseMetaCache.serializer(), json)
                }
            }
            if (id.isNotEmpty()) {
                val info = createShareRsp.info?.snapshot
                return getSharedShareInfo(id, info, statInfo, legacy, gson, originalSize ?: 0)
            }
            // An empty share_id is reported with the task response's code, or 0 when there is
            // none.
            val errCode = createShareRsp.taskQueryResp?.code ?: 0
            val errMsg = createShareRsp.taskQueryResp?.message ?: ""
            handleShareErrorAsync(errCode, errMsg, statInfo, createShareRsp.shareControl)
            return mapOf("errorCode" to errCode, "errorMessage" to errMsg)
        }

        val taskId = createShareRsp.taskId
        if (taskId.isEmpty()) return null
        val tqGap = createShareRsp.tqGap
        // Poll the asynchronous share task until it finishes
        val queryResp = TaskHelper.queryTask(taskId, tqGap = tqGap ?: 0L)
        // Both a failed query and data that is not a JSON object are reported with the query's
        // errCode.
        if (!queryResp.isSuccess || queryResp.data !is JsonObject) {
            val code = queryResp.errCode
            handleShareErrorAsync(code, queryResp.errMsg, statInfo, createShareRsp.shareControl)
            return mapOf("errorCode" to code, "errorMessage" to queryResp.errMsg)
        }

        val dataJson = queryResp.data as JsonObject
        val id = dataJson["share_id"]?.jsonPrimitive?.content ?: ""
        // creation_snapshot is re-serialised and decoded as ShareSnapshot2. It stays null when
        // absent, and then getSharedShareInfo skips the violation check.
        val snapshot = dataJson["creation_snapshot"]?.let { el ->
            dataJson["creation_snapshot"]?.jsonObject?.toString()?.let { json ->
                JsonCodec.json().decodeFromString(ShareSnapshot2.serializer(), json)
            }
        }
        val legacy = dataJson["share_multi_link"]?.jsonPrimitive?.content?.toBoolean() ?: false
        val meta = dataJson["share"]?.let { el ->
            dataJson["share"]?.jsonObject?.toString()?.let { json ->
                JsonCodec.json().decodeFromString(BaseMetaCache.serializer(), json)
            }
        }
        if (id.isNotEmpty()) {
            return getSharedShareInfo(id, snapshot, statInfo, legacy, meta, originalSize ?: 0)
        }

        val errCode = queryResp.errCode
        // A null statInfo is replaced by a ShareInfo built from two empty strings before it is
        // passed on.
        handleShareErrorAsync(errCode, queryResp.errMsg, statInfo ?: ShareInfo("", ""), createShareRsp.shareControl)
        return mapOf("errorCode" to errCode, "errorMessage" to queryResp.errMsg)
    }

    fun relateConversation(pwdId: String, conversationId: String, cancelRelate: Boolean, callback: ((Boolean) -> Unit)?) {
        // The callback receives the success flag before the event is tracked. A null callback is
        // skipped, but the event is still tracked.
        AppContextProvider.scope().launch {
            val delRsp = CloudShareService.relateConversation(pwdId, conversationId, cancelRelate)
            if (delRsp.isSuccess) {
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
            // dim_10 records whether this was a cancel, and dim_11 whether the call succeeded,
            // each as "1" or "0". dim_12 carries the response error code as text.
            CloudShareTrace.instance.trackEvent(
                "share_relate_conversation",
                mapOf(
                    "dim_8" to pwdId,
                    "dim_9" to conversationId,
                    "dim_10" to (if (cancelRelate) "1" else "0"),
                    "dim_11" to (if (delRsp.isSuccess) "1" else "0"),
                    "dim_12" to delRsp.errCode.toString()
                )
            )
        }
    }
}
