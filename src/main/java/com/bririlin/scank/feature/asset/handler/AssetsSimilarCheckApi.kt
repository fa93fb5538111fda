package com.bririlin.scank.feature.asset.handler

import app.bridge4.RequestIdGenerator
import bridge.StorageConfig
import codec.JsonCodec
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.SimilarAssetsData
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch

/**
 * Asks the asset server whether scattered files of one category can be organized into a folder
 * (similar-assets check API). The callback gets the answer's data, or null when the request
 * failed or the server refused it (a transport error or an empty answer is code -200 / -100, as
 * in [SupplyAssetPicApi]).
 */
object AssetsSimilarCheckApi {

    private const val PRODUCT = "assets_file_manage"
    private const val TIMEOUT_MS = 25000

    /** The API object itself (for the handler factory). */
    @JvmStatic
    fun create(): AssetsSimilarCheckApi = this

    @JvmStatic
    fun check(params: JSONObject, callback: ValueCallback2<SimilarAssetsData?>?) {
        val requestParams = HashMap<String, Any?>(params)
        val chid = RequestIdGenerator.generate()
        val path = AssetApiUrls.instance.similarCheckUrl
        val host = ApiHostProvider.instance.host
        requestParams["product"] = requestParams["product"] ?: PRODUCT
        requestParams["bucket"] = StorageConfig.bucket()
        @Suppress("UNCHECKED_CAST")
        CommonRequestManager.setUpTokenParam(requestParams as MutableMap<String, in String>, chid)
        val headers = mapOf("EagleEye-UserData" to "product=$PRODUCT&chid=$chid")
        val startTime = Clock2.instance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, PRODUCT)
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(host, path, chid)
            val response: Response<SimilarAssetsData> = try {
                val body = CommonRequestManager.requestJsonString(url, requestParams, headers, TIMEOUT_MS)
                if (body.isNullOrEmpty()) {
                    Response(code = -100, message = "chid: $chid error:$body", chid = chid)
                } else {
                    JsonCodec.json().decodeFromString(Response.serializer(SimilarAssetsData.serializer()), body)
                }
            } catch (e: Throwable) {
                Response(code = -200, message = "chid: $chid ${e.message}", chid = chid)
            }
            CommonRequestUTHelper.statCommonApiResponse(
                chid, path, PRODUCT, response.code ?: 0, response.message, response.code == 0,
                Clock2.instance().currentTimeMillis() - startTime
            )
            callback?.onReceiveValue(if (response.code == 0) response.data else null)
        }
    }
}
