/*
 * Parses and unwraps the link strings used by DeeplinkRouter. parseRequest turns a URL carrying
 * qk_ query parameters into AdRequestParams. resolveLink and resolveUrl follow qklink and uclink
 * wrappers, read through the UC channel SDK parser, down to the URL they carry.
 */
package app.request

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.uc.channelsdk.activation.export.UCLink
import com.uc.channelsdk.activation.export.UCLinkParser
import logging.Logger2
import java.util.Locale

object QkLinkHelper {

    /**
     * Case-insensitive substring check that only gates parseRequest and does not validate the
     * URI's structure.
     */
    fun isQkUrl(url: String?): Boolean {
        return !TextUtils.isEmpty(url) &&
                url?.lowercase(Locale.getDefault())?.contains("qk_biz") == true
                && url?.lowercase(Locale.getDefault())?.contains("qk_module") == true
    }

    fun parseRequest(deeplink: String?): AdRequestParams? {
        if (deeplink == null || !isQkUrl(deeplink)) {
            return null
        }

        val uri = Uri.parse(deeplink)
        try {
            // getQueryParameterNames throws for non-hierarchical URIs, and the catch below turns
            // that into null.
            val keys = uri.queryParameterNames ?: return null

            val params = AdRequestParams()
            params.source = deeplink
            // Each distinct key is handled once. getQueryParameter returns the decoded first
            // value, so repeated keys keep their first occurrence. Keys are compared
            // case-sensitively, and any key not listed goes to putParam.
            for (key in keys) {
                if (TextUtils.equals(key, "qk_tech")) {
                    params.setChannel(uri.getQueryParameter("qk_tech"))
                } else if (TextUtils.equals(key, "qk_biz")) {
                    params.setPageUrl(uri.getQueryParameter("qk_biz"))
                } else if (TextUtils.equals(key, "qk_module")) {
                    params.setTitle(uri.getQueryParameter("qk_module"))
                } else if (TextUtils.equals(key, "qk_params")) {
                    params.setExtra(uri.getQueryParameter("qk_params"))
                } else if (TextUtils.equals(key, "enable_toast")) {
                    val value: String? = uri.getQueryParameter("enable_toast")
                    // Any other value, such as "true", leaves the flag at its default.
                    if (TextUtils.equals(value, "1")) {
                        params.setEnabled(true)
                    }
                } else {
                    params.putParam(key, uri.getQueryParameter(key))
                }
            }
            return params
        } catch (e: Exception) {
            Logger2.error("deeplink parse error :" + deeplink, e)
            return null
        }
    }

    // 解析 qklink
    fun resolveLink(uri: Uri?): String {
        try {
            if (uri == null) return ""
            var realUri: Uri? = uri
            var count = 0
            while (count < 5) {
                val scheme = realUri?.scheme
                if (scheme.isNullOrEmpty() || !(scheme == "qklink" || scheme == "uclink")) {
                    return realUri?.toString() ?: ""
                }
                val ucLink: UCLink = try {
                    UCLinkParser.parseUCLink(realUri)
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to parse UCLink: $realUri", e)
                    return realUri?.toString() ?: ""
                } ?: return realUri?.toString() ?: ""

                val action = try {
                    ucLink.getAction()
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to get action from UCLink", e)
                    return realUri?.toString() ?: ""
                } ?: return realUri?.toString() ?: ""

                val urlString = action.getParameterValue("url") ?: ""
                if (urlString.isNullOrEmpty()) return ""

                realUri = try {
                    val parsedUri = Uri.parse(urlString) ?: return urlString
                    if (parsedUri.scheme.isNullOrEmpty()) return urlString
                    parsedUri
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to parse URL: $urlString", e)
                    return urlString
                }
                count++
            }
            return realUri?.toString() ?: ""
        } catch (throwable: Throwable) {
            Log.e("QkLinkHelper", "parseQkLinkLoop error", throwable)
            return ""
        }
    }

    // 解析qklink协议为自身支持的scheme
    fun resolveUrl(originalUrl: String?): String? {
        // Null and blank input come back unchanged, so null stays null.
        if (originalUrl.isNullOrBlank()) {
            return originalUrl
        }
        return try {
            resolveLink(Uri.parse(originalUrl))
        } catch (throwable: Throwable) {
            originalUrl
        }
    }
}
