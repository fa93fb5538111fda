/*
 * Recognizes deep links carried in query strings, decodes their qk_ parameters into a DeepLink,
 * and peels nested qklink/uclink wrappers down to a target url. parse runs the cheap isDeeplink
 * substring gate first, then maps each query name onto DeepLink fields, with any other name stored
 * as a generic param. unwrapUrl is the string entry point: it delegates to unwrapUclink and
 * returns its own input if anything fails.
 */
package app.deeplink

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.uc.channelsdk.activation.export.UCLinkParser
import logging.Logger2
import java.util.Locale

object DeeplinkParser {
    fun isDeeplink(url: String?): Boolean {
        return !TextUtils.isEmpty(url)
                && url!!.lowercase(Locale.getDefault()).let { it.contains("qk_biz") && it.contains("qk_module") }
    }

    fun parse(url: String?): DeepLink? {
        if (url == null || !isDeeplink(url)) {
            return null
        }
        val uri = Uri.parse(url)
        return try {
            // On Android, queryParameterNames throws for opaque uris such as
            // "mailto:x?qk_biz=a&qk_module=b"; the catch below turns that into a logged null.
            val parameterNames = uri.queryParameterNames ?: return null
            val deepLink = DeepLink()
            deepLink.url = url
            // Names are compared exactly here, so "QK_BIZ" is stored as a generic param. When a
            // name repeats, getQueryParameter returns its first decoded value.
            for (s in parameterNames) {
                if (TextUtils.equals(s, "qk_tech")) {
                    deepLink.tech = uri.getQueryParameter("qk_tech")
                } else if (TextUtils.equals(s, "qk_biz")) {
                    deepLink.biz = uri.getQueryParameter("qk_biz")
                } else if (TextUtils.equals(s, "qk_module")) {
                    deepLink.module = uri.getQueryParameter("qk_module")
                } else if (TextUtils.equals(s, "qk_params")) {
                    deepLink.params = uri.getQueryParameter("qk_params")
                } else if (TextUtils.equals(s, "enable_toast")) {
                    // Only the exact value "1" turns the toast on; "true", "0" or an empty value
                    // leave the DeepLink unchanged.
                    if (TextUtils.equals(uri.getQueryParameter("enable_toast"), "1")) {
                        deepLink.setEnableToast(true)
                    }
                } else {
                    deepLink.putParam(s, uri.getQueryParameter(s))
                }
            }
            deepLink
        } catch (e: Exception) {
            Logger2.error("deeplink parse error :$url", e)
            null
        }
    }

    /**
     * Null or blank input comes back unchanged. Any exception returns the original url rather than
     * an empty string.
     */
    fun unwrapUrl(url: String?): String? {
        if (url.isNullOrBlank()) return url
        return runCatching {
            val uri = Uri.parse(url)
            unwrapUclink(uri)
        }.getOrDefault(url)
    }

    /**
     * Follows nested qklink/uclink wrappers (at most five levels) down to the target url.
     */
    fun unwrapUclink(uri: Uri?): String {
        if (uri == null) {
            return ""
        }
        var currentUri = uri
        var result: String? = null

        try {
            for (i in 0 until 5) {
                val scheme = currentUri?.scheme
                if (scheme.isNullOrEmpty() || (scheme != "qklink" && scheme != "uclink")) {
                    result = currentUri?.toString()
                    break
                }

                val link = try {
                    UCLinkParser.parseUCLink(currentUri)
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to parse UCLink: $currentUri", e)
                    result = currentUri?.toString()
                    break
                }

                if (link == null) {
                    result = currentUri?.toString()
                    break
                }

                val action = try {
                    link.action
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to get action from UCLink", e)
                    result = currentUri?.toString()
                    break
                }

                if (action == null) {
                    result = currentUri?.toString()
                    break
                }

                // A missing or empty url parameter gives "", unlike the parse failures above,
                // which return the current wrapper.
                val nextUrlString = action.getParameterValue("url") ?: ""
                if (nextUrlString.isEmpty()) {
                    result = ""
                    break
                }

                val nextUri = try {
                    Uri.parse(nextUrlString)
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to parse URL: $nextUrlString", e)
                    result = nextUrlString
                    break
                }

                // A scheme-less inner value, such as a relative path, is returned as the raw
                // string.
                if (nextUri?.scheme.isNullOrEmpty()) {
                    result = nextUrlString
                    break
                }

                currentUri = nextUri
            }
        } catch (e: Throwable) {
            Log.e("QkLinkHelper", "parseQkLinkLoop error", e)
            return ""
        }
        return result ?: currentUri?.toString() ?: ""
    }
}
