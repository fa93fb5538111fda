/*
 * Opens the chat's web sub-page for card content: either the "more" view of a tab container or a
 * list of images. Each public entry point builds a URL from the cached base URL and a fixed query
 * string, packs request and chat context fields into a JSONObject, and passes both to
 * openUrlWithAppState. That method dispatches the object through the host bridge under a key, then
 * opens the page with that key flagged in "app_state". The picture search and image list paths
 * share sendCardRequest and the "similar_image_cache" key, while the tab view uses "sec_more".
 */
package app.chat.util

import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.TabContainerViewModel
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageListModel
import com.alrivik.chat_native.contentview.markdown.card.model.MDPictureSearch
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import app.bridge2.HostBridgeProvider
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object CardWebPageLauncher {

    /**
     * Resolved on the first getBaseUrl call and kept for the life of the process, so a config
     * value changed later is not picked up through this path.
     */
    private val baseUrlLazy: String by lazy {
        getSubPageUrl()
    }

    fun openSecMorePage(
        handler: QuarkCustomBlockHandler,
        parentCardViewModel: TabContainerViewModel,
    ) {
        // The request id is URL-encoded for the query so characters in it cannot split the query,
        // e.g. "a b&c" becomes "a+b%26c", while req_id in the state object keeps the raw value.
        val reqId = handler.messageViewModel.chatQA.data.requestId

        // Adds page=sec_more before a fixed option string that differs from the one in
        // sendCardRequest. The option string is appended as is, so it must stay already encoded.
        val url =
            "${getBaseUrl()}?page=sec_more&chatId=${URLEncoder.encode(reqId, "UTF-8")}&uc_biz_str=" +
                    "OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7CO" +
                    "PT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7CO" +
                    "PT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7CO" +
                    "PT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AWEB_MENU_DISABLE%40" +
                    "1%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7CO" +
                    "PT%3ADISABLE_RIGHT_BACK%401%7C" +
                    "OPT%3AW_ENTER_QUARK_LOADING%401&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&w" +
                    "ebCompass=true&enable_webp=1"
        val chatObj = JSONObject().apply {
            put("req_id", reqId)
            put("agent", BizType.chat.bizName)
            put("biz_id", handler.messageViewModel.chatContext.biz.bizId)
            put("page_id", handler.messageViewModel.chatContext.traceId)
            put("chat_topic_id", handler.messageViewModel.chatContext.topicId)
            put("chat_session_id", handler.messageViewModel.chatContext.sessionId)
            // Records the container's selected tab id and source sequence at the moment the page
            // is opened.
            put("selected_tab", parentCardViewModel.selectedTabId)
            put("tab_container_seq", parentCardViewModel.sourceSeq)
            val dataObj = JSONObject().apply {
                put("mime_type", "multi_load/iframe")
                // The content state is read separately for each field. If it is null, org.json's
                // put with a null value leaves content and status out instead of storing null.
                put("content", handler.messageViewModel.contentStateFlow.value?.content)
                put("status", handler.messageViewModel.contentStateFlow.value?.contentStatus)
                val metaDataStr = handler.messageViewModel.contentStateFlow.value?.metaData
                // meta_data is nested as an object, not a string. A value that is not valid JSON
                // makes the JSONObject constructor throw, and then no page opens.
                if (metaDataStr != null) {
                    put("meta_data", JSONObject(metaDataStr))
                }
            }
            put("data", dataObj)
        }
        openUrlWithAppState(
            "sec_more",
            chatObj,
            url,
            handler.messageViewModel.chatContext,
            ChatOpenUrlParamsCmsModel.SCENE.TAB_MORE.sceneName
        )
    }

    /**
     * Shared by sendPictureSearch and sendImageList. This URL has no page parameter, and its
     * option string differs from the one in openSecMorePage.
     */
    private fun sendCardRequest(reqId: String, chatContext: ChatContext, listArray: JSONArray) {
        val url =
            "${getBaseUrl()}?chatId=${URLEncoder.encode(reqId, "UTF-8")}&uc_biz_str=" +
                    "OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7CO" +
                    "PT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7CO" +
                    "PT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7CO" +
                    "PT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401%7CO" +
                    "PT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7CO" +
                    "PT%3ADISABLE_RIGHT_BACK%401&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&enable_webp=1"
        val chatObj = JSONObject().apply {
            put("req_id", reqId)
            put("agent", BizType.chat.bizName)
            put("biz_id", chatContext.biz.bizId)
            put("page_id", chatContext.traceId)
            put("chat_topic_id", chatContext.topicId)
            put("chat_session_id", chatContext.sessionId)
            // Each element of listArray is one image object built by the caller. Whichever caller
            // built it, the state goes under the "similar_image_cache" key.
            put("listData", listArray)
        }

        openUrlWithAppState(
            "similar_image_cache",
            chatObj,
            url,
            chatContext,
            ChatOpenUrlParamsCmsModel.SCENE.SIMILAR_IMAGE.sceneName
        )
    }

    fun sendPictureSearch(
        reqId: String,
        chatContext: ChatContext,
        listModel: MDPictureSearch?,
    ) {
        listModel?.let {
            // If isSameList is true, sameImageList is used, otherwise similarImageList. A null
            // choice becomes an empty list.
            val listData = if (listModel.isSameList) {
                listModel.sameImageList
            } else {
                listModel.similarImageList
            } ?: emptyList()
            // An empty or null list returns early, so no page opens. A null listModel skips the
            // whole block as well.
            if (listData.isEmpty()) return
            val listArray = JSONArray()
            for (item in listData) {
                val itemObj = JSONObject().apply {
                    put("origin_url", item.originUrl)
                    put("large_url", item.largeUrl)
                    put("thumbnail_url", item.thumbnailUrl)
                    put("pic_description", item.picDescription)
                    put("pic_width", item.picWidth)
                    put("pic_height", item.picHeight)
                    put("host_name", item.hostName)
                    put("publish_time", item.publishTime)
                    put("icon", item.icon)
                }
                listArray.put(itemObj)
            }
            sendCardRequest(reqId, chatContext, listArray)
        }
    }

    fun sendImageList(
        reqId: String,
        chatContext: ChatContext,
        listModel: MDImageListModel?,
    ) {
        // Unlike sendPictureSearch, this always opens the page: a null model or a null list sends
        // an empty listArray.
        val listArray = JSONArray()
        listModel?.let {
            listModel.list?.forEach { item ->
                val itemObj = JSONObject().apply {
                    put("origin_url", item.originUrl)
                    // large_url and thumbnail_url both take the same item.url.
                    put("large_url", item.url)
                    put("thumbnail_url", item.url)
                    put("pic_description", item.description)
                    put("pic_width", item.width)
                    put("pic_height", item.height)
                    put("title", item.title)
                    put("summary", item.summary)
                    put("source", item.source)
                }
                listArray.put(itemObj)
            }
        }
        sendCardRequest(reqId, chatContext, listArray)
    }

    /**
     * Returns the cached baseUrlLazy value. Calling getSubPageUrl directly reads the bridge config
     * again each time.
     */
    fun getBaseUrl(): String {
        return baseUrlLazy
    }

    // Configured sub page host, falling back to the default when missing or not an http(s) URL.
    @JvmStatic
    fun getSubPageUrl(): String {
        // The bridge receives the default as its fallback, and the elvis operator also covers a
        // null return.
        val commUrl = HostBridgeProvider.getHostBridge().getConfigValue(
            "qk_ai_chat_web_card_sub_page_host",
            "https://webapp.example/apps/mchat/routes/sec-page"
        ) ?: "https://webapp.example/apps/mchat/routes/sec-page"
        if (!commUrl.startsWith("http")) return "https://webapp.example/apps/mchat/routes/sec-page"
        return commUrl
    }

    // Stores the state object under the key and opens the page with that key flagged in "app_state".
    fun openUrlWithAppState(
        appStateKey: String,
        appStateObject: JSONObject,
        url: String,
        chatContext: ChatContext,
        scene: String?,
    ) {
        // The dispatch comes before openWebPage, so the state is sent under appStateKey before the
        // page is requested.
        HostBridgeProvider.getHostBridge().dispatchEvent(appStateKey, appStateObject)

        val jsonObject = JSONObject()
        val appState = JSONObject()
        // Only the key, flagged true, is passed to the page options. The state object itself goes
        // only through dispatchEvent.
        appState.put(appStateKey, true)
        jsonObject.put("app_state", appState)
        HostBridgeProvider.getHostBridge().openWebPage(url, jsonObject, scene, true, null)
    }
}
