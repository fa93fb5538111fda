/*
 * Builds preview page URLs for generated slide decks and fetches deck info from a backend service,
 * reporting results through a callback on the main thread. requestPptInfo runs on the IO
 * dispatcher, builds a RequestInfo and calls fetchPpt. Its response goes to handlePptResponse,
 * which switches to Main and calls onSuccess or onError. buildPreviewUrl picks the page from
 * whichever id the PptData carries, behind a base URL that CMS configuration can override. No
 * state is kept between calls, and the caller's scope owns every coroutine launched here.
 */
package com.alrivik.chat_native.contentview.markdown.utils

import android.net.Uri
import android.util.Log
import com.bririlin.qc.ppt.GetPptResponse
import com.bririlin.qc.ppt.PptData
import com.bririlin.qc.ppt.RequestInfo
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.contentview.utils.ServerUrls
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat.model.ServiceHolder

/**
 * PPT预览辅助类，处理PPT相关的业务逻辑
 */
class PptPreviewHelper {

    /**
     * Both methods are invoked on the Main dispatcher by this class, and onSuccess gets back the
     * same queryName the caller passed to requestPptInfo.
     */
    interface PptCallback {
        fun onSuccess(pptData: PptData, queryName: String?)
        fun onError(errorMsg: String)
    }

    /**
     * 获取PPT预览URL基础地址，支持CMS配置
     */
    private fun getPreviewBaseUrl(): String {
        // CMS 参数未配置或为空时回退到默认地址
        val fallback = ServerUrls.vtBaseUrl + "blm/ai-tpl-734/"
        // The fallback is passed as the default value, yet the next line still checks for blank
        // because a configured but empty value would otherwise be returned.
        val cmsUrl = CMSService.getInstance().getParamConfig("qk_ai_chat_ai_ppt_preview_page_url", fallback)
        return if (cmsUrl.isNullOrBlank()) fallback else cmsUrl
    }

    /**
     * 根据PptData构建预览页面URL
     */
    fun buildPreviewUrl(pptData: PptData, queryName: String?): String {
        // Ids are checked in the order pptId, outlineId, then parseId, and only the first
        // non-empty one is used. For example, an empty pptId with outlineId "o1" and parseId "p1"
        // yields the m-outline page with outlineId=o1. When all three are empty, the result is "",
        // so callers must check for that before loading.
        return when {
            !pptData.pptId.isNullOrEmpty() -> {
                getPreviewBaseUrl() + "m-editor?entry=deepresearch_chatmobile_quark&chat_scene=quark_chat" +
                        "&query=${Uri.encode(queryName)}&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%26qk_doc_params%3D%7B%22resize_ios_webview%22%3A2%7D%26from_share%3Dnull%26fp_from%3Dhome%26start_location%3Dhome_top%26initiation_method%3Dquery%26belong_type%3D4%26input_type%3Dquery%26origin_type%3Dquery&uc_param_str=dnntnwvepffrgibijbprsvpidicheiutdscgkp&pptId=${pptData.pptId}"
            }
            !pptData.outlineId.isNullOrEmpty() -> {
                getPreviewBaseUrl() + "m-outline?entry=deepresearch_chatmobile_quark&chat_scene=quark_chat" +
                        "&query=${Uri.encode(queryName)}&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%26qk_doc_params%3D%7B%22resize_ios_webview%22%3A2%7D%26from_share%3Dnull%26fp_from%3Dhome%26start_location%3Dhome_top%26initiation_method%3Dquery%26belong_type%3D4%26input_type%3Dquery%26origin_type%3Dquery&uc_param_str=dnntnwvepffrgibijbprsvpidicheiutdscgkp&outlineId=${pptData.outlineId}"
            }
            !pptData.parseId.isNullOrEmpty() -> {
                getPreviewBaseUrl() + "m-outline?entry=deepresearch_chatmobile_quark&chat_scene=quark_chat" +
                        "&query=${Uri.encode(queryName)}&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%26qk_doc_params%3D%7B%22resize_ios_webview%22%3A2%7D%26from_share%3Dnull%26fp_from%3Dhome%26start_location%3Dhome_top%26initiation_method%3Dquery%26belong_type%3D4%26input_type%3Dquery%26origin_type%3Dquery&uc_param_str=dnntnwvepffrgibijbprsvpidicheiutdscgkp&parseId=${pptData.parseId}"
            }
            else -> ""
        }
    }

    fun requestPptInfo(
        scope: CoroutineScope,
        requestId: String,
        reportContent: String,
        queryName: String?,
        callback: PptCallback
    ) {
        // The catch below only covers failures thrown while building the request or starting
        // fetchPpt. Failures reported inside the response reach the caller through
        // handlePptResponse instead.
        scope.launch(Dispatchers.IO) {
            try {
                // reqId is a new random UUID for every call and is sent alongside, not in place
                // of, the caller's requestId.
                val reqId = UUID.randomUUID().toString()
                val api = ServiceHolder.getService().getPptService()

                val requestInfo = RequestInfo(
                    BizType.instance.value(),
                    requestId,
                    1,
                    reportContent,
                    reqId
                )

                // The response lambda may run on a thread chosen by the service, so
                // handlePptResponse relaunches in the same scope on Main. If that scope is
                // cancelled, the callback is not delivered.
                api.fetchPpt(requestInfo) { response ->
                    handlePptResponse(scope, callback, queryName, response)
                }
            } catch (e: Exception) {
                // Switching to Main keeps the error path on the same thread as the success path.
                withContext(Dispatchers.Main) {
                    Log.e("PptPreviewHelper", "获取PPT信息失败", e)
                    callback.onError("网络请求异常")
                }
            }
        }
    }

    /**
     * 处理PPT响应
     */
    private fun handlePptResponse(
        scope: CoroutineScope,
        callback: PptCallback,
        queryName: String?,
        response: GetPptResponse?
    ) {
        response?.success

        scope.launch(Dispatchers.Main) {
            val success = response?.success ?: false
            val data = response?.data
            // Success needs both the flag set and non-null data. A null response counts as a
            // failure.
            if (success && data != null) {
                callback.onSuccess(data, queryName)
            } else {
                // The server's msg is preferred, and the fixed message is used when the response
                // or its msg is null.
                val errorMsg = response?.msg ?: "获取PPT信息失败"
                callback.onError(errorMsg)
            }
        }
    }
}
