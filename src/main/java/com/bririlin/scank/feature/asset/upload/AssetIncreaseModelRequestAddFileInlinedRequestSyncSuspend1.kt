/*
 * Posts an add-file request and decodes the reply into a Response of AssetItem, returning null
 * when the plain client gets no JSON body. Before sending, it adds the bucket and token parameters
 * to the caller's own params map and builds an EagleEye-UserData header, which matching extHeader
 * keys replace. Each call records one request stat and then one response stat: code -100 plus
 * elapsed time when an error is thrown and rethrown, otherwise the response code.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.kmp.base.net.KmpHttpClientImpl
import com.bririlin.kmp.base.utils.KmpClock
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import io.ktor.client.call.body
import codec.JsonCodec
import logging.KmpLogger
import bridge.StorageConfig

internal suspend fun AssetIncreaseModel.requestAddFile(
    chid: String,
    path: String,
    params: MutableMap<String, Any?>,
    extHeader: Map<String, String>,
    wpkUserData: KmpWpkUserData?,
): Response<AssetItem>? {
    val manager = CommonRequestManager
    val host = ApiHostProvider.instance.host
    params["bucket"] = StorageConfig.bucket()
    manager.setUpTokenParam(params, chid)
    // Example: product "x" and chid "c" give "product=x&chid=c", and a missing product gives
    // "product=&chid=c".
    var userData = "product=${params["product"] ?: ""}&chid=$chid"
    if (wpkUserData != null) {
        // If reading headerValue throws, the error is logged and the header keeps only product and
        // chid.
        try {
            userData = userData + "&" + wpkUserData.headerValue
        } catch (e: Throwable) {
            KmpLogger.e("CommonRequest", e.message ?: "")
        }
    }
    val startTime = KmpClock.get().currentTimeMillis()
    CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
    val headers = mutableMapOf("EagleEye-UserData" to userData)
    headers.putAll(extHeader)
    val url = manager.getUrl(host, path, chid)
    val response: Response<AssetItem>?
    val code: Int
    val message: String
    try {
        // Ktor client when enabled by CMS, otherwise the base HTTP client with manual JSON decoding
        response = if (manager.cmsEnableKtorConfig) {
            manager.request(url, params, headers, 25000).body<Response<AssetItem>>()
        } else {
            val jsonData = KmpHttpClientImpl.post(url, params, headers, timeout = 25000).jsonData
            if (jsonData != null) {
                JsonCodec.json().decodeFromString(Response.serializer(AssetItem.serializer()), jsonData)
            } else {
                null
            }
        }
        // A null response, from an empty plain-client body, is recorded as code -1 with an empty
        // message.
        code = response?.code ?: -1
        message = response?.message ?: ""
    } catch (e: Throwable) {
        val errorMessage = e.message ?: "catch"
        CommonRequestUTHelper.statCommonApiResponse(
            chid, path, params["product"]?.toString(), -100, errorMessage, false,
            KmpClock.get().currentTimeMillis() - startTime
        )
        throw e
    }
    // The stat counts only code 0 as success, so the -1 from a null response is recorded as a
    // failure.
    CommonRequestUTHelper.statCommonApiResponse(
        chid, path, params["product"]?.toString(), code, message, code == 0,
        KmpClock.get().currentTimeMillis() - startTime
    )
    return response
}
