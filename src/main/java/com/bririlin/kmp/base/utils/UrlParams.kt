package com.bririlin.kmp.base.utils

object UrlParams {
    /** Appends `name=value` to the query of [url]; see [UrlParamEditor.appendParam]. */
    @JvmStatic
    fun addParam(url: String, name: String, value: String?): String =
        UrlParamEditor.appendParam(url, name, value)
}
