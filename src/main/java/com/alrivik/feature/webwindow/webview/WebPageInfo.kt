/*
 * Builds a page record from a JSON object, with four URL and title values fixed at construction
 * and five mutable resource fields filled only when a nested "res_info" object is present. Missing
 * keys become empty strings, and a missing timestamp becomes -1. Equality and hashing use only the
 * four constructor values, so resource fields never affect them.
 */
package com.alrivik.feature.webwindow.webview

import org.json.JSONObject

class WebPageInfo(
    val originUrl: String,
    val finalUrl: String,
    val iframeUrl: String,
    val title: String
) {
    companion object Parser {
        fun parse(json: JSONObject): WebPageInfo {
            val originUrl = json.optString("origin_url", "")
            val finalUrl = json.optString("final_url", "")
            val iframeUrl = json.optString("iframe_url", "")
            val title = json.optString("title", "")
            val resInfo = json.optJSONObject("res_info")
            val result = WebPageInfo(originUrl, finalUrl, iframeUrl, title)
            // Without "res_info" the resource fields keep their declared defaults.
            if (resInfo != null) {
                result.scName = resInfo.optString("sc_name", "")
                result.hid = resInfo.optString("hid", "")
                result.pos = resInfo.optString("pos", "")
                result.resId = resInfo.optString("resid", "")
                // If neither timestamp key is present, seriesStartTs stays -1.
                result.seriesStartTs = resInfo.optLong("serieStartTs", -1)
                // Fall back to "startTs" when "serieStartTs" is absent
                if (result.seriesStartTs == -1L) {
                    result.seriesStartTs = resInfo.optLong("startTs", -1)
                }
            }
            return result
        }
    }

    var scName: String = ""
    var hid: String = ""
    var pos: String = ""
    var resId: String = ""
    var seriesStartTs: Long = -1L

    /**
     * Requires both hid and pos; scName, resId and the timestamp are ignored.
     */
    val hasResInfo: Boolean
        get() = hid.isNotEmpty() && pos.isNotEmpty()

    /**
     * Restores the declared defaults of the resource fields only; the constructor values are
     * unchanged.
     */
    fun reset() {
        scName = ""
        hid = ""
        pos = ""
        resId = ""
        seriesStartTs = -1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebPageInfo) return false
        if (originUrl != other.originUrl) return false
        if (finalUrl != other.finalUrl) return false
        if (iframeUrl != other.iframeUrl) return false
        if (title != other.title) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the four string hashes with multiplier 31, matching the fields compared in
        // equals.
        var result = originUrl.hashCode()
        result = 31 * result + finalUrl.hashCode()
        result = 31 * result + iframeUrl.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebPageDelegate(originUrl=$originUrl, finalUrl=$finalUrl, iframeUrl=$iframeUrl, title=$title)"
    }
}
