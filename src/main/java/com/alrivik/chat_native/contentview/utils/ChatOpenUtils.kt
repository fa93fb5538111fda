package com.alrivik.chat_native.contentview.utils

import android.net.Uri

/**
 * Opens a web page from the chat: the url gets the parameters configured for the [scene] it is
 * opened from ([ChatOpenUrlParamsCmsModel]) and is then opened as a web page.
 */
object ChatOpenUtils {

    @JvmStatic
    fun openUrl(url: String, scene: String?) {
        ChatFileUtil.openWebPageWithWebUrl(withSceneParams(url, scene))
    }

    /** The url with the scene's parameters added; a parameter the url already has stays as it is. */
    @JvmStatic
    fun withSceneParams(url: String, scene: String?): String {
        val params = ChatOpenUrlParamsCmsModel.getUrlParams(scene)
        if (params.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        var changed = false
        for (param in params) {
            val key = param.getKey()
            if (key.isNullOrEmpty() || uri.getQueryParameter(key) != null) continue
            builder.appendQueryParameter(key, param.getValue().orEmpty())
            changed = true
        }
        return if (changed) builder.build().toString() else url
    }
}
