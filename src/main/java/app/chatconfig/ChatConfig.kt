/*
 * Supplies the chat SSE client's settings by reading CMS parameters and falling back to built-in
 * defaults when a value is missing, blank or unparsable. Most getters query CMS on every call, so
 * they pick up CMS changes between calls. The compression flag is the exception: it is read once
 * through a lazy delegate. Host getters keep a value only when it is non-blank, and numeric
 * getters parse with toIntOrNull or toLongOrNull. The strategy and JSON getters wrap parsing in
 * runCatching, so bad CMS text yields a default or null instead of throwing. The class is open, so
 * a subclass can override any setting.
 */
package app.chatconfig

import app.qa.BizKey
import app.chat.model.ChatEnv
import app.chat.model.ClientBuilder
import app.chat.model.SseSettings
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.qc.api.QcSseDisconnectProcessMode
import com.bririlin.qc.api.QcSseIncrementalStrategy
import codec.JsonCodec
import kotlinx.serialization.json.JsonObject

open class ChatConfig : SseSettings {

    /**
     * Caches the first CMS read for this instance's lifetime, so isCompressed keeps its first
     * answer, while isAutoReconnect reads the same key on every call and sees later changes.
     */
    private val outdatedCompatLazy = lazy {
        val isOldRemoteStalledCloseCompatEnable =
                CMSService.getParamBoolean("qc_chat_sse_ex008_outdated_compat", true)
        isOldRemoteStalledCloseCompatEnable
    }

    override fun isCompressed(): Boolean = outdatedCompatLazy.value
    override fun getHeaders(): Map<String, String>? = null
    override fun getCookie(env: String?): String? = null

    override fun getStartTime(): Long {
        val cmsValue = CMSService.getParamConfig("qc_chat_wpk_block_monitor_duration", null)
        // Null or non-numeric text such as "10s" gives 10000.
        return cmsValue?.toLongOrNull() ?: 10000L
    }

    override fun getMethod(env: ChatEnv): String {
        // takeUnless turns a blank string into null, so the elvis default covers an empty CMS
        // value as well as a missing one.
        return CMSService.getParamConfig("qc_chat_main_api_host", null).takeUnless  {
            it.isNullOrBlank()
        } ?: "https://chat-api-browser.chat.example"
    }

    override fun getEventTag(env: ChatEnv): String {
        return CMSService.getParamConfig("qwen_chat_account_host", null) .takeUnless  {
            it.isNullOrBlank()
        } ?: "https://account.chat.example"
    }

    override fun getSessionKey(env: ChatEnv): String {
        val cmsValue = CMSService.getParamConfig("qc_chat2_api_stable_site_host", null)
        // When unset, the DAILY and PRE environments get the pre-release host and every other
        // environment gets the production host; a configured value wins for all environments.
        if (cmsValue.isNullOrBlank()) {
            return if (env == ClientBuilder.DAILY ||
                env == ClientBuilder.PRE
            ) {
                "http://pre-chat2-api-stable.chat.example"
            } else {
                "https://chat-side.chat.example"
            }
        }
        return cmsValue
    }

    override fun getRequestTag(env: ChatEnv): String{
        return CMSService.getParamConfig("qc_chat_sse_main_host", null).takeUnless  {
            it.isNullOrBlank()
        } ?: "https://chat-browser.chat.example"
    }

    override fun getPayload(env: ChatEnv): String {
        // Unlike the other host getters, this passes an empty default, which the blank check also
        // turns into the fallback host.
        return CMSService.getParamConfig("ai_chat_tool_box_online", "").takeUnless  {
            it.isNullOrBlank()
        } ?: "https://toolbox.chat.example"
    }

    /**
     * 构造分享链接
     */
    override fun buildUrl(bizId: String, env: String, shareId: String): String {
        // Only the exact, case-sensitive "prod" selects the first share route; any other env takes
        // the second. The embedded url parameter is already percent-encoded, while bizId, env and
        // shareId are inserted as given.
        return if ("prod" == env) {
            "https://act.browser.example/apps/mshare/routes/share-v3?biz_id=${bizId}&env=$env&url=https%3A%2F%2Fb.browser.example%2Fapps%2Fmchat%2Froutes%2Fchat&share_id=${shareId}"
        } else {
            "https://act.browser.example/apps/chatshare/routes/share-new-v3?biz_id=${bizId}&env=$env&url=https%3A%2F%2Fb.browser.example%2Fapps%2Fmchat%2Froutes%2Fchat&share_id=${shareId}"
        }
    }

    override fun isDebug(): Boolean {
        return CMSService.getParamBoolean("qc_chat_wpk_enable_report_sync_qa_finish", true)
    }

    override fun isAutoReconnect(): Boolean {
        return CMSService.getParamBoolean("qc_chat_sse_ex008_outdated_compat", true)
    }

    /**
     * 读取 CMS 配置 qc_chat_sse_bucket 并解析为 JsonObject
     * 未配置或解析失败时返回 null
     */
    override fun parseExtra(env: String?): JsonObject? {
        // A missing key returns null at once. Text that is not valid JSON, or whose top level is
        // not an object, makes decodeFromString throw, and runCatching turns that into null.
        val sseBucketString = CMSService.getParamConfig("qc_chat_sse_bucket", null) ?: return null
        return runCatching {
            JsonCodec.json().decodeFromString(JsonObject.serializer(), sseBucketString)
        }.getOrNull()
    }

    override fun isKeepAlive(): Boolean {
        return CMSService.getParamBoolean("qc_chat_wpk_enable_llm_trace_upload_now", false)
    }

    override fun getQueueSize(): Int {
        // The "100" default and the elvis both give 100; the elvis also covers non-numeric text
        // such as "abc".
        return CMSService.getParamConfig("qc_chat_polling_retry_max_error_count", "100")?.toIntOrNull() ?: 100
    }

    /**
     * 重试次数
     */
    override fun getMaxRetries(): Int {
            val cmsValue = CMSService.getParamConfig("qc_chat_sse_dic_max_retry_count", null)
            return cmsValue?.toIntOrNull() ?: 50
        }

    override fun getRetryCount(): Int {
            val cmsValue = CMSService.getParamConfig("qc_chat_polling_retry_max_count", "1000")
            return cmsValue?.toIntOrNull() ?: 1000
        }

    override fun isActive(): Boolean {
            return CMSService.getParamBoolean("qc_chat_wpk_enable_llm_trace", true)
        }

    override fun getTimeoutMillis(): Int {
            val cmsValue = CMSService.getParamConfig("qc_chat_sse_remote_merge_message", null)
            return cmsValue?.toIntOrNull() ?: 3
        }

    override fun getIncrementalStrategy(qcBiz: BizKey): QcSseIncrementalStrategy {
        val cmsValue = CMSService.getParamConfig("qc_chat_sse_remote_md_card_increment", null)
        val defaultType = QcSseIncrementalStrategy.MULTI_IFRAME_DEDUPLICATION.type
        // A null value skips parsing and takes the default type; non-numeric text makes toInt
        // throw NumberFormatException, which runCatching replaces with the default type.
        val type = runCatching { cmsValue?.toInt() ?: defaultType }.getOrDefault(defaultType)
        // An integer that matches no entry's type also falls back to MULTI_IFRAME_DEDUPLICATION.
        return QcSseIncrementalStrategy.entries.firstOrNull { it.type == type }
            ?: QcSseIncrementalStrategy.MULTI_IFRAME_DEDUPLICATION
    }

    override fun getReconnectDelay(): Long {
            val cmsValue = CMSService.getParamConfig("qc_chat_sse_dic_max_time_mins", null)
            return cmsValue?.toLongOrNull() ?: 1200L
        }

    override fun getLastEventId(): String? {
        return CMSService.getParamConfig("qc_chat_default_uc_param_str", null)
    }

    override fun getDisconnectMode(): QcSseDisconnectProcessMode {
            // Fixed value; no CMS key controls it.
            return QcSseDisconnectProcessMode.INCREASE_RETRY
        }


    override fun shouldRetry(qcBiz: BizKey): Boolean {
        return CMSService.getParamBoolean("qc_chat_sse_remote_merge_message", false)
    }

    override fun getBufferSize(): Int {
            val cmsValue = CMSService.getParamConfig("qc_chat_common_req_retry_count", null)
            // Missing or non-integer values give 3.
            val retryInterval = cmsValue?.toIntOrNull() ?: 3

            return retryInterval
        }

}
