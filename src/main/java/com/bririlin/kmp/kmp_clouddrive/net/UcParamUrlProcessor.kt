/*
 * Rewrites a URL so that its uc_param_str query parameter carries the configured value, then
 * passes the result through AppConfigProxy.expand. Whether an existing uc_param_str is replaced
 * depends on overrideExisting.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.BaseMetaCache
import uri.Uri
import uriparser.CardRegistry

class UcParamUrlProcessor(
    private val appendUcParamStr: String = "",
    private val overrideExisting: Boolean = false
) : BaseMetaCache {
    override fun processUrl(originUrl: String): String {
        var updatedUrl = originUrl
        val uri = CardRegistry(updatedUrl)
        // Because && binds tighter than ||, this reads as (present and overrideExisting) or
        // absent; with the default empty appendUcParamStr no rewrite happens and only expand runs.
        if (appendUcParamStr.isNotEmpty() && (Uri.UriQueryUtil.getQueryParameter(
                uri,
                "uc_param_str"
            ) != null && overrideExisting || Uri.UriQueryUtil.getQueryParameter(
                uri,
                "uc_param_str"
            ) == null)
        ) {
            val builder = Uri.UriBuilder()
            builder.setScheme(uri.scheme)
            builder.setAuthority(uri.authority)
            builder.setPath(uri.path)
            builder.setFragment(uri.fragment)
            // Every parameter except uc_param_str is copied over, so the new value goes in last
            // and takes the place of any old one.
            for (name in Uri.UriQueryUtil.getQueryParameterNames(uri)) {
                if (name != "uc_param_str") {
                    builder.appendQueryParameter(name, Uri.UriQueryUtil.getQueryParameter(uri, name))
                }
            }
            builder.appendQueryParameter("uc_param_str", appendUcParamStr)
            updatedUrl = builder.build().toString()
        }
        return AppConfigProxy.instance.expand(updatedUrl)
    }
}
