/*
 * Flattens a GetVideoDirectResponse into a JSONObject for a video card. It copies the id, URLs,
 * title, site, dimensions, duration, umsId and definition, using 0 or an empty string where
 * numbers or some text are missing. It also builds a recommendation request URL from an ordered
 * parameter map, drops empty values, URL-encodes the rest and stores the result under recUrl. On
 * each call it requests a chid from RequestIdGenerator.
 */
package com.alrivik.chat_native.contentview.utils

import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.BizType
import org.json.JSONObject
import java.net.URLEncoder
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder

object VideoCardJsonBuilder {
    fun buildVideoCardJson(videoInfo: GetVideoDirectResponse, query: String?): JSONObject {
        val json = JSONObject()
        // A missing data block gives an empty id, which the filter below then leaves out of the
        // query string.
        val id = videoInfo.data?.id.orEmpty()
        json.put("id", id)
        json.put("from", BizType.from)
        // Null values passed to org.json put remove the key, so absent URLs, title or site do not
        // appear in the card JSON.
        json.put("videoUrl", videoInfo.data?.video?.videoUrl)
        val title = videoInfo.data?.video?.title
        json.put("videoTitle", title)
        json.put("videoSite", videoInfo.data?.video?.site)
        json.put("videoWidth", videoInfo.data?.video?.width ?: 0)
        json.put("videoHeight", videoInfo.data?.video?.height ?: 0)
        json.put("videoTotalTime", videoInfo.data?.video?.totalTime ?: 0)
        json.put("playUrl", videoInfo.data?.playUrl)
        // 读取配置（结果未使用）
        ServiceHolder.getService().getConfig()
        ServiceHolder.getService().getConfig()
        // LinkedHashMap keeps insertion order, so the query string lists parameters in the order
        // they are put here.
        val params: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
        params.put("id", id)
        val requestIdGenerator = RequestIdGenerator.instance
        params.put("chid", requestIdGenerator.generate())
        params.put("from", BizType.from)
        params.put("query", query ?: "")
        params.put("title", title ?: "")
        params.put("qcResult", "")
        params.put("quDomainInfo", "")
        params.put("uc_param_str", "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt")
        params.put("pageNum", 0.toString())
        params.put("pageSize", 6.toString())
        params.put("pos", "1")
        val filteredParams: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
        for (entry in params.entries) {
            // Empty values, such as qcResult, quDomainInfo and a missing query or title, are left
            // out; a null value would throw here.
            if (entry.value!!.length > 0) {
                filteredParams.put(entry.key, entry.value!!)
            }
        }
        val paramString = filteredParams.entries
            .joinToString("&") { entry -> entry.key + "=" + URLEncoder.encode(entry.value, "UTF-8") }
        var recUrl: String
        if (paramString.length > 0) {
            recUrl =
                "https://direct.video.example/api/page/getVideoRecommendAndContentForClient?" + paramString
        } else {
            recUrl = "https://direct.video.example/api/page/getVideoRecommendAndContentForClient"
        }
        json.put("recUrl", recUrl)
        ULog.i("MDEndVideoCardHelper", "buildVideoCardHomePageJson recUrl: $recUrl")
        val umsId: String = videoInfo.data?.video?.umsId.orEmpty()
        json.put("umsId", umsId)
        // seek is always 0, and a missing definition becomes an empty string rather than a dropped
        // key.
        json.put("seek", 0)
        json.put("definition", videoInfo.data?.video?.definition ?: "")
        return json
    }
}
