/*
 * Builds and sends one modify-file request per call: each public entry turns its params into a
 * mutable map, and request adds the product, bucket and token fields, a new chid and a tracing
 * header. The call runs in CommonRequestManager.unconfinedScope, so every entry returns at once
 * and the callback fires later from that coroutine. Each request is logged in the request stats
 * before it goes out, and again with its code, success flag and elapsed time once the answer is
 * decoded or replaced by an error response.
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
import org.json.JSONObject

/**
 * Changes an asset's info on the asset server (its file name, its ext data ...): the given fields
 * of the asset with that "fid" are sent to the modify-file API. The callback gets the server's
 * answer (code 0 is success); a transport error or an empty answer comes back as code -200 / -100.
 */
object ModAssetInfoApi {

    /**
     * Sent as the product field and inside the EagleEye-UserData header, and used as the stats
     * product.
     */
    private const val PRODUCT = "assets_file_manage"
    private const val TIMEOUT_MS = 25000

    /** The API object itself (for the handler factory). */
    @JvmStatic
    fun create(): ModAssetInfoApi = this

    @JvmStatic
    fun updateAssetInfo(params: Map<String, Any>, callback: ValueCallback2<Response<JsonElement?>>?) {
        // The map is copied into a HashMap, so the fields request adds never reach the caller's
        // map.
        request(HashMap<String, Any?>(params), callback)
    }

    @JvmStatic
    fun updateAssetInfo(params: JSONObject, callback: ValueCallback2<Response<JsonElement?>>?) {
        request(toMap(params), callback)
    }

    /** Same as [updateAssetInfo]. */
    @JvmStatic
    fun modifyAssetInfo(params: JSONObject, callback: ValueCallback2<Response<JsonElement?>>?) {
        updateAssetInfo(params, callback)
    }

    /** Renames the asset ("fid", "fileName"); the callback tells whether the server accepted it. */
    @JvmStatic
    fun updateName(params: Map<String, Any>, callback: (Boolean) -> Unit) {
        // A response without a code counts as a failure, since null is not 0.
        updateAssetInfo(params, ValueCallback2 { response -> callback(response.code == 0) })
    }

    /**
     * JSONObject.NULL values become Kotlin nulls here, so the request map never holds the org.json
     * null sentinel.
     */
    private fun toMap(json: JSONObject): MutableMap<String, Any?> {
        val map = HashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = if (json.isNull(key)) null else json.opt(key)
        }
        return map
    }

    private fun request(params: MutableMap<String, Any?>, callback: ValueCallback2<Response<JsonElement?>>?) {
        val chid = RequestIdGenerator.generate()
        val path = AssetApiUrls.instance.modifyFileUrl
        val host = ApiHostProvider.instance.host
        params["product"] = PRODUCT
        params["bucket"] = StorageConfig.bucket()
        // The cast lets setUpTokenParam, whose parameter is a map taking string values, write into
        // this same map along with the chid.
        @Suppress("UNCHECKED_CAST")
        CommonRequestManager.setUpTokenParam(params as MutableMap<String, in String>, chid)
        val headers = mapOf("EagleEye-UserData" to "product=$PRODUCT&chid=$chid")
        val startTime = Clock2.instance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, PRODUCT)
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(host, path, chid)
            val response: Response<JsonElement?> = try {
                val body = CommonRequestManager.requestJsonString(url, params, headers, TIMEOUT_MS)
                // A null or empty body becomes code -100; with chid "c1" and a null body the
                // message reads "chid: c1 error:null".
                if (body.isNullOrEmpty()) {
                    Response(code = -100, message = "chid: $chid error:$body", chid = chid)
                } else {
                    JsonCodec.json().decodeFromString(Response.serializer(JsonElement.serializer().nullable), body)
                }
            } catch (e: Throwable) {
                Response(code = -200, message = "chid: $chid ${e.message}", chid = chid)
            }
            // A missing code is logged as 0, yet its success flag is false, because the flag is
            // only true when the code equals 0.
            CommonRequestUTHelper.statCommonApiResponse(
                chid, path, PRODUCT, response.code ?: 0, response.message, response.code == 0,
                Clock2.instance().currentTimeMillis() - startTime
            )
            callback?.onReceiveValue(response)
        }
    }
}
