/*
 * Sends one supply-picture request per call. The caller's fastjson params are copied, the bucket
 * and token fields and a new chid are added, and the call runs in
 * CommonRequestManager.unconfinedScope, so request returns before the answer arrives. The body is
 * decoded as a Response of AssetItem and given to the callback after the stats entry is written.
 */
package com.bririlin.scank.feature.asset.handler

import app.bridge4.RequestIdGenerator
import bridge.StorageConfig
import codec.JsonCodec
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch

/**
 * Adds pictures to an existing asset (supply-picture API). The params are the caller's (the asset
 * and its pictures); the callback gets the server's answer (code 0 is success, data the asset); a
 * transport error or an empty answer comes back as code -200 / -100, as in QuerySourceCountApi.
 */
object SupplyAssetPicApi {

    private const val PRODUCT = "assets_file_manage"
    private const val TIMEOUT_MS = 25000

    /** The API object itself (for the handler factory). */
    @JvmStatic
    fun create(): SupplyAssetPicApi = this

    @JvmStatic
    fun request(params: JSONObject, callback: ValueCallback2<in Response<AssetItem>>?) {
        val requestParams = HashMap<String, Any?>(params)
        val chid = RequestIdGenerator.generate()
        val path = AssetApiUrls.instance.supplyPicUrl
        val host = ApiHostProvider.instance.host
        // A product the caller set is kept in the body, and only a missing one gets the default;
        // the header and stats always name PRODUCT, so with product "x" the body says "x" while
        // the header says "product=assets_file_manage".
        requestParams["product"] = requestParams["product"] ?: PRODUCT
        requestParams["bucket"] = StorageConfig.bucket()
        @Suppress("UNCHECKED_CAST")
        CommonRequestManager.setUpTokenParam(requestParams as MutableMap<String, in String>, chid)
        val headers = mapOf("EagleEye-UserData" to "product=$PRODUCT&chid=$chid")
        val startTime = Clock2.instance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, PRODUCT)
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(host, path, chid)
            val response: Response<AssetItem> = try {
                val body = CommonRequestManager.requestJsonString(url, requestParams, headers, TIMEOUT_MS)
                if (body.isNullOrEmpty()) {
                    Response(code = -100, message = "chid: $chid error:$body", chid = chid)
                } else {
                    // Decoded with AssetItem's serializer; a body that does not fit throws and
                    // becomes code -200.
                    JsonCodec.json().decodeFromString(Response.serializer(AssetItem.serializer()), body)
                }
            } catch (e: Throwable) {
                Response(code = -200, message = "chid: $chid ${e.message}", chid = chid)
            }
            CommonRequestUTHelper.statCommonApiResponse(
                chid, path, PRODUCT, response.code ?: 0, response.message, response.code == 0,
                Clock2.instance().currentTimeMillis() - startTime
            )
            callback?.onReceiveValue(response)
        }
    }
}
