package com.bririlin.kmp_ai_studio.http

/**
 * Reads a server host by its config key ("cms_as_host", "cms_as_wst_host",
 * "cms_as_commnet_host", "cms_as_resource_host") for the current environment; any other key gives
 * the main host.
 */
object BackgroundValueLazy {
    @JvmStatic
    fun getCmsValue(key: String): String = ServerHostConfig.getHostByKey(key)
}
