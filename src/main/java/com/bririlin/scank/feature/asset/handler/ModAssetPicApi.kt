/*
 * Sends the modify-picture request. modifyPic does the whole round trip as a suspend call and
 * returns the response, while request launches it in CommonRequestManager.unconfinedScope and
 * hands the result to an optional callback. The params are copied before the product, bucket and
 * token fields are added, so the caller's map stays as given.
 */
package com.bririlin.scank.feature.asset.handler

import app.bridge4.RequestIdGenerator
import bridge.StorageConfig
import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement

/**
 * Changes the pictures of an asset on the asset server (modify-picture API): the given params name
 * the pictures and their new image urls. The answer is the server's (code 0 is success); a
 * transport error or an empty answer comes back as code -200 / -100, as in [ModAssetInfoApi].
 */
object ModAssetPicApi {

    private const val PRODUCT = "assets_file_manage"
    private const val TIMEOUT_MS = 25000

    /** The API object itself (for the handler factory). */
    @JvmStatic
    fun create(): ModAssetPicApi = this

    /**
     * Returns before the request runs; with a null callback the request still goes out and the
     * answer is dropped.
     */
    @JvmStatic
    fun request(params: Map<String, Any?>, callback: ValueCallback2<Response<JsonElement?>>?) {
        CommonRequestManager.unconfinedScope.launch {
            val response = modifyPic(params)
            callback?.onReceiveValue(response)
        }
    }

    /**
     * Can be awaited from any coroutine to get the answer directly; transport and decode errors
     * inside the try come back as a response rather than being thrown.
     */
    suspend fun modifyPic(params: Map<String, Any?>): Response<JsonElement?> {
        val requestParams = HashMap<String, Any?>(params)
        val chid = RequestIdGenerator.generate()
        val path = AssetApiUrls.instance.modifyPicUrl
        val host = ApiHostProvider.instance.host
        requestParams["product"] = PRODUCT
        requestParams["bucket"] = StorageConfig.bucket()
        @Suppress("UNCHECKED_CAST")
        CommonRequestManager.setUpTokenParam(requestParams as MutableMap<String, in String>, chid)
        val headers = mapOf("EagleEye-UserData" to "product=$PRODUCT&chid=$chid")
        val startTime = Clock2.instance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, PRODUCT)
        val url = CommonRequestManager.getUrl(host, path, chid)
        val response: Response<JsonElement?> = try {
            val body = CommonRequestManager.requestJsonString(url, requestParams, headers, TIMEOUT_MS)
            // A null or empty body is code -100, and its message carries the chid so the failure
            // can be matched with its stats entry.
            if (body.isNullOrEmpty()) {
                Response(code = -100, message = "chid: $chid error:$body", chid = chid)
            } else {
                JsonCodec.json().decodeFromString(Response.serializer(JsonElement.serializer().nullable), body)
            }
        } catch (e: Throwable) {
            Response(code = -200, message = "chid: $chid ${e.message}", chid = chid)
        }
        // Logged after the answer is decided, with the time since startTime; a null code is logged
        // as 0 but flagged as a failure.
        CommonRequestUTHelper.statCommonApiResponse(
            chid, path, PRODUCT, response.code ?: 0, response.message, response.code == 0,
            Clock2.instance().currentTimeMillis() - startTime
        )
        return response
    }
}
