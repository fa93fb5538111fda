/*
 * Builds the parameter string for a signed AI image request and returns it with its request id.
 * Account tokens, a request id, the business id and a timestamp go into an ordered map. A
 * colon-joined description of the call is then signed, the map is joined into key=value pairs, and
 * the result goes through UrlSigner. The request id is saved to the config store before the pair
 * is returned.
 */
package com.alrivik.feature.quamera.net

import aipicconfig.MellaZoConfigHelper
import urlcodec.UrlParamEncoder
import com.uc.encrypt.EncryptManager
import com.uc.encrypt.EncryptModel
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.account.AccountManager
import devsetting.WirelessTestEnvFlag
import urlsign.UrlSigner
import java.util.UUID

object MellaZoRequestSigner {
    /**
     * 构造签名后的参数串与请求ID
     * @param api API 路径，默认使用 /1/ai/image/query/function
     * @param signSuffix 追加到签名内容末尾的参数，可空
     * @param bizId 业务ID，默认 ai_image
     * @param useGet 是否使用 GET 方法，影响签名内容
     * @return Pair 第一个是请求ID，第二个是最终带签名的参数字符串
     */
    @JvmStatic
    fun buildSignedParams(
        api: String = "/1/ai/image/query/function",
        signSuffix: String? = null,
        bizId: String = "ai_image",
        useGet: Boolean = false
    ): Pair<String, String> {
        // LinkedHashMap keeps insertion order, so the joined string lists keys in the order they
        // are put below.
        val params = LinkedHashMap<String, String>()
        val now = System.currentTimeMillis()
        // A name-based UUID built from the millisecond timestamp text, so equal timestamps give
        // equal ids.
        val reqId = UUID.nameUUIDFromBytes(now.toString().toByteArray()).toString()
        val vCode = System.currentTimeMillis().toString()
        val kpsToken = AccountManager.getInstance().kpsWg
        val kpsWg = AccountManager.getInstance().createSignWithTime(vCode)
        // If encoding any of the three account values throws, the error is swallowed and the
        // remaining keys are still added.
        try {
            params["kps_wg"] = UrlParamEncoder.urlencode(kpsToken)
            params["sign_wg"] = UrlParamEncoder.urlencode(kpsWg)
            params["vcode"] = UrlParamEncoder.urlencode(vCode)
        } catch (_: Throwable) {
        }
        val version = StatUtils.getStatKey(false)
        params["req_id"] = reqId
        params["biz_id"] = bizId
        params["ai_ts"] = now.toString()
        val suffixPart = if (signSuffix == null) ":" else ":${signSuffix}"
        // For example, with useGet false, api /x and no suffix, the text is
        // POST:/x:<version>:ai_image:<reqId>: with a trailing colon. A suffix s ends it in :s. The
        // literal ai_image is used whatever bizId is.
        val signTransID = "${if (useGet) "GET" else "POST"}:${api}:${version}:ai_image:${reqId}${suffixPart}"
        val env = EncryptModel.getSignKey(WirelessTestEnvFlag.isEnabled())
        // The signed text has the same timestamp sent as ai_ts appended, and the signing key
        // depends on the test-environment flag.
        params["ai_sign"] = EncryptManager.getInstance().sign(env, signTransID + now)!!
        params["uc_param_str"] = "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt"
        val joined = params.entries.map { "${it.key}=${it.value}" }.joinToString("&")
        MellaZoConfigHelper.prefStore.save(reqId)
        val signed = UrlSigner.sign(joined, false, false)
        return reqId to signed
    }

}
