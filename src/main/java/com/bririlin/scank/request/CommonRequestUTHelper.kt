package com.bririlin.scank.request

import com.alrivik.business.stat.StatAgent

/**
 * Stats of the scan kit's common API calls: one event when a request goes out and one with its
 * outcome (code, message, success and time taken in ms).
 */
object CommonRequestUTHelper {

    @JvmStatic
    fun statCommonApiRequest(apiChid: String?, url: String?, product: String?) {
        val params = HashMap<String, String>()
        params["chid"] = apiChid ?: ""
        params["url"] = url ?: ""
        params["product"] = product ?: ""
        StatAgent.onEvent("common_api_request", params)
    }

    @JvmStatic
    fun statCommonApiResponse(
        apiChid: String?,
        url: String?,
        product: String?,
        retCode: Int,
        retMessage: String?,
        isSuccess: Boolean,
        cost: Long,
    ) {
        val params = HashMap<String, String>()
        params["chid"] = apiChid ?: ""
        params["url"] = url ?: ""
        params["product"] = product ?: ""
        params["ret_code"] = retCode.toString()
        params["ret_msg"] = retMessage ?: ""
        params["success"] = if (isSuccess) "1" else "0"
        params["cost"] = cost.toString()
        StatAgent.onEvent("common_api_response", params)
    }
}
