/*
 * Keeps the latest video response for each home page id in memory and reports each stored response
 * to the host as a log.
 */
package com.alrivik.chat_native.contentview.markdown

import app.bridge2.AiOfficeManagerProvider
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse
import com.alrivik.chat_native.contentview.utils.VideoCardJsonBuilder

object VideoDirectResponseCache {

    private val responses = LinkedHashMap<String, GetVideoDirectResponse>()

    fun putResponse(videoHomePageId: String, result: GetVideoDirectResponse, ustBizData: String?) {
        // A repeated id replaces the earlier response; getResponse returns null for ids never
        // stored or after clear.
        responses[videoHomePageId] = result
        AiOfficeManagerProvider.instance.hostBridge()
            .reportLog(VideoCardJsonBuilder.buildVideoCardJson(result, ustBizData))
    }

    fun getResponse(videoHomePageId: String): GetVideoDirectResponse? {
        return responses[videoHomePageId]
    }

    fun clear() {
        responses.clear()
    }
}
