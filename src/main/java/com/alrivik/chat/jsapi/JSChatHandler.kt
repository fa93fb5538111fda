/*
 * Routes JS bridge calls from chat WebViews to agent config repositories, settings stores, the
 * message bus and the notification center, and answers each one through the supplied
 * JsApiCallback. `execute` dispatches on the method name and always returns an empty string, so
 * every real answer goes through the callback, either synchronously or later from a worker thread
 * or coroutine. Calls that need network or disk either run on ThreadManager or launch a coroutine,
 * then call a private helper that builds the reply JSON. Every repository comes from
 * `ChatConfigHolder.getConfig().createRepository`, keyed by a BizType built from `biz_id` and
 * `agent_id`. Replies report success as "0" and failure as "-1" inside an OK status.
 */
package com.alrivik.chat.jsapi

import app.ui.AiTrackProcessor
import chat.bridge.AgentQuery
import chat.bridge.ChatOpenParams
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JSApiResult.JsResultStatus
import com.uc.base.jssdk.JsSdkBridge
import com.alrivik.chat.AgentKeyParser
import com.alrivik.chat.config.AgentUpdateRequest
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfigHolder
import com.alrivik.chat.config.ConfigResult
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.UrlUtils
import com.alrivik.chat.web.BridgeJsonUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import messaging.MessageBus
import messaging.NotificationCenter
import org.json.JSONObject
import app.settings2.getAll
import app.settings2.getString
import app.settings2.putString

/**
 * JSSDK 处理器 —— 处理 WebView 通过 JS 桥接发来的调用。
 *
 * 对外暴露的 API：
 *   preloadAgent            预热 Agent 配置
 *   getAgentConfig          获取配置
 *   fetchAgentData          拉取 Agent 数据
 *   getAgentSettings        读取设置
 *   updateAgentSettings     写入设置
 *   preloadResources        批量预加载资源
 *   updateAgentData         更新 Agent 数据
 *   insertChatWindow        打开后置聊天窗
 *   aiTrackSubscribe        Track 事件订阅
 *   notifyAiTrackDataChange Track 数据变更通知
 */
class JSChatHandler : JsApiHandler {

    /**
     * Every method is asked to run on the main thread; the slow branches move their work off it
     * themselves.
     */
    override fun shouldInvokeInMainThread(s: String?): Boolean = true

    /**
     * Delegates the authorization decision entirely to the shared JsSdkBridge instance.
     */
    override fun checkAuth(s: String?, s1: String?, s2: String?): Boolean {
        return JsSdkBridge.instance().checkAuth(s, s1, s2)
    }

    /**
     * Unknown method names match no branch and fall through to return an empty string without
     * invoking the callback.
     */
    override fun execute(
        apiMethodName: String?,
        args: JSONObject?,
        webViewId: Int,
        pageId: String?,
        callback: JsApiCallback?,
    ): String {
        when (apiMethodName) {

            "chat.insertChatWindow" -> {
                args?.optString("forceInsert", "0")
                val jsBiz = args?.optString("biz", "ai_chat")
                val jsUrl = args?.optString("url", "")

                // `type` is var because a BizType parsed from the URL later replaces this choice;
                // for example, biz "ai_camera" with a parseable url ends up using the parsed type
                // rather than the camera type.
                var type: BizType = if ("ai_camera" == jsBiz) BizType.cameraBiz() else BizType.defaultBiz()

                if (jsUrl != null && jsUrl.isNotEmpty()) {
                    AgentKeyParser.parse(jsUrl)?.let { type = it }
                }

                val openParams = ChatOpenParams(type.bizId, type.agentId)
                openParams.setUrl(jsUrl)
                openParams.setBehindWindow(true)
                // The callback receives two answers. The first is the immediate OK sent below. The
                // second comes later from this listener, carrying "1" or "0" once the window open
                // finishes.
                openParams.setResultListener { success -> replyBoolResult(callback, success) }

                MessageBus.instance().post(MessageDef.MSG_INSET_CHAT_WINDOW_BEHIND, 0, 0, openParams)
                callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
            }

            "chat.preloadAgent" -> {
                // Runs the preload on a ThreadManager worker, so its reply arrives off the main
                // thread from the repository's fetch callback.
                ThreadManager.execute { preloadAgent(args, callback) }
            }

            "chat.getAgentConfig" -> {
                // Runs on the IO dispatcher. Any Throwable from loading becomes UNKNOWN_ERROR with
                // the exception message, so the page still gets an answer.
                MainScope().launch(Dispatchers.IO) {
                    try {
                        getAgentConfigInner(args, callback)
                    } catch (exception: Throwable) {
                        val fail = JSONObject()
                        fail.put("message", exception.message)
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, fail))
                    }
                }
            }

            "chat.fetchAgentData" -> {
                // The helper returns a result rather than calling back, so the callback is invoked
                // exactly once here when loading completes.
                MainScope().launch(Dispatchers.IO) {
                    callback?.onResult(fetchAgentDataInner(args))
                }
            }

            "chat.getAgentSettings" -> {
                if (args != null) {
                    val reply = JSONObject()
                    val bizId = args.optString("biz_id")
                    val agentId = args.optString("agent_id")
                    // An unrecognized or missing scope string falls back to GLOBAL instead of
                    // failing.
                    val scopeType = args.optString("scope", SettingsScope.GLOBAL.type)
                    val scope = SettingsScope.entries.firstOrNull { it.type == scopeType }
                        ?: SettingsScope.GLOBAL

                    // LinkedHashMap keeps the request's key order. A repeated key keeps its first
                    // position, but the later defaultValue replaces the earlier one.
                    val keyDefaults = LinkedHashMap<String, String>()
                    val keysArray = args.optJSONArray("keys")
                    if (keysArray != null) {
                        for (i in 0 until keysArray.length()) {
                            val obj = keysArray.optJSONObject(i)
                            if (obj != null) {
                                keyDefaults[obj.optString("key")] = BridgeJsonUtil.optString(obj, "defaultValue")
                            }
                        }
                    }

                    // With no keys requested, the whole store for the scope is returned. GLOBAL
                    // reads app settings, BIZ reads the shared store, USER reads the biz store,
                    // and AGENT falls to the user store.
                    if (keyDefaults.isEmpty()) {
                        val source: Map<String, String?> = if (scope == SettingsScope.GLOBAL) {
                            getAll()
                        } else {
                            val repo = ChatConfigHolder.getConfig().createRepository(BizType(bizId, agentId ?: ""))
                            when (scope) {
                                SettingsScope.BIZ -> repo.cacheStore.getSharedAll()
                                SettingsScope.USER -> repo.cacheStore.getBizAll()
                                else -> repo.cacheStore.getUserAll()
                            }
                        }
                        reply.put("settings", JSONObject(source))
                        callback?.onResult(JSApiResult(JsResultStatus.OK, reply))
                    } else {
                        val resultMap = JSONObject().apply {
                            for ((rawKey, defaultVal) in keyDefaults) {
                                val key = rawKey
                                // Blank keys are skipped. For example, keys
                                // [{"key":"a","defaultValue":"x"},{"key":""}] yield settings {"a":
                                // value-or-"x"}.
                                if (key.isBlank()) continue
                                val value = if (scope == SettingsScope.GLOBAL) {
                                    getString(key, defaultVal)
                                } else {
                                    val repo = ChatConfigHolder.getConfig().createRepository(
                                        BizType(bizId, agentId ?: "")
                                    )
                                    when (scope) {
                                        SettingsScope.BIZ -> repo.cacheStore.getSharedString(key, defaultVal)
                                        SettingsScope.USER -> repo.cacheStore.getBizString(key, defaultVal)
                                        else -> repo.cacheStore.getUserString(key, defaultVal)
                                    }
                                }
                                put(key, value)
                            }
                        }
                        reply.put("settings", resultMap)
                        callback?.onResult(JSApiResult(JsResultStatus.OK, reply))
                    }
                } else {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, ""))
                }
            }

            "chat.updateAgentSettings" -> {
                val reply = JSONObject()
                val entriesObj = args?.optJSONObject("settings")
                // Checking `args` again after the safe call lets Kotlin smart-cast it to non-null
                // for the rest of the branch.
                if (args == null || entriesObj == null) {
                    reply.put("msg", "settings is null")
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, reply))
                    return ""
                }

                val bizId = args.optString("biz_id")
                val agentId = args.optString("agent_id")
                val scopeType = args.optString("scope", SettingsScope.GLOBAL.type)
                val scope = SettingsScope.entries.firstOrNull { it.type == scopeType } ?: SettingsScope.GLOBAL
                val bizData = BizType(bizId, agentId ?: "")

                // An empty settings object writes nothing and still replies OK with an empty
                // object.
                val keyIterator = entriesObj.keys()
                while (keyIterator.hasNext()) {
                    val rawKey = keyIterator.next()
                    val key = rawKey as String
                    val value = BridgeJsonUtil.optString(entriesObj, key)
                    if (scope == SettingsScope.GLOBAL) {
                        putString(key, value)
                    } else {
                        // For non-global scopes a repository is created for each key, using the
                        // same scope-to-store mapping as getAgentSettings.
                        val repo = ChatConfigHolder.getConfig().createRepository(bizData)
                        when {
                            scope == SettingsScope.BIZ -> repo.cacheStore.putSharedString(key, value)
                            scope == SettingsScope.USER -> repo.cacheStore.putBizString(key, value)
                            else -> repo.cacheStore.putUserString(key, value)
                        }
                    }
                }
                callback?.onResult(JSApiResult(JsResultStatus.OK, reply))
            }

            "chat.preloadResources" -> {
                // MainScope launches on the main dispatcher, and the helper suspends while
                // resources are resolved.
                MainScope().launch {
                    callback?.onResult(preloadResourcesInner(args))
                }
            }

            "chat.updateAgentData" -> {
                MainScope().launch {
                    callback?.onResult(updateAgentDataInner(args))
                }
            }

            "chat.aiTrackSubscribe" -> {
                // Without a callback the call is ignored entirely, so no subscription is
                // registered.
                if (callback == null) return ""
                if (args == null) {
                    callback.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, ""))
                    return ""
                }

                val reply = JSONObject()
                val type = args.optString("type")
                val topicId = args.optString("topic_id")
                // optString yields an empty string for a missing key, so the blank check is what
                // rejects absent type or topic_id.
                if (type.isNullOrBlank() || topicId.isNullOrBlank()) {
                    reply.put("msg", "type or topic_id is invalid")
                    callback.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, reply))
                } else {
                    // The subscription carries the calling WebView's id, tying track events to
                    // this page.
                    val trackEvent = buildMap {
                        put("type", type)
                        put("webviewId", webViewId)
                        put("topic_id", topicId)
                        put("event_id", args.optString("event_id"))
                        put("is_show_toast", args.optBoolean("is_show_toast", false))
                    }
                    AiTrackProcessor.subscribe(trackEvent)
                    callback.onResult(JSApiResult(JsResultStatus.OK, reply))
                }
            }

            "chat.notifyAiTrackDataChange" -> {
                if (callback == null) return ""
                if (args == null) {
                    callback.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, ""))
                    return ""
                }

                // Flags are inverted into "hide", so a request that omits both flags hides both
                // the input bar and the title bar.
                postChatEvent(
                    key = "hide",
                    value = !args.optBoolean("is_show_input_bar", false),
                    event = "chat_input_bar_update",
                    webviewId = webViewId
                )
                postChatEvent(
                    key = "hide",
                    value = !args.optBoolean("is_show_title_bar", false),
                    event = "custom_title_data_change",
                    webviewId = webViewId
                )
                callback.onResult(JSApiResult(JsResultStatus.OK, ""))
            }
        }
        return ""
    }

    // ==================== 内部实现 ====================

    private fun replyBoolResult(callback: JsApiCallback?, success: Boolean) {
        // Wraps a boolean outcome as result "1" or "0" under an OK status, matching the shape the
        // insert-window listener needs.
        callback?.onResult(JSApiResult(JsResultStatus.OK, JSONObject().apply {
            put("result", if (success) "1" else "0")
        }))
    }

    private fun preloadAgent(args: JSONObject?, callback: JsApiCallback?) {
        val bizId = args?.optString("biz_id")
        val agentId = args?.optString("agent_id")
        // Resource preloading is on unless the page explicitly sends a value other than "1".
        val preloadResource = "1" == args?.optString("preload_resource", "1")

        val reply = JSONObject()
        if (bizId == null || bizId.isEmpty()) {
            callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, reply))
            return
        }

        val bizData = BizType(bizId, agentId ?: "")
        val repository = ChatConfigHolder.getConfig().createRepository(bizData)

        // The reply arrives from the repository's callback, whose result is "0" when any config
        // was returned.
        repository.fetchConfig(AgentQuery()) { result ->
            replyAgentCheck(reply, callback, result)
        }
        // The AccountSwitchAction listener is attached only when resource preloading stays
        // enabled.
        if (preloadResource) {
            repository.setListener(AccountSwitchAction())
        }
    }

    /**
     * Builds the fetch reply without touching the callback, so the caller decides how to deliver
     * it.
     */
    private suspend fun fetchAgentDataInner(args: JSONObject?): JSApiResult {
        val bizId = args?.optString("biz_id")
        val agentId = args?.optString("agent_id")
        // Defaults are to check remote, not force remote, and omit user data; only an exact "1"
        // turns a flag on.
        val checkRemote = "1" == args?.optString("check_remote", "1")
        val forceRemote = "1" == args?.optString("force_remote", "0")
        val includeUserData = "1" == args?.optString("user_data", "0")
        val queryTag = args?.optString("tag", "js")
        val params = AgentQuery(checkRemote, forceRemote, queryTag)

        if (bizId == null || bizId.isEmpty()) {
            return JSApiResult(JsResultStatus.INVALID_PARAM, JSONObject())
        }

        val bizData = BizType(bizId, agentId ?: "")
        val repository = ChatConfigHolder.getConfig().createRepository(bizData)
        val result = repository.loadConfig(params)
        val config = result.config?.cacheKey

        val reply = JSONObject()
        if (includeUserData) {
            val userSettings = JSONObject()
            // User data is the repository's biz store, serialized as one JSON string so the page
            // receives it as text.
            for ((key, value) in repository.cacheStore.getBizAll()) {
                userSettings.put(key, value)
            }
            reply.put("user_data_string", userSettings.toString())
        }

        // Success depends only on a non-empty cache key. A loaded config with an empty key still
        // reports "-1".
        reply.put("result", if (config != null && config.isNotEmpty()) "0" else "-1")
        reply.put("biz_data_from", result.configFrom.type)
        reply.put("biz_data_string", result.config?.voiceConfig?.text)
        reply.put("agent_config_string", config)
        reply.put("config_from", result.configFrom.type)

        return JSApiResult(JsResultStatus.OK, reply)
    }

    /**
     * Same loading path as fetchAgentDataInner, but it replies through the callback and omits the
     * result flag and user data.
     */
    private suspend fun getAgentConfigInner(args: JSONObject?, callback: JsApiCallback?) {
        val bizId = args?.optString("biz_id")
        val agentId = args?.optString("agent_id")
        val checkRemote = "1" == args?.optString("check_remote", "1")
        val forceRemote = "1" == args?.optString("force_remote", "0")
        val queryTag = args?.optString("tag", "js")

        if (bizId == null || bizId.isEmpty()) {
            val reply = JSONObject()
            callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, reply))
            return
        }

        val bizData = BizType(bizId, agentId ?: "")
        val repository = ChatConfigHolder.getConfig().createRepository(bizData)
        val params = AgentQuery(checkRemote, forceRemote, queryTag)
        val result = repository.loadConfig(params)

        val reply = JSONObject()
        val config = result.config?.cacheKey
        reply.put("biz_data_from", result.configFrom.type)
        reply.put("biz_data_string", result.config?.voiceConfig?.text)
        reply.put("agent_config_string", config)
        reply.put("config_from", result.configFrom.type)

        callback?.onResult(JSApiResult(JsResultStatus.OK, reply))
    }

    /**
     * Requires at least one parseable resource URI. Every entry is parsed as an image, and entries
     * that are not objects or fail to parse are dropped.
     */
    private suspend fun preloadResourcesInner(args: JSONObject?): JSApiResult {
        val bizId = args?.optString("biz_id")
        val agentId = args?.optString("agent_id")

        val reply = JSONObject()
        if (bizId == null || bizId.isEmpty()) {
            reply.put("message", "invalid agent $bizId:$agentId")
            return JSApiResult(JsResultStatus.INVALID_PARAM, reply)
        }

        val bizData = BizType(bizId, agentId ?: "")
        val resInfos = mutableListOf<ResInfo>()
        args?.optJSONArray("resources")?.let { resArray ->
            for (index in 0 until resArray.length()) {
                val resObj = resArray.optJSONObject(index) ?: continue
                UrlUtils.parseResInfo(bizData, resObj.optString("uri"), ResType.IMAGE)?.let(resInfos::add)
            }
        }

        // Reached both when `resources` is absent and when every entry was dropped during parsing.
        if (resInfos.isEmpty()) {
            reply.put("message", "invalid resources")
            return JSApiResult(JsResultStatus.INVALID_PARAM, reply)
        }

        val repository = ChatConfigHolder.getConfig().createRepository(bizData)
        // Counts come from the repository. For example, 3 parsed URIs with 2 resolved give
        // success_count 2 and total_count 3.
        val result = repository.resolveItems(resInfos)

        reply.put("result", if (result.success) "0" else "-1")
        reply.put("success_count", result.successCount)
        reply.put("total_count", result.totalCount)

        return JSApiResult(JsResultStatus.OK, reply)
    }

    private suspend fun updateAgentDataInner(args: JSONObject?): JSApiResult {
        val bizId = args?.optString("biz_id")
        val agentId = args?.optString("agent_id")
        // `force` is set only by an exact "1"; missing or any other value means a normal update.
        val force = "1" == args?.optString("force", "0")

        val reply = JSONObject()
        if (bizId == null || bizId.isEmpty()) {
            return JSApiResult(JsResultStatus.INVALID_PARAM, reply)
        }

        val agentConfig = BridgeJsonUtil.optString(args, "agent_config")
        val bizData = BridgeJsonUtil.optString(args, "biz_data")
        val userData = BridgeJsonUtil.optString(args, "user_data")

        val bizType = BizType(bizId, agentId ?: "")
        val updateRequest = AgentUpdateRequest(force, agentConfig, bizData, userData)
        val repository = ChatConfigHolder.getConfig().createRepository(bizType)
        // The three data strings and the force flag go to the repository in one request, and its
        // success flag and message are passed back unchanged.
        val payload = repository.queryState(updateRequest)

        reply.put("result", if (payload.success) "0" else "-1")
        reply.put("message", payload.message)

        return JSApiResult(JsResultStatus.OK, reply)
    }

    /**
     * Adds the result flag to the reply object passed in, then sends that same object, so callers
     * must not reuse it.
     */
    private fun replyAgentCheck(args: JSONObject, callback: JsApiCallback?, result: ConfigResult) {
        args.put("result", if (result.config != null) "0" else "-1")
        callback?.onResult(JSApiResult(JsResultStatus.OK, args))
    }

    /**
     * Nests the payload three levels deep (event data, chat message, post wrapper) before posting
     * it to the notification center for the page identified by `page_uuid`.
     */
    private fun postChatEvent(key: String, value: Boolean, event: String, webviewId: Int) {
        val payload = JSONObject().apply { put(key, value) }
        val h5Event = JSONObject().apply {
            put("event", event)
            put("data", payload)
        }
        val jsMsg = JSONObject().apply {
            put("msg_type", "H5EVT_Chat_Commuicate")
            put("page_uuid", webviewId.toString())
            put("data", h5Event)
        }
        val postObj = JSONObject().apply { put("data", jsMsg) }
        NotificationCenter.instance().post(
            NotificationDef.N_ON_RECEIVE_JS_POST_MESSAGE,
            postObj,
        )
    }

    /** Bridge 层设置存储作用域。 */
    private enum class SettingsScope(val type: String) {
        /**
         * Each `type` string is the exact value pages send in the `scope` argument.
         */
        GLOBAL("global"),
        AGENT("agent"),
        USER("user"),
        BIZ("biz")
    }

    /**
     * Exposes the method-name strings that `execute` matches on, so other code can refer to them
     * by function instead of by literal.
     */
    companion object actions {
        fun insertChatWindowAction(): String = "chat.insertChatWindow"
        fun checkBehindWindowAction(): String = "chat.checkBehindWindow"
        fun preloadAgentAction(): String = "chat.preloadAgent"
        fun getAgentConfigAction(): String = "chat.getAgentConfig"
        fun fetchAgentDataAction(): String = "chat.fetchAgentData"
        fun getAgentSettingsAction(): String = "chat.getAgentSettings"
        fun updateAgentSettingsAction(): String = "chat.updateAgentSettings"
        fun preloadResourcesAction(): String = "chat.preloadResources"
        fun updateAgentDataAction(): String = "chat.updateAgentData"
        fun notifyAiTrackDataChangeAction(): String = "chat.notifyAiTrackDataChange"
        fun aiTrackSubscribeAction(): String = "chat.aiTrackSubscribe"
    }
}
