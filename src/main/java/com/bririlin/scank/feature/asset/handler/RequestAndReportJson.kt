/*
 * Performs a JSON request for a channel id, decodes the reply into a Response, and reports the
 * outcome to both the callback and a usage statistic. On each path shown, the callback is notified
 * first and the statistic is recorded second. Each statistic carries the time elapsed since the
 * caller-supplied startTime and the request's "product" parameter, if one is present. A request
 * that throws is reported with code -200, and an empty or null body with -100. A decoded reply is
 * passed on as a success whatever its own code is.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ClockProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import codec.JsonCodec
import kotlinx.serialization.json.JsonElement
import kotlin.coroutines.cancellation.CancellationException

private suspend fun requestAndReportJson(
    host : String,
    path : String,
    chid : String,
    params : Map<String, Any?>,
    headers : Map<String, Any?>,
    timeout : Int,
    callBack: RequestCallBack<Response<JsonElement>>,
    startTime : Long
) {
    val url = CommonRequestManager.getUrl(host, path, chid)
    val finalParams = params
    val finalHeaders = headers
    val finalTimeout = timeout
    // If the request throws, the failure is reported with code -200, the chid and the exception
    // message. The function then returns without decoding anything.
    val resultStatus: String? = try {
        CommonRequestManager.requestJsonString(url, finalParams, finalHeaders, finalTimeout)
    } catch (ex: Throwable) {
        // Cancellation is rethrown so that the coroutine's cancellation keeps propagating, rather
        // than being reported as a request failure.
        if (ex is CancellationException) throw ex
        callBack.onFailure(-200, "chid: " + chid + " " + ex.message)
        CommonRequestUTHelper.statCommonApiResponse(
            apiChid = chid,
            url = path,
            product = finalParams.get("product")?.toString(),
            retCode = -200,
            retMessage = ex.message,
            isSuccess = false,
            cost = ClockProvider.instance().currentTimeMillis() - startTime
        )
        return
    }

    try {
        // A null or empty body fails with code -100. The message embeds the body itself, so a null
        // body reads "error:null".
        if (resultStatus.isNullOrEmpty()) {
            callBack.onFailure(-100, "chid: " + chid + " error:" + resultStatus)
            CommonRequestUTHelper.statCommonApiResponse(
                apiChid = chid,
                url = path,
                product = finalParams.get("product")?.toString(),
                retCode = -100,
                retMessage = resultStatus,
                isSuccess = false,
                cost = ClockProvider.instance().currentTimeMillis() - startTime
            )
            return
        }
        // If the body cannot be decoded, the error is caught below and reported as -200.
        val response = JsonCodec.json()
            .decodeFromString(Response.serializer(JsonElement.serializer()), resultStatus)
        callBack.onSuccess(response)
        // Only code 0 counts as success in the statistic. A missing code is recorded as retCode 0
        // with isSuccess false, for example a reply with no code gives retCode 0 and isSuccess
        // false.
        CommonRequestUTHelper.statCommonApiResponse(
            apiChid = chid,
            url = path,
            product = finalParams.get("product")?.toString(),
            retCode = response.code ?: 0,
            retMessage = response.message,
            isSuccess = response.code == 0,
            cost = ClockProvider.instance().currentTimeMillis() - startTime
        )
    } catch (ex: Throwable) {
        // Uses the same -200 code and message format as the request-failure branch above.
        callBack.onFailure(-200, "chid: ${chid} ${ex.message}")
        CommonRequestUTHelper.statCommonApiResponse(
            apiChid = chid,
            url = path,
            product = finalParams.get("product")?.toString(),
            retCode = -200,
            retMessage = ex.message,
            isSuccess = false,
            cost = ClockProvider.instance().currentTimeMillis() - startTime
        )
    }
}
