package com.bririlin.kmp.base.utils

object CloseAnimationEnd {
    /** Appends `name=value` to the query of [url]; see [UrlParamEditor.appendParam]. */
    @JvmStatic
    fun appendParam(url: String, name: String, value: String?): String =
        UrlParamEditor.appendParam(url, name, value)
}
