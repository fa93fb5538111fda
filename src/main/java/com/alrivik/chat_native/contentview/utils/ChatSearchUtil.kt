/*
 * Opens a search results page for a query in the in-app web view, using the configured search
 * address or else SEARCH_URL, and adapts the optional string callback to a WebPageCallback.
 */
package com.alrivik.chat_native.contentview.utils

import app.bridge2.AiOfficeManagerProvider
import app.chat.config.AiChatConfig
import java.net.URLEncoder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import webcallback.WebPageCallback

object ChatSearchUtil {

    /** The built-in search address of the search box; "%s" stands for the query. */
    const val SEARCH_URL = "https://m.quark.cn/s?q=%s&uc_param_str=dnntnwvepffrbijbprsvchgputd" +
            "emennosstodcaaapcgidsdieinipi&from=kkframenew&search_scope=1"

    /**
     * 通过搜索框打开web
     */
    fun openWebPageSearch(query: String, callback: ((String) -> Unit)? = null) {
        var url = AiChatConfig.getMdSearchUrl() ?: SEARCH_URL
        // Only the literal "?q=%s" is replaced, so a configured address that writes its
        // placeholder any other way opens unchanged; the query "a b" becomes "?q=a+b".
        url = url.replace("?q=%s", "?q=${URLEncoder.encode(query, "utf-8")}")
        AiOfficeManagerProvider.getInstance().openWebPage(
            url,
            JSONObject().put("source", "search_card"),
            callback = callback?.let { cb -> WebPageCallback { cb(it.toString()) } }
        )

        openWebPageSearchWithCMS()
    }

    private fun openWebPageSearchWithCMS() {
        MainScope().launch {
        }
    }

}
