/*
 * Builds request URLs with a chid parameter and a fixed parameter-list string, and stamps request
 * parameter maps with a timestamp, a product and a token. The token is an encrypted hash of the
 * timestamp, the product, the app version, three platform fields and chid, joined by underscores.
 */
package api.signing

import app.platform.PlatformUtils
import com.bririlin.kmp.base.utils.UrlParams

fun buildSignedUrl(host: String, path: String, chid: String): String {
    val full = UrlParams.addParam(host + path, "chid", chid)
    // The extra parameter is appended with a bare &, which relies on addParam having already
    // started a query string with chid.
    val newUrl = full +
            "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"
    return PlatformUtils.encodeUrl(newUrl)
}

/**
 * 通过加签，添加 timestamp 及 token
 *
 * @param params 签名的参数
 */
fun signParams(params: MutableMap<String, Any?>, chid: String) {

    val timeStamp = PlatformUtils.now()
    params["timestamp"] = timeStamp
    val product = params["product"]?.toString()
    // A missing or empty product falls back to ai_studio, and the fallback is written back so the
    // sent params match the signed value.
    val actualProduct = if (product != null && product.isNotEmpty()) {
        product
    } else {
        params["product"] = "ai_studio"
        "ai_studio"
    }

    val ve = PlatformUtils.getField("ve")
    val fr = PlatformUtils.getField("fr")
    val pr = PlatformUtils.getField("pr")
    // Field order is part of the signature, e.g. timestamp t, product ai_studio and chid c1 give
    // t_ai_studio_<appVersion>_<ve>_<fr>_<pr>_c1.
    val source = "$timeStamp" +
            "_" + actualProduct +
            "_" + PlatformUtils.appVersion() +
            "_" + ve +
            "_" + fr +
            "_" + pr +
            "_" + chid
    val settingKey = PlatformUtils.encrypt(PlatformUtils.hash(source, false))
    params["token"] = settingKey
}
