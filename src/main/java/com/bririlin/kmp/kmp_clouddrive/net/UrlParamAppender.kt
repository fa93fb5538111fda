/*
 * Rebuilds a URL with its query parameters and fills in entry and device_model defaults when they
 * are missing; values that are already there are never overwritten.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.BaseMetaCache
import uri.Uri
import uriparser.CardRegistry

class UrlParamAppender : BaseMetaCache {
    override fun processUrl(originUrl: String): String {
        val uri = CardRegistry(originUrl)
        val builder = Uri.UriBuilder()
        builder.setScheme(uri.scheme)
        builder.setAuthority(uri.authority)
        builder.setPath(uri.path)
        builder.setFragment(uri.fragment)
        for (name in Uri.UriQueryUtil.getQueryParameterNames(uri)) {
            // Copies each value returned for every name, so the original query is carried over
            // before any default is added.
            for (value in Uri.UriQueryUtil.getQueryParameterValues(uri, name)) {
                builder.appendQueryParameter(name, value)
            }
        }
        if (Uri.UriQueryUtil.getQueryParameter(uri, "entry") == null) {
            builder.appendQueryParameter("entry", "default_clouddrive")
        }
        if (Uri.UriQueryUtil.getQueryParameter(uri, "device_model") == null) {
            // The device model is the UC param value that AppConfigProxy returns for key "mi".
            val deviceModel = AppConfigProxy.instance.getUCParamValue("mi")
            builder.appendQueryParameter("device_model", deviceModel)
        }
        return builder.build().toString()
    }
}
