package com.bririlin.scank.feature.asset.handler

import app.bridge4.RequestIdGenerator
import bridge.StorageConfig
import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.concurrent.ConcurrentHashMap

/**
 * The fixed folders of the asset list ("album_painting" for the draw book, "meeting",
 * "question_paper" ...): the folder of a type is asked for by its type name from the create-dir
 * API, which answers the folder's fid; the fid is then kept for the process, so the getters answer
 * it (or null) without a request. A failed query hands the callback null.
 */
object QueryFixFolderApi {

    private const val PRODUCT = "assets_file_manage"
    private const val TIMEOUT_MS = 25000
    private const val DRAW_BOOK = "album_painting"
    private const val MEETING = "meeting"

    private val folderFids = ConcurrentHashMap<String, String>()

    /** The API object itself (for the handler factory). */
    @JvmStatic
    fun create(): QueryFixFolderApi = this

    /** The known fid of the draw-book folder, or null before it was queried. */
    fun getDrawBookFid(): String? = getFolderFid(DRAW_BOOK)

    /** The known fid of the meeting folder, or null before it was queried. */
    fun getMeetingFid(): String? = getFolderFid(MEETING)

    /** The known fid of the fixed folder of that type, or null before it was queried. */
    fun getFolderFid(folderType: String): String? = folderFids[folderType]

    /** Queries the fid of the fixed folder of that type; the callback gets it, or null. */
    fun queryFolder(folderType: String, callback: ResultCallback<String?>?) {
        queryFolder(folderType, ValueCallback2<String?> { callback?.onReceiveValue(it) })
    }

    /** Queries the fid of the fixed folder of that type; the callback gets it, or null. */
    fun queryFolder(folderType: String, callback: ValueCallback2<String?>?) {
        val params = HashMap<String, Any?>()
        val chid = RequestIdGenerator.generate()
        val path = AssetApiUrls.instance.createDirUrl
        val host = ApiHostProvider.instance.host
        params["file_name"] = folderType
        params["fix_type"] = folderType
        params["product"] = PRODUCT
        params["bucket"] = StorageConfig.bucket()
        @Suppress("UNCHECKED_CAST")
        CommonRequestManager.setUpTokenParam(params as MutableMap<String, in String>, chid)
        val headers = mapOf("EagleEye-UserData" to "product=$PRODUCT&chid=$chid")
        val startTime = Clock2.instance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, PRODUCT)
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(host, path, chid)
            val response: Response<JsonElement?> = try {
                val body = CommonRequestManager.requestJsonString(url, params, headers, TIMEOUT_MS)
                if (body.isNullOrEmpty()) {
                    Response(code = -100, message = "chid: $chid error:$body", chid = chid)
                } else {
                    JsonCodec.json().decodeFromString(Response.serializer(JsonElement.serializer().nullable), body)
                }
            } catch (e: Throwable) {
                Response(code = -200, message = "chid: $chid ${e.message}", chid = chid)
            }
            CommonRequestUTHelper.statCommonApiResponse(
                chid, path, PRODUCT, response.code ?: 0, response.message, response.code == 0,
                Clock2.instance().currentTimeMillis() - startTime
            )
            val fid = if (response.code == 0) ((response.data as? JsonObject)?.get("fid") as? JsonPrimitive)?.content else null
            if (!fid.isNullOrEmpty()) {
                folderFids[folderType] = fid
            }
            callback?.onReceiveValue(fid)
        }
    }
}
