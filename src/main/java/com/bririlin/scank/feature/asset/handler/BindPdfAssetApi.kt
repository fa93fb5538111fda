package com.bririlin.scank.feature.asset.handler

import app.bridge4.RequestIdGenerator
import bridge.StorageConfig
import codec.JsonCodec
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import hash.Md5Utils
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import java.io.File

/**
 * Binds the PDF made from an asset's pages to that asset (its "fid") on the asset server, under
 * the file name; a local PDF is named by its MD5. The API path comes from the CMS key
 * "cms_asset_bind_pdf_path"; without it nothing is sent and the callback gets false. The callback
 * tells whether the server accepted the bind (code 0), as ModAssetInfoApi's requests do.
 */
object BindPdfAssetApi {

    private const val PRODUCT = "assets_file_manage"
    private const val TIMEOUT_MS = 25000
    private const val CMS_PATH_KEY = "cms_asset_bind_pdf_path"

    fun bindPdfAsset(fid: String?, filePath: String?, fileName: String?, callback: ValueCallback2<Boolean>?) {
        val md5 = if (filePath.isNullOrEmpty()) null else Md5Utils.getFileMd5(File(filePath))
        request(fid, null, md5, fileName) { callback?.onReceiveValue(it) }
    }

    /** Binds the uploaded PDF (md5, file name) to the asset in the folder; the callback gets whether it was accepted. */
    @JvmStatic
    fun bind(fid: String?, folderId: String?, callback: ValueCallback<Boolean>?, md5: String?, fileName: String?): Any {
        request(fid, folderId, md5, fileName) { callback?.onReceiveValue(it) }
        return Unit
    }

    /** Same as [bind], for callers holding a ResultCallback. */
    @JvmStatic
    fun bindPdf(fid: String?, folderId: String?, callback: ResultCallback<Boolean>?, md5: String?, fileName: String?): Any {
        request(fid, folderId, md5, fileName) { callback?.onReceiveValue(it) }
        return Unit
    }

    private fun request(fid: String?, folderId: String?, md5: String?, fileName: String?, done: (Boolean) -> Unit) {
        val path = CMSService.getParamConfig(CMS_PATH_KEY, "")
        if (fid.isNullOrEmpty() || path.isNullOrEmpty()) {
            done(false)
            return
        }
        val params = HashMap<String, Any?>()
        params["fid"] = fid
        params["file_name"] = fileName
        if (!folderId.isNullOrEmpty()) {
            params["folder_id"] = folderId
        }
        if (!md5.isNullOrEmpty()) {
            params["md5"] = md5
        }
        val chid = RequestIdGenerator.generate()
        params["product"] = PRODUCT
        params["bucket"] = StorageConfig.bucket()
        @Suppress("UNCHECKED_CAST")
        CommonRequestManager.setUpTokenParam(params as MutableMap<String, in String>, chid)
        val headers = mapOf("EagleEye-UserData" to "product=$PRODUCT&chid=$chid")
        val startTime = Clock2.instance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, PRODUCT)
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(ApiHostProvider.instance.host, path, chid)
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
            done(response.code == 0)
        }
    }
}
