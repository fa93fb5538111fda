/*
 * Opens a Markdown preview web page for one scene and delivers data posts to it once the page
 * reports it is ready. openWebPreviewWithState clears queued posts, resets the ready flag and
 * registers for notifications when the scene defines a ready event. Otherwise it marks the page
 * ready at once. It then builds the page URL with stat parameters, opens the page through the host
 * bridge and starts a trace span. postDataWhenReady sends data immediately or queues it under
 * lock, and onEvent watches JS post messages so that the first matching ready event posts
 * onWebPageReady, which ends the span, unregisters and runs the queued sends.
 */
package com.alrivik.chat_native.contentview.markdown.preview

import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import com.alrivik.chat_native.contentview.utils.ServerUrls
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import codec.UrlEncoder
import app.bridge2.AiOfficeManagerProvider
import app.chat.model.ClientBuilder
import app.chat.model.ServiceHolder
import notification.CardEventListener
import notification.NotificationCenter
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class MarkdownPreviewDelegate(
    val bizScene: BizScene
) : CardEventListener {

    /**
     * Set from the openWebPage callback and null until it fires; sendDataToWeb uses whatever value
     * is current.
     */
    private  var jsCallbackId: Int? = null
    /**
     * False from each open until the ready event arrives, or true at once when the scene has no
     * ready event; compareAndSet in onEvent lets only the first matching message trigger
     * onWebPageReady.
     */
    private val pageReadyFlag = AtomicBoolean(false)
    /**
     * Span started at the end of each open, then ended and cleared when the page reports ready.
     */
    private var traceCallback: ChatTraceReporter.TraceSpan? = null
    // Data posts queued until the web page reports it is ready
    private var pendingTasks: ArrayList<Runnable>? = null
    /**
     * Guards pendingTasks and the ready check across the posting, draining and clearing paths.
     */
    private val lock = Any()

    /**
     * Only JS post messages whose data.e equals the scene's pageReadyEvent count; other events,
     * non-JSONObject payloads and scenes without a ready event are ignored.
     */
    override fun onEvent(event: Int, obj: Any?) {
        if (event == NotificationDef.N_ON_RECEIVE_JS_POST_MESSAGE) {
            if (obj !is JSONObject) return
            val dataObj = obj.optJSONObject("data")
            if (bizScene.pageReadyEvent != null && dataObj?.optString("e") == bizScene.pageReadyEvent) {
                if (pageReadyFlag.compareAndSet(false, true)) {
                    // The ready handling is posted to ThreadManager rather than run inline in the
                    // notification callback.
                    ThreadManager.post(2) {
                        onWebPageReady()
                    }
                }
            }
        }
    }

    private fun onWebPageReady() {
        ULog.i("MarkdownPreviewDelegate", "onWebPageReady bizScene=${bizScene.name}")
        traceCallback?.let { span ->
            val stats = buildBaseStats()
            // Records how many sends were queued before the page was ready, for example "3" if
            // three posts arrived first, or "0" when the queue is null.
            stats["pending_tasks"] = (pendingTasks?.size ?: 0).toString()
            ChatTraceReporter.endSpan(
                span = span,
                status = true,
                extraStats = stats
            )
        }
        traceCallback = null
        // Stops listening so later ready messages are not handled for this open; the next open
        // registers again.
        NotificationCenter.getInstance().unregister(this)
        if (pendingTasks.isNullOrEmpty()) return
        // Queued tasks are executed in insertion order, then the list is dropped so the same posts
        // are not sent twice.
        synchronized(lock) {
            if (!pendingTasks.isNullOrEmpty()) {
                pendingTasks?.forEach {
                    ThreadManager.execute(it)
                }
                clearPendingTasks()
            }
        }
    }

    /**
     * Passes no app state, so the default app_state object is built.
     */
    fun openWebPreview(initData: JSONObject?, statArgs: MarkdownPreviewStatArgs?) {
        openWebPreviewWithState(initData, statArgs, null)
    }

    fun openWebPreviewWithState(
        initData: JSONObject?,
        statArgs: MarkdownPreviewStatArgs?,
        appState: JSONObject?
    ) {
        ULog.i("MarkdownPreviewDelegate", "openWebMarkdownPreview bizScene=${bizScene.name}")
        val startTime = System.currentTimeMillis()
        // Drops sends queued for a previous open and rearms the ready flag before listening for
        // the new page.
        clearPendingTasks()
        pageReadyFlag.set(false)
        if (bizScene.pageReadyEvent != null) {
            NotificationCenter.getInstance().register(this)
        } else {
            pageReadyFlag.set(true)
        }
        AiOfficeManagerProvider.getHostBridge().dispatchEvent(bizScene.initDataKey, initData)
        // The default state is {"app_state": {<initDataKey>: true}}; a non-null appState replaces
        // it entirely.
        val mAppState = appState ?: JSONObject().apply {
            put("app_state", JSONObject().apply {
                put(bizScene.initDataKey, true)
            })
        }

        // A URL that is null or does not start with "http" falls back to DEFAULT_SUB_PAGE_URL; DRS
        // and DRS_REPORT use the companion URLs and other scenes use the configured value.
        var webUrl = when (bizScene) {
            BizScene.DS -> AiOfficeManagerProvider.getHostBridge().getConfigValue("qk_ai_chat_web_sub_page_url",
                DEFAULT_SUB_PAGE_URL)
            BizScene.DRS -> drsUrl
            BizScene.DRS_REPORT -> drsReportUrl
            else -> AiOfficeManagerProvider.getHostBridge().getConfigValue("qk_ai_chat_web_sub_page_url",
                DEFAULT_SUB_PAGE_URL)
        }?.takeIf { it.startsWith("http") } ?: DEFAULT_SUB_PAGE_URL
        // Each non-null stat field is URL-encoded and appended as a query parameter in this fixed
        // order; null fields are omitted.
        statArgs?.let {
            it.entry?.let {entry ->
                webUrl = URLUtil.addParam(webUrl, "entry", UrlEncoder.encode(entry), true)
            }
            it.reqId?.let {reqId ->
                webUrl = URLUtil.addParam(webUrl, "req_id", UrlEncoder.encode(reqId), true)
            }
            it.sessionId?.let { sessionId ->
                webUrl = URLUtil.addParam(webUrl, "session_id", UrlEncoder.encode(sessionId), true)
            }
            it.topicId?.let { topicId ->
                webUrl = URLUtil.addParam(webUrl, "topic_id", UrlEncoder.encode(topicId), true)
            }
            it.pageId?.let { pageId ->
                webUrl = URLUtil.addParam(webUrl, "page_id", UrlEncoder.encode(pageId), true)
            }
            it.query?.let { query ->
                webUrl = URLUtil.addParam(webUrl, "query", UrlEncoder.encode(query), true)
            }
            it.bizId?.let { bizNo ->
                webUrl = URLUtil.addParam(webUrl, "biz_id", UrlEncoder.encode(bizNo), true)
            }

        }

        // Adds env=pre only when the client settings equal ClientBuilder.PRE.
        if (ServiceHolder.getService().config.settings == ClientBuilder.PRE) {
            webUrl = URLUtil.addParam(webUrl, "env", "pre", true)
        }
        TraceLogger2.info("MarkdownPreviewDelegate", "openWebMarkdownPreview webUrl=$webUrl")

        // cleanHistory is the interface's default, true.
        AiOfficeManagerProvider.getHostBridge().openWebPage(webUrl, mAppState,
            ChatOpenUrlParamsCmsModel.SCENE.MARKDOWN_WEB.getSceneName(), true) { jsCallbackId ->
            storeJsCallbackId(jsCallbackId)
        }
        // init_cost covers only the time from startTime to here, spent preparing and requesting
        // the open; the span itself also starts at startTime.
        val stats = buildBaseStats()
        stats["init_data"] = (initData?.toString() ?: "null")
        stats["init_cost"] = (System.currentTimeMillis() - startTime).toString()
        traceCallback = ChatTraceReporter.startSpan(
            spanName = "open_web_md_preview",
            startTimeMs = startTime,
            extraStats = stats
        )
    }

    /**
     * Before the ready flag is set, each post is wrapped in a Runnable and appended to
     * pendingTasks, with the list created on first use; after that, each post runs through
     * ThreadManager.execute right away.
     */
    fun postDataWhenReady(data: JSONObject) {
        synchronized(lock) {
            val task = Runnable { sendDataToWeb(data) }
            if (pageReadyFlag.get()) {
                ThreadManager.execute(task)
            } else {
                if (pendingTasks == null) {
                    pendingTasks = ArrayList()
                }
                pendingTasks?.add(task)
            }
        }
    }

    private fun storeJsCallbackId(jsCallbackId: Int) {
        ULog.i("MarkdownPreviewDelegate", "openWebMarkdownPreview jsCallBackId=$jsCallbackId")
        this.jsCallbackId = jsCallbackId
    }

    /**
     * The page receives {"data": {"e": updateDataKey, "data": data}} through showDialog, addressed
     * with the stored callback id.
     */
    private fun sendDataToWeb(data: JSONObject) {
        val responseData = JSONObject().apply {
            put("data", JSONObject().apply {
                put("e", bizScene.updateDataKey)
                put("data", data)
            })
        }
        AiOfficeManagerProvider.getHostBridge().showDialog(responseData, jsCallbackId)
    }

    /**
     * Setting the list to null as well as clearing it makes postDataWhenReady allocate a fresh
     * list the next time it queues.
     */
    fun clearPendingTasks() {
        synchronized(lock) {
            pendingTasks?.clear()
            pendingTasks = null
        }
    }

    /**
     * biz_scene and dim_1 both carry the scene name and are the base of every stats map sent with
     * the span.
     */
    private fun buildBaseStats(): MutableMap<String, String> {
        val stats = mutableMapOf<String, String>()
        stats["biz_scene"] = bizScene.name
        stats["dim_1"] = bizScene.name
        return stats
    }

    /**
     * Optional values appended to the page URL as query parameters; all default to null.
     */
    data class MarkdownPreviewStatArgs(
        val entry: String? = null,
        val reqId: String? = null,
        val sessionId: String? = null,
        val topicId: String? = null,
        val pageId: String? = null,
        val query: String? = null,
        val bizId: String? = null
    )

    /**
     * The three URLs share the same uc_biz_str suffix and differ only in their base address.
     */
    companion object {
        private const val DEFAULT_SUB_PAGE_URL = "https://web.example/blm/dsr-sec-1168/index?uc_biz_str=" +
                "OPT%3ABACK_BTN_STYLE%400%7C" +
                "OPT%3ATOOLBAR_STYLE%400%7C" +
                "OPT%3AW_PAGE_REFRESH%400%7C" +
                "OPT%3AIMMERSIVE%401%7C" +
                "OPT%3Aqk_long_clk%400%7C" +
                "OPT%3APASTE_MENU_DISABLE%401%7C" +
                "OPT%3ADISABLE_RIGHT_BACK%401"

        private val drsUrl = ServerUrls.drsUrl + "?uc_biz_str=" +
                "OPT%3ABACK_BTN_STYLE%400%7C" +
                "OPT%3ATOOLBAR_STYLE%400%7C" +
                "OPT%3AW_PAGE_REFRESH%400%7C" +
                "OPT%3AIMMERSIVE%401%7C" +
                "OPT%3Aqk_long_clk%400%7C" +
                "OPT%3APASTE_MENU_DISABLE%401%7C" +
                "OPT%3ADISABLE_RIGHT_BACK%401"

        private val drsReportUrl = ServerUrls.reportUrl + "?uc_biz_str=" +
                "OPT%3ABACK_BTN_STYLE%400%7C" +
                "OPT%3ATOOLBAR_STYLE%400%7C" +
                "OPT%3AW_PAGE_REFRESH%400%7C" +
                "OPT%3AIMMERSIVE%401%7C" +
                "OPT%3Aqk_long_clk%400%7C" +
                "OPT%3APASTE_MENU_DISABLE%401%7C" +
                "OPT%3ADISABLE_RIGHT_BACK%401"
    }
}
