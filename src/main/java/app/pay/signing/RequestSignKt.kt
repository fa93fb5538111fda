package app.pay.signing

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.utils.UrlParamEditor

/**
 * Builds the URL from [host] and [path], adds the `chid` query parameter and the list of
 * common parameters, and hands it to the app config for completion.
 */
fun buildSignedUrl(host: String, path: String, chid: String): String {
    val base = host + path
    var signedUrl = UrlParamEditor.Companion.appendParam(base, "chid", chid)
    val converterChannelIds = "utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"
    // appendParam has already put chid in the query, so this parameter is joined with '&'. The
    // value is sent as written.
    signedUrl += "&uc_param_str=$converterChannelIds"
    return AppConfigProxy.instance.expand(signedUrl)
}

/**
 * Puts the timestamp, the product (defaulting to "ai_studio") and the request token into [params].
 */
fun attachSignature(params: MutableMap<String, Any>, chid: String) {
    val config = AppConfigProxy.instance
    // The timestamp is read once, so the value in params and the value in the token always match.
    val ts = config.timestamp.also { params["timestamp"] = it }
    // A missing or empty product becomes "ai_studio". The default is written back to params only
    // in that case.
    val product = params["product"]?.toString()?.takeIf { it.isNotEmpty() }
        ?: "ai_studio".also { params["product"] = it }

    // Token source: timestamp, product, channel, ve, fr, pr and chid joined by '_'.
    val rawToken = buildString {
        append(ts); append('_')
        append(product); append('_')
        append(config.getChannelId()); append('_')
        append(config.getUCParamValue("ve")); append('_')
        append(config.getUCParamValue("fr")); append('_')
        append(config.getUCParamValue("pr")); append('_')
        append(chid)
    }
    val salted = config.hashData(rawToken, false)
    params["token"] = config.normalizeValue(salted)
}
