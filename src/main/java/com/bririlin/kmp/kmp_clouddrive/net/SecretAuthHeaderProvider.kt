/*
 * Adds the cached secret-auth value from CacheKeyHelper as a request header, and adds nothing when
 * that value is empty.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import app.clouddrive.video.CacheKeyHelper
import com.bririlin.kmp.base.net.AudioBinderInterface

public class SecretAuthHeaderProvider : AudioBinderInterface {
    override fun addHeaders(headers: MutableMap<String, String>) {
        val cacheHelper = CacheKeyHelper.instance
        if (cacheHelper.getSecretAuth().isEmpty()) {
            return
        }
        // putAll replaces any header already stored under this name.
        headers.putAll(mapOf("X-U-Drive-Secret-Auth" to cacheHelper.getSecretAuth()))
    }
}
