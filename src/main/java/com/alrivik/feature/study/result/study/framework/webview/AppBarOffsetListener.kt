package com.alrivik.feature.study.result.study.framework.webview

import com.alrivik.feature.study.result.prerender.CameraWebData

/**
 * What a study result web view is loaded with: the page data rendered ahead, if any, and the load
 * options (for example "notLoadUrl", when the page is rendered without loading the url).
 */
class AppBarOffsetListener(val webData: CameraWebData?, val options: MutableMap<String, Any?>?) {

    fun getParams(): Map<String, Any?>? = options
}
